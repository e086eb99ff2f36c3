/*
 * Daily usage in bytes of a group's shared data pool, held as BigDecimal.
 */
package pritania.ccmp.portal.module.stat.model;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 集团共享流量池日使用(字节)
 */
@Data
public class StatGroupShareUsageDay {

    private String groupId;

    /**
     * yyyyMMdd
     */
    private String statDate;

    private BigDecimal usageBalance;
}
