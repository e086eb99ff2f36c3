/*
 * Holds the value passed as status when exporting SIM card details.
 */
package pritania.ccmp.portal.module.stat;

/**
 * 统计模块常量
 */
public final class Constants {

    private Constants() {
    }

    /**
     * SIM卡明细导出时放入查询参数status的值; 本模块的明细查询不按它过滤
     */
    public static final String STATUS_COUNT = "count";
}
