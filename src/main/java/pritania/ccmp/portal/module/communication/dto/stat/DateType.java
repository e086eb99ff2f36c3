/*
 * Period by which card usage is summed: per day or per month.
 */
package pritania.ccmp.portal.module.communication.dto.stat;

/**
 * 用量统计周期
 */
public enum DateType {
    DAY,
    MONTH
}
