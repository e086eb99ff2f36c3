/*
 * Lombok request bean; the two NotBlank rules apply only where Bean Validation is run on it.
 */
package pritania.ccmp.portal.module.cm.model.cbs.freeunit;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 免费资源查询条件：subscriberType 选客户、用户或群组，subscriberKey 是对应编号，offeringID 可选.
 */
@Data
public class FreeUnitRequest {

    @NotBlank
    private String subscriberType;
    @NotBlank
    private String subscriberKey;
    private String offeringID;
}
