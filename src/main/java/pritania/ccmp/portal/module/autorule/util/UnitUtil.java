package pritania.ccmp.portal.module.autorule.util;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * description: 产品特征值单位换算
 */
public class UnitUtil {
    private UnitUtil() {
        throw new IllegalStateException("UnitUtil class");
    }
    //时间单位进制
    public static final BigDecimal TIME_UNIT = BigDecimal.valueOf(60L);
    //流量单位进制
    public static final BigDecimal GPRS_UNIT = BigDecimal.valueOf(1024L);

    //条code
    public static final String ITEM = "1101";
    //B code
    public static final String BYTE = "1106";
    //KBcode
    public static final String KB = "1107";
    //MBcode
    public static final String MB = "1108";
    //GB code
    public static final String GB = "1109";
    //秒code
    public static final String SECOND = "1003";
    //分钟code
    public static final String MINUTE = "1004";

    //条name
    public static final String ITEM_NAME = "条";
    //B name
    public static final String BYTE_NAME = "B";
    //KB name
    public static final String KB_NAME = "KB";
    //MBname
    public static final String MB_NAME = "MB";
    //GB name
    public static final String GB_NAME = "GB";
    //秒name
    public static final String SECOND_NAME = "秒";
    //分钟name
    public static final String MINUTE_NAME = "分钟";

    /**
    * unit name to code map
    */
    public static final Map<String, String> UNIT_MAP = new HashMap<>();

    /**
    * time unit code map
    */
    public static final List<String> TIME_UNIT_MAP = Arrays.asList(SECOND,MINUTE);

    /**
     * gprs unit code map
     */
    public static final List<String> GPRS_UNIT_MAP = Arrays.asList(BYTE,KB,MB,GB);

    static {
        // Keys are the display names and are matched exactly; unitConvert finds codes only through
        // this map.
        UNIT_MAP.put(ITEM_NAME,ITEM);
        // 时间
        UNIT_MAP.put(SECOND_NAME,SECOND);
        UNIT_MAP.put(MINUTE_NAME,MINUTE);
        //流量
        UNIT_MAP.put(KB_NAME,KB);
        UNIT_MAP.put(MB_NAME,MB);
        UNIT_MAP.put(GB_NAME,GB);
        UNIT_MAP.put(BYTE_NAME,BYTE);
    }

    /**
    * description: turns the unit value to desired unit value
    * @param fromUnit current unit name
    * @param toUnit desired unit name
    * @param val unit value
    * @return java.math.BigDecimal
    */
    public static BigDecimal unitConvert(String fromUnit, String toUnit, BigDecimal val) {

        // An unknown name maps to null. Two unknown names compare equal and return val unchanged.
        // ITEM is in neither unit list, so it is never converted.
        return unitConvertByCode(UNIT_MAP.get(fromUnit), UNIT_MAP.get(toUnit), val);
    }

    /**
    * description: turns the unit value to desired unit value
    * @param fromUnitCode current unit code
    * @param toUnitCode desired unit code
    * @param val unit value
    * @return java.math.BigDecimal
    */
    public static BigDecimal unitConvertByCode(String fromUnitCode, String toUnitCode, BigDecimal val) {
        // A null val, or identical codes, returns val itself.
        if(StringUtils.equals(fromUnitCode, toUnitCode) || val == null) {
            return val;
        }
        if(TIME_UNIT_MAP.contains(fromUnitCode) && TIME_UNIT_MAP.contains(toUnitCode)) {
            // Seconds to minutes keeps two decimals, rounded half up, so 90 becomes 1.50. Minutes
            // to seconds is exact.
            if(MINUTE.equals(fromUnitCode)) {
                // 分钟转秒
                return val.multiply(TIME_UNIT);
            } else if(SECOND.equals(fromUnitCode)) {
                // 秒转分钟
                return val.divide(TIME_UNIT, 2, BigDecimal.ROUND_HALF_UP);
            }
        } else if(GPRS_UNIT_MAP.contains(fromUnitCode) && GPRS_UNIT_MAP.contains(toUnitCode)) {
            int sourceLevel = getGprsLevel(fromUnitCode);
            int targetLevel = getGprsLevel(toUnitCode);
            // Each step between levels is a factor of 1024. BYTE to GB is 3 steps, a factor of
            // 1073741824; GB to KB multiplies by 1048576.
            int level = Math.abs(sourceLevel - targetLevel);
            BigDecimal unit = BigDecimal.valueOf(1L);
            for(int i=0; i<level; i++) {
                unit = unit.multiply(GPRS_UNIT);
            }
            // Division always keeps scale 2, even when exact: 2048 B to KB gives 2.00, and 5 B to
            // KB rounds to 0.00.
            if(sourceLevel < targetLevel ) {
                // 转换成较大的单位
                return val.divide(unit, 2, BigDecimal.ROUND_HALF_UP);
            }
            return val.multiply(unit);
        }
        // Mixing a time unit with a data unit, or any unlisted code, returns val unchanged.
        return val;
    }

    /**
     * BYTE, and any code not matched below, is level 0.
     */
    private static int getGprsLevel(String gprsCode) {
        int result = 0;
        if(KB.equals(gprsCode)) {
            result += 1;
        } else if(MB.equals(gprsCode)) {
            result += 2;
        } else if(GB.equals(gprsCode)) {
            result += 3;
        }
        return result;
    }
}
