/*
 * Formats and parses dates with SimpleDateFormat, creating a new formatter on each call, so
 * threads never share that class's mutable state.
 */
package pritania.ccmp.portal.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * 日期工具
 */
public final class DateUtil {

    private DateUtil() {
    }

    public static String formateCurrentDate(String pattern) {
        return formateDate(new Date(), pattern);
    }

    /** null for a null date */
    public static String formateDate(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /** null for a blank or unparsable text */
    public static Date getDateFromStr(String str, String pattern) {
        if (StringUtils.isBlank(str)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Strict parsing: a text such as day 30 of February is rejected and gives null instead of
        // rolling over into March.
        format.setLenient(false);
        try {
            return format.parse(str);
        } catch (ParseException e) {
            return null;
        }
    }
}
