/*
 * Selects the APNs of one card by subsId, custId and beId.
 */
package pritania.ccmp.portal.module.communication.dto.subscriber;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class ApnInfoCondition {
    private BigDecimal subsId;
    private String custId;
    private String beId;
}
