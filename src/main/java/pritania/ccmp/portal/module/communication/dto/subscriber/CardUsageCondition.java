/*
 * Condition for one card's usage between beginDate and endDate, summed per day or per month,
 * within a customer and beId.
 */
package pritania.ccmp.portal.module.communication.dto.subscriber;

import pritania.ccmp.portal.module.communication.dto.stat.DateType;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 卡用量查询条件
 */
@Data
public class CardUsageCondition {
    private BigDecimal subsId;
    private Date beginDate;
    private Date endDate;
    private DateType dateType;
    private String beId;
    private String custId;
}
