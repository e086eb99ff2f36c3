/*
 * Daily voice usage of one group in seconds, held as BigDecimal.
 */
package pritania.ccmp.portal.module.stat.model;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 集团日通话使用(秒)
 */
@Data
public class StatGroupUsageDay {

    private String groupId;

    /**
     * yyyyMMdd
     */
    private String statDate;

    private BigDecimal usageBalance;
}
