/*
 * Formats values for export cells: dates become timestamp text and network-type codes become enum
 * names, and null becomes an empty string.
 */
package pritania.ccmp.portal.module.stat.util;

import pritania.ccmp.portal.common.utils.DateUtil;
import pritania.ccmp.portal.module.communication.dto.subscriber.enums.SubscriberProperty;

import java.util.Date;

/**
 * 导出单元格的格式化
 */
public final class FormatUtil {

    private FormatUtil() {
    }

    /**
     * yyyy-MM-dd HH:mm:ss, null为空串
     */
    public static String formatTime(Date time) {
        // DateUtil here is the imported common.utils class, not the stat DateUtil in this package.
        return null == time ? "" : DateUtil.formateDate(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 网络类型编码转为名称, 如"1"为NB_IOT; 未知编码原样返回, null为空串
     */
    public static String formatNetType(String code) {
        if (null == code) {
            return "";
        }
        // Scans every NetTypeEnum constant and returns on the first whose code equals the input.
        for (SubscriberProperty.NetTypeEnum type : SubscriberProperty.NetTypeEnum.values()) {
            if (type.code.equals(code)) {
                return type.ename;
            }
        }
        return code;
    }
}
