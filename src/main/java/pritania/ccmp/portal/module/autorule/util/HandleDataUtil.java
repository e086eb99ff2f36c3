/*
 * Static helpers for the auto-rule module: flattening a JSON string into a string-valued map,
 * finding a value by key substring, cutting a list into fixed-size chunks, building rule codes
 * from a timestamp plus a random suffix, formatting dates, looking up card status names, and
 * converting usage figures between the unit codes declared in UnitUtil. The methods do not call
 * one another. The only shared state is the logger, and each date method builds its own formatter,
 * so no call order is needed.
 */
package pritania.ccmp.portal.module.autorule.util;

import pritania.ccmp.portal.common.utils.JsonUtils;
import pritania.ccmp.portal.common.validate.Assert;
import pritania.ccmp.portal.module.cm.RetuenConstants;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static pritania.ccmp.portal.module.autorule.util.UnitUtil.BYTE;
import static pritania.ccmp.portal.module.autorule.util.UnitUtil.GB;
import static pritania.ccmp.portal.module.autorule.util.UnitUtil.KB;
import static pritania.ccmp.portal.module.autorule.util.UnitUtil.MB;
import static pritania.ccmp.portal.module.autorule.util.UnitUtil.MINUTE;
import static pritania.ccmp.portal.module.autorule.util.UnitUtil.SECOND;

/**
 * description: 数据处理公用方法
 */
public class HandleDataUtil {

    private static final Logger log = LoggerFactory.getLogger(HandleDataUtil.class);
    /**私有化构造方法*/
    private HandleDataUtil (){
        // Throwing here means even a reflective call to the private constructor cannot produce an
        // instance; every member is static.
        throw new IllegalStateException("HandleDataUtil class");
    }

