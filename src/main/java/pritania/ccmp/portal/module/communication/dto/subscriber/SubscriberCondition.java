/*
 * Condition for finding or updating a customer's cards; the builder and both constructors let
 * callers set any subset, and fields left unset by the builder stay null.
 */
package pritania.ccmp.portal.module.communication.dto.subscriber;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 卡查询/修改条件; status is the lifecycle status code (SubscriberProperty.CardLifeCycleStatusEnum.code).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SubscriberCondition {
    private String beId;
    private String custId;
    private BigDecimal subsId;
    private String msisdn;
    private String remark;
    private String status;
}
