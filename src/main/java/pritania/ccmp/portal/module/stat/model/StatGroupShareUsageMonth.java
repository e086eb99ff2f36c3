/*
 * Monthly usage in bytes of a group's shared data pool.
 */
package pritania.ccmp.portal.module.stat.model;

import lombok.Data;

/**
 * 集团共享流量池月使用(字节)
 */
@Data
public class StatGroupShareUsageMonth {

    private String groupId;

    /**
     * yyyyMM
     */
    private String statDate;

    private Long accmBalance;
}
