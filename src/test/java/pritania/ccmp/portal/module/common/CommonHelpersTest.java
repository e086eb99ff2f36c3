/*
 * Plain unit tests, run without the Spring context, for ExcelUtils.getRecordNumOfTheFirstSheet and
 * for JobParameterUtil's put/get pair. Files are written into a JUnit temporary directory. The
 * first workbook is built row by row with POI, so the expected record count can be traced from its
 * layout.
 */
package pritania.ccmp.portal.module.common;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.ServiceException;
import pritania.ccmp.portal.common.page.Page;
import pritania.ccmp.portal.common.page.SearchBean;
import pritania.ccmp.portal.common.utils.ExcelUtils;
import pritania.ccmp.portal.common.utils.JobParameterUtil;

/** ExcelUtils and JobParameterUtil with values of their own. */
class CommonHelpersTest {

    /**
     * A fresh directory per test, so both tests can use the name numbers.xlsx without clashing.
     */
    @TempDir
    Path dir;

    @Test
    void recordNumberLeavesOutTrailingBlankRows() throws Exception {
        XSSFWorkbook workbook = new XSSFWorkbook();
        XSSFSheet sheet = workbook.createSheet("numbers");
        // Rows 0 to 3 each get a number in column A.
        for (int i = 0; i < 4; i++) {
            sheet.createRow(i).createCell(0).setCellValue("1380000000" + i);
        }
        sheet.createRow(4); // a blank row between records counts
        // The value in row 5 is in column B, so a non-blank cell in any column makes a row count.
        sheet.createRow(5).createCell(1).setCellValue("13800000005");
        sheet.createRow(6).createCell(0); // trailing: a blank cell, a row without cells, a missing row
        sheet.createRow(7);
        sheet.createRow(9).createCell(2);
        File file = dir.resolve("numbers.xlsx").toFile();
        try (OutputStream out = new FileOutputStream(file)) {
            workbook.write(out);
        }

        // 6 records means rows 0 to 5: row 5 is the last row with a non-blank cell, blank row 4
        // inside the range counts, and rows 6, 7 and 9 after it do not.
        assertThat(ExcelUtils.getRecordNumOfTheFirstSheet(file)).isEqualTo(6);
    }

    @Test
    void recordNumberOfMissingAndNonXlsxFile() throws Exception {
        Path text = Files.writeString(dir.resolve("numbers.xlsx"), "13800000001\n");

        // A missing file and a directory both give null instead of an exception; an existing file
        // that is not xlsx throws ServiceException with ERROR_FILE_FORMAT.
        assertThat(ExcelUtils.getRecordNumOfTheFirstSheet(dir.resolve("none.xlsx").toFile())).isNull();
        assertThat(ExcelUtils.getRecordNumOfTheFirstSheet(dir.toFile())).isNull();
        assertThatThrownBy(() -> ExcelUtils.getRecordNumOfTheFirstSheet(text.toFile()))
                .isInstanceOf(ServiceException.class)
                .extracting(e -> ((ServiceException) e).getErrorCode()).isEqualTo(ErrorCode.ERROR_FILE_FORMAT);
    }

    @Test
    void jobParametersPutAndGet() {
        // Two puts with the same name return different keys, each starting with that name.
        String first = JobParameterUtil.putJobParameter("i10Export", Map.of("custId", "I10C1"));
        String second = JobParameterUtil.putJobParameter("i10Export", Map.of("custId", "I10C2"));
        SearchBean<Map<String, String>> search = new SearchBean<>(null, Map.of("msisdn", "13800000001"));
        String paged = JobParameterUtil.putJobParameter("i10List", search);

        assertThat(first).startsWith("i10Export").isNotEqualTo(second);
        // A plain object comes back wrapped in a map under "param", while a SearchBean comes back
        // split into "page" and "entity".
        assertThat(JobParameterUtil.getJobParameter(first)).isEqualTo(Map.of("param", Map.of("custId", "I10C1")));
        assertThat(JobParameterUtil.getJobParameter(second)).isEqualTo(Map.of("param", Map.of("custId", "I10C2")));
        // The bean was built with a null page but holds one by the time of this check, and that
        // page is what getJobParameter returns.
        assertThat(search.getPage()).isNotNull();
        assertThat(JobParameterUtil.getJobParameter(paged))
                .isEqualTo(Map.of("page", search.getPage(), "entity", Map.of("msisdn", "13800000001")));
    }

    @Test
    void jobParameterNeverPutOrNotStored() {
        // A key that was never issued and an empty key both give null.
        assertThat(JobParameterUtil.getJobParameter("i10Export0")).isNull();
        assertThat(JobParameterUtil.getJobParameter("")).isNull();
        // A blank name, or a SearchBean with a null entity, is not stored, and put returns null.
        assertThat(JobParameterUtil.putJobParameter(" ", "x")).isNull();
        assertThat(JobParameterUtil.putJobParameter("i10List", new SearchBean<String>(new Page(), null))).isNull();
    }
}
