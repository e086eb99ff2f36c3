/*
 * Monthly data-flow usage of one group, accumulated in bytes.
 */
package pritania.ccmp.portal.module.stat.model;

import lombok.Data;

/**
 * 集团月流量使用(字节)
 */
@Data
public class StatGroupFlowUsageMonth {

    private String groupId;

    /**
     * yyyyMM
     */
    private String statDate;

    private Long accmBalance;
}
