/*
 * Converts a traffic amount given in one of four unit codes into kilobytes with binary shifts of
 * 10 bits per step. Bytes are shifted right and MB or GB are shifted left. KB passes through
 * unchanged, and any other code raises ServiceException. The class holds only statics, and its
 * constructor throws so it cannot be instantiated.
 */
package pritania.ccmp.portal.module.bill.util;

import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.ServiceException;
import pritania.ccmp.portal.module.diag.utils.StringUtils;

public class FlowUtil {

  private FlowUtil() {
    throw new IllegalStateException("FlowUtil class");
  }

  private static String BYTES_FLOW_UNIT = "1106";
  private static String KB_FLOW_UNIT = "1107";
  private static String MB_FLOW_UNIT = "1108";
  private static String GB_FLOW_UNIT = "1109";
  private static Integer FLOW_MOVE_UNIT = 10;

  /**
   * 将指定单位的流量折算成KB
   */
  public static Long getKBFlowValueByUnit(long flow, String unit) {
    // bytes的大小 >> 10 = KB
    if (StringUtils.equalsIgnoreCase(BYTES_FLOW_UNIT, unit)) {
      // Right shift truncates, so 1500 bytes becomes 1 KB and anything under 1024 bytes becomes 0.
      flow = flow >> FLOW_MOVE_UNIT;
      // mb的大小KB << 10 = 2^20次方
    } else if (StringUtils.equalsIgnoreCase(MB_FLOW_UNIT, unit)) {
      flow = flow << FLOW_MOVE_UNIT;
      // gb的大小KB << 20 = 2^30次方
    } else if (StringUtils.equalsIgnoreCase(GB_FLOW_UNIT, unit)) {
      // Shifts by 20 bits, so 2 GB becomes 2 << 20 = 2097152 KB.
      flow = flow << 2 * FLOW_MOVE_UNIT;
      // KB = KB
    } else if (!StringUtils.equalsIgnoreCase(KB_FLOW_UNIT, unit)) {
      throw new ServiceException(ErrorCode.UNABLE_TO_COMPLY,
          "单位:" + unit + "非流量单位bytes、KB、MB、GB");
    }
    return flow;
  }
}
