/*
 * Monthly voice usage of one group, accumulated in seconds.
 */
package pritania.ccmp.portal.module.stat.model;

import lombok.Data;

/**
 * 集团月通话使用(秒)
 */
@Data
public class StatGroupUsageMonth {

    private String groupId;

    /**
     * yyyyMM
     */
    private String statDate;

    private Long accmBalance;
}