    /**
     * description: 把属性中值得属性全部转化为String并存入map中
     * @param jsonStr  json数据字符串
     * @return java.util.Map<java.lang.String,java.lang.String>
     */
    public static Map<String,String> valueToStringMap(String jsonStr) throws IOException {
        Assert.isBlank(jsonStr,"jsonStr is not allowed be null");
        Map<String, Object> map = JsonUtils.json2map(jsonStr);
        Map<String,String> result = new HashMap<>();
        // String.valueOf(Object) turns a null value into the text "null" rather than a null entry,
        // and any other value into its toString text.
        for(Map.Entry<String,Object> entry : map.entrySet()){
            // entry.getValue()不会出现空指针异常
            result.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * description: 判断map中是否存在指定String为键名的内容
     *              使用前需判空，否则会出现空指针
     * @param map 传入的内容map
     * @param str 键名中包含的特定字符串
     * @return java.lang.String
     */
    public static String getKeyContainsStr(Map<String, String> map, String str){
        Assert.isBlank(str,"str is not allowed be null");
        Assert.notNull(map,"map is not allowed be null");
        // Keys are matched by substring, not equality. With several matching keys, the map's
        // iteration order decides which value comes back, and for a HashMap that order is not
        // defined.
        for(Map.Entry<String,String> entry : map.entrySet()){
            if(entry.getKey().contains(str)){
                return entry.getValue();
            }
        }
        // Null here means no key contained str; a matching key whose value is null also yields
        // null, so callers cannot tell the two cases apart.
        return null;
    }
    /**
     * description: 切割集合
     * @param list 被切割的集合
     * @param len 每个子集合的大小
     * @return java.util.List<java.util.List<T>>
     */
    public static<T> List<List<T>> splitList(List<T> list,int len){
        if(list == null || list.size() == 0 || len < 1){
            return RetuenConstants.NollList;
        }
        List<List<T>> result = new ArrayList<>();
        int size = list.size();
        // Ceiling division: size 10 with len 3 gives 10 % 3 = 1 > 0, so count = 3 + 1 = 4 chunks.
        int count = (size % len > 0) ? (size / len + 1) : (size / len);
        for(int i=0;i<count;i++){
            List<T> subList = null;
            // Only the last chunk ends at size, so it may be shorter. In the 10/3 example, i = 3
            // gives subList(9, 10), holding one element.
            if(i == count - 1){
                subList = list.subList(i*len, size);
            }
            else {
                subList = list.subList(i*len, (i + 1) * len);
            }
            // subList returns views backed by the input list, so structurally changing that list
            // afterwards leaves these chunks with undefined behaviour.
            result.add(subList);
        }
        return result;
    }

    /**
     * description: 生成自订购规则编码
     * @param generalRuleCode 对应的公共规则id
     * @param date 当前日期
     * @return java.lang.String
     */
    public static String generateDefinedRuleCode(String generalRuleCode, Date date){
        Assert.notNull(date,"date  is not allowed be null");
        Assert.isBlank(generalRuleCode,"generalRuleCode  is not allowed be null");
        // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
        // shared across threads.
        SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyyMMddHHmmss");
        // Math.random() lies in [0,1), so *9+1 lies in [1,10) and *100000 in [100000,1000000). The
        // int cast truncates this to a six-digit number, giving the rule code, then 14 timestamp
        // digits, then 6 random digits.
        return generalRuleCode + simpleDateFormat.format(date) + (int)((Math.random()*9+1)*100000);
    }

    /**
     * description: 时间格式转换
     * @param date 传入时间
     * @param dateFormat 格式括号
     * @return java.lang.String
     */
    public static String parseTime(Date date, String dateFormat) {
        Assert.isBlank(dateFormat,"dateFormat is not allowed to be null");
        Assert.notNull(date,"date is not allowed to be null");
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(date);
    }

    /**
     * description: 根据code取名称
     * @param statusCode  code
     * @return String
     */
    public static String getCardStatusName(String statusCode) {
        Assert.isBlank(statusCode, "cardStatus is not allowed to be null");
        return AutoRuleConstants.CardRange.cardInfo.get(statusCode);
    }

    /**
     * description: 将使用量从同步单位转换成设置的单位
     *              流量转换 KB = B/1024  MB = B/1048576  GB = B/1073741824
     * @param setUnitCode 单位
     * @param syncUnitCode 同步单位
     * @param usageValue 使用量
     * @return java.lang.String
     */
    public static String getUsage(String setUnitCode, String syncUnitCode, Long usageValue) {
        // Any missing input returns null before any conversion is tried.
        if (StringUtils.isBlank(setUnitCode) || StringUtils.isBlank(syncUnitCode) || usageValue== null){
            return null;
        }
        // This default survives when setUnitCode matches none of the branches below (for example
        // SECOND, BYTE or ITEM), so the value is returned unchanged as text.
        String usage = usageValue.toString();
        //相等
        if (setUnitCode.equals(syncUnitCode)){
            return String.valueOf(usageValue);
        }
        //语音
        if (setUnitCode.equals(MINUTE)){
            switch (syncUnitCode){
                case MINUTE:
                    usage = String.valueOf(usageValue);
                    break;
                case SECOND:
                    // Exact multiples print without decimals and the rest with two, rounded
                    // half-up: 120 seconds gives "2", while 90 seconds gives 1.5, printed as
                    // "1.50".
                    if (usageValue % 60 == 0){
                        usage = BigDecimal.valueOf((double)usageValue / 60).setScale(0,BigDecimal.ROUND_HALF_UP).toString();
                    } else {
                        usage = BigDecimal.valueOf((double)usageValue / 60).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
                    }
                    break;
                default:
                    // An unsupported source unit yields null, unlike an unsupported target unit,
                    // which falls through unchanged.
                    log.error("error type of voiceUnit {}",syncUnitCode);
                    return null;
            }
            //流量
        } else if (setUnitCode.equals(KB)){
            switch (syncUnitCode){
                case KB:
                    usage = String.valueOf(usageValue);
                    break;
                case BYTE:
                    // Same rule as the minutes case: 2048 B gives "2", while 1536 B gives "1.50".
                    if (usageValue % 1024 == 0){
                        usage = BigDecimal.valueOf((double)usageValue / 1024).setScale(0,BigDecimal.ROUND_HALF_UP).toString();
                    } else {
                        usage = BigDecimal.valueOf((double)usageValue / 1024).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
                    }
                    break;
                case MB:
                    // Converting to a smaller unit multiplies exactly in long arithmetic, with no
                    // decimals: 3 MB gives "3072".
                    usage = String.valueOf(usageValue * 1024);
                    break;
                case GB:
                    usage = String.valueOf(usageValue * 1024 * 1024);
                    break;
                default:
                    log.error("date unit code error : {}",syncUnitCode);
                    return null;
            }
        } else if (setUnitCode.equals(MB)){
            switch (syncUnitCode){
                case BYTE:
                    // 1048576 is 1024 squared: 1572864 B divides to 1.5, printed "1.50", while
                    // 2097152 B gives "2".
                    if (usageValue % 1048576 == 0){
                        usage = BigDecimal.valueOf((double)usageValue / 1048576).setScale(0,BigDecimal.ROUND_HALF_UP).toString();
                    } else {
                        usage = BigDecimal.valueOf((double)usageValue / 1048576).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
                    }
                    break;
                case KB:
                    // 3072 KB is an exact multiple of 1024 and gives "3"; 1500 KB gives
                    // 1.46484375, rounded half-up to "1.46".
                    if (usageValue % 1024 == 0){
                        usage = BigDecimal.valueOf((double)usageValue / 1024).setScale(0,BigDecimal.ROUND_HALF_UP).toString();
                    } else {
                        usage = BigDecimal.valueOf((double)usageValue / 1024).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
                    }
                    break;
                case MB:
                    usage = String.valueOf(usageValue);
                    break;
                case GB:
                    // 2 GB becomes 2 * 1024 = 2048 MB.
                    usage = String.valueOf(usageValue * 1024);
                    break;
                default:
                    log.error("data unit code error : {}",syncUnitCode);
                    return null;
            }
        } else if (setUnitCode.equals(GB)){
            switch (syncUnitCode){
                case BYTE:
                    // 1073741824 is 1024 cubed, so bytes are scaled down by three steps in one
                    // division.
                    if (usageValue % 1073741824 == 0){
                        usage = BigDecimal.valueOf((double)usageValue / 1073741824).setScale(0,BigDecimal.ROUND_HALF_UP).toString();
                    } else {
                        usage = BigDecimal.valueOf((double)usageValue / 1073741824).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
                    }
                    break;
                case KB:
                    // Kilobytes to gigabytes is two 1024 steps: 524288 KB gives 0.5, printed
                    // "0.50".
                    if (usageValue % 1048576 == 0){
                        usage = BigDecimal.valueOf((double)usageValue / 1048576).setScale(0,BigDecimal.ROUND_HALF_UP).toString();
                    } else {
                        usage = BigDecimal.valueOf((double)usageValue / 1048576).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
                    }
                    break;
                case MB:
                    // 2560 MB gives 2.5, printed "2.50".
                    if (usageValue % 1024 == 0){
                        usage = BigDecimal.valueOf((double)usageValue / 1024).setScale(0,BigDecimal.ROUND_HALF_UP).toString();
                    } else {
                        usage = BigDecimal.valueOf((double)usageValue / 1024).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
                    }
                    break;
                case GB:
                    usage = String.valueOf(usageValue);
                    break;
                default:
                    log.error("data unit code error : {}",syncUnitCode);
                    return null;
            }
        }
        // Results are decimal text, with scale 0 or 2 depending on the branch, so callers that
        // compare usage as strings must expect both forms.
        return usage;
    }
}
