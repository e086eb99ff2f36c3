/*
 * Converts statistics months and days between the compact yyyyMM/yyyyMMdd forms and Chinese-style
 * labels, and expands a start month into six consecutive months. getSixMonthFormat is built on
 * getSixMonth, so its labels match that month list one for one and in the same order.
 */
package pritania.ccmp.portal.module.stat.util;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * 统计用的月份工具, 月份格式yyyyMM, 日期格式yyyyMMdd
 */
public final class DateUtil {

    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private static final DateTimeFormatter MONTH_LABEL = DateTimeFormatter.ofPattern("yyyy年MM月");

    private static final DateTimeFormatter DAY_LABEL = DateTimeFormatter.ofPattern("yyyy年MM月dd日");

    private DateUtil() {
    }

    /**
     * 从beginDate(yyyyMM)起连续6个月, yyyyMM
     */
    public static List<String> getSixMonth(String beginDate) {
        List<String> months = new ArrayList<>();
        // YearMonth.parse throws DateTimeParseException unless beginDate matches yyyyMM.
        YearMonth month = YearMonth.parse(beginDate, MONTH);
        for (int i = 0; i < 6; i++) {
            // plusMonths rolls over the year: from 202411 the list is 202411, 202412, 202501,
            // 202502, 202503, 202504.
            months.add(month.plusMonths(i).format(MONTH));
        }
        return months;
    }

    /**
     * 与getSixMonth相同的6个月的表头, 形如"[2024年01月,2024年02月,...]"
     */
    public static String getSixMonthFormat(String beginDate) {
        List<String> labels = new ArrayList<>();
        for (String month : getSixMonth(beginDate)) {
            labels.add(YearMonth.parse(month, MONTH).format(MONTH_LABEL));
        }
        return "[" + String.join(",", labels) + "]";
    }

    /**
     * yyyyMMdd转为yyyy年MM月dd日, yyyyMM转为yyyy年MM月, 其他原样返回
     */
    public static String formatDate(String statDate) {
        // Only the length picks the pattern, so an 8-character string that is not a valid date
        // throws DateTimeParseException instead of being returned as is. A null statDate throws
        // NullPointerException.
        if (statDate.length() == 8) {
            return LocalDate.parse(statDate, DAY).format(DAY_LABEL);
        }
        if (statDate.length() == 6) {
            return YearMonth.parse(statDate, MONTH).format(MONTH_LABEL);
        }
        return statDate;
    }
}
