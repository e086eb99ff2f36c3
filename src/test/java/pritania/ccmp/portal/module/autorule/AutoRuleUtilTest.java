/*
 * Checks the schedule, unit and cell helpers of the rule module with plain calls, needing no
 * portal context. The cron cases turn an interval in seconds and an interval type into a
 * seven-field cron, with the type changing only the hour field. The unit cases convert within the
 * byte and time families and show what happens across families. The last case builds an in-memory
 * xlsx row to show how cells come back as text.
 */
package pritania.ccmp.portal.module.autorule;

import static org.assertj.core.api.Assertions.assertThat;
import static pritania.ccmp.portal.module.autorule.util.UnitUtil.*;

import java.math.BigDecimal;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import pritania.ccmp.portal.module.autorule.util.CronUtil;
import pritania.ccmp.portal.module.autorule.util.FileUtil;
import pritania.ccmp.portal.module.autorule.util.HandleDataUtil;
import pritania.ccmp.portal.module.autorule.util.UnitUtil;

class AutoRuleUtilTest {

    @Test
    void cronForSecondsMinutesAndHours() {
        // An interval under a minute becomes a seconds step: 30 seconds gives "0/30" in the
        // seconds field.
        assertThat(CronUtil.createCornUnderHour("30", "2")).isEqualTo("0/30 * * * * ? *");
        assertThat(CronUtil.createCornUnderHour("300", "2")).isEqualTo("0 0/5 * * * ? *");
        // Type "1" puts the same two-hour step inside a 9-18 hour window, where type "2" below
        // steps through the whole day.
        assertThat(CronUtil.createCornUnderHour("7200", "1")).isEqualTo("0 0 9-18/2 * * ? *");
        assertThat(CronUtil.createCornUnderHour("7200", "2")).isEqualTo("0 0 0/2 * * ? *");
        // mixed units: once each largest step, the smaller parts as offsets
        assertThat(CronUtil.createCornUnderHour("90", "2")).isEqualTo("30 0/1 * * * ? *");
        // 7260 seconds is two hours and one minute: the hour steps by 2 and minute 1 is the
        // offset, with seconds 0.
        assertThat(CronUtil.createCornUnderHour("7260", "2")).isEqualTo("0 1 0/2 * * ? *");
        // A zero interval yields an empty string rather than a cron.
        assertThat(CronUtil.createCornUnderHour("0", "2")).isEmpty();
    }

    @Test
    void unitConversions() {
        // 1536 KB divided by 1024 is 1.5 MB, compared by value so the scale does not matter.
        assertThat(UnitUtil.unitConvert("KB", "MB", new BigDecimal(1536))).isEqualByComparingTo("1.50");
        assertThat(UnitUtil.unitConvert("GB", "KB", BigDecimal.ONE)).isEqualByComparingTo("1048576");
        assertThat(UnitUtil.unitConvert("秒", "分钟", new BigDecimal(90))).isEqualByComparingTo("1.50");
        assertThat(UnitUtil.unitConvert("分钟", "秒", new BigDecimal(2))).isEqualByComparingTo("120");
        // Units from different families come back unconverted: the 5 is returned as it was.
        assertThat(UnitUtil.unitConvert("秒", "MB", new BigDecimal(5))).isEqualByComparingTo("5");

        // getUsage takes the target unit first and the source unit second: 1572864 bytes over
        // 1048576 is 1.5 MB, printed as "1.50".
        assertThat(HandleDataUtil.getUsage(MB, BYTE, 1572864L)).isEqualTo("1.50");
        // An exact result drops the decimals: 2097152 bytes is "2", not "2.00".
        assertThat(HandleDataUtil.getUsage(MB, BYTE, 2097152L)).isEqualTo("2");
        assertThat(HandleDataUtil.getUsage(KB, GB, 2L)).isEqualTo("2097152");
        // 100 seconds over 60 is 1.666..., rounded to two places as "1.67".
        assertThat(HandleDataUtil.getUsage(MINUTE, SECOND, 100L)).isEqualTo("1.67");
        // A time unit against a data unit, or a missing unit, gives null instead of a number.
        assertThat(HandleDataUtil.getUsage(MINUTE, KB, 5L)).isNull();
        assertThat(HandleDataUtil.getUsage(MB, null, 5L)).isNull();
    }

    @Test
    void parseCellKeepsTheStoredNumber() throws Exception {
        try (XSSFWorkbook wb = new XSSFWorkbook()) {
            XSSFRow row = wb.createSheet().createRow(0);
            row.createCell(0).setCellValue(18800880001d);
            // the digits as Excel stores them, not the double 1.8800880001E10
            row.getCell(0).getCTCell().setV("18800880001");
            row.createCell(1).setCellValue(true);
            assertThat(FileUtil.parseCell(row.getCell(0))).isEqualTo("18800880001");
            // A boolean cell comes back as its text "true".
            assertThat(FileUtil.parseCell(row.getCell(1))).isEqualTo("true");
        }
    }
}
