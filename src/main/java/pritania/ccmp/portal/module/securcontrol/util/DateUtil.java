/*
 * Time helpers for notification history: the earliest allowed search start, extraction of
 * angle-bracketed tokens from message content, and a strict check against the default date format.
 */
package pritania.ccmp.portal.module.securcontrol.util;

import pritania.ccmp.portal.module.securcontrol.SecurityConstant;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通知历史用到的时间工具
 */
public final class DateUtil {

    private static final Pattern CONTENT_TOKEN = Pattern.compile("<[^<>]*>");

    private DateUtil() {
    }

    /**
     * 通知历史查询的最早开始时间: 当前时间往前 SEARCHTIMEPOINT 个月
     */
    public static Date getTime() {
        Calendar calendar = Calendar.getInstance();
        // The constant is added to the month, so it must be negative to reach an earlier date; add
        // also clamps the day, so going back one month from the 31st of March lands on the last
        // day of February.
        calendar.add(Calendar.MONTH, SecurityConstant.SEARCHTIMEPOINT);
        return calendar.getTime();
    }

    /**
     * 按出现顺序取提醒内容中所有 <...> 片段(保留尖括号), 第一个为开始时间
     */
    public static ArrayList<String> getDateFromContent(String content) {
        ArrayList<String> list = new ArrayList<>();
        Matcher matcher = CONTENT_TOKEN.matcher(content);
        // Tokens cannot nest or contain angle brackets, so for "a <x <y> b>" only "<y>" is found;
        // text without tokens gives an empty list.
        while (matcher.find()) {
            list.add(matcher.group());
        }
        return list;
    }

    /**
     * 是否为 yyyy-MM-dd HH:mm:ss 格式的时间
     */
    public static boolean isDateString(String s) {
        if (s == null) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(SecurityConstant.DEFAULT_DATE_FORMAT);
        // Non-lenient parsing rejects out-of-range fields such as month 13, and the index check
        // rejects a valid date followed by extra characters, which parse alone would accept.
        sdf.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        return sdf.parse(s, pos) != null && pos.getIndex() == s.length();
    }
}
