package pritania.ccmp.portal.module.cm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.JsonNode;

import stubs.outside.OutsideServers;

/** What the missing upload module would leave for a batch card job: the xlsx, its FILE_INFO and FILE_PROCESS rows. */
public final class BatchUploads {

    private BatchUploads() {
    }

    /** "MSISDN" in row 0, then one row per "msisdn|remark" from firstRow; returns the FILE_PROCESS id. */
    public static Long upload(JdbcTemplate jdbc, String custId, long templateId, int firstRow, String... rows)
            throws IOException {
        File dir = new File("target/test-data/up");
        dir.mkdirs();
        String name = "i4_" + System.nanoTime() + ".xlsx";
        try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(new File(dir, name))) {
            XSSFSheet sheet = wb.createSheet();
            sheet.createRow(0).createCell(0).setCellValue("MSISDN");
            for (String row : rows) {
                XSSFRow r = sheet.createRow(firstRow++);
                String[] cells = row.split("\\|");
                for (int i = 0; i < cells.length; i++) {
                    r.createCell(i).setCellValue(cells[i]);
                }
            }
            wb.write(out);
        }
        jdbc.update("INSERT INTO FILE_INFO (FILE_NAME, FILE_PATH, CUST_ID) VALUES (?, ?, ?)", name,
                dir.getAbsolutePath(), new BigDecimal(custId));
        Long fileId = jdbc.queryForObject("SELECT ID FROM FILE_INFO WHERE FILE_NAME = ?", Long.class, name);
        jdbc.update("INSERT INTO FILE_PROCESS (FILE_ID, TEMPLATE_ID, CUST_ID) VALUES (?, ?, ?)", fileId, templateId,
                custId);
        return jdbc.queryForObject("SELECT ID FROM FILE_PROCESS WHERE FILE_ID = ?", Long.class, fileId);
    }

    /** The customer's cards (be 44, active). */
    public static void cards(JdbcTemplate jdbc, String custId, String... msisdns) {
        for (String m : msisdns) {
            jdbc.update("INSERT INTO CM_SUBSCRIBER (SUBS_ID, MSISDN, CUST_ID, BE_ID, STATUS) VALUES (?, ?, ?, '44', '2')",
                    new BigDecimal(m), m, custId);
        }
    }

    /** "msisdn TYPE errorDesc" of the customer's per-card results, in order. */
    public static List<String> results(JdbcTemplate jdbc, String custId) {
        return jdbc.queryForList("SELECT MSISDN || ' ' || TYPE || ' ' || ERROR_DESC FROM CM_SUBS_RESULT "
                + "WHERE CUST_ID = ? ORDER BY ID", String.class, custId);
    }

    /** The profession the job itself opened (the one with a bid). */
    public static Map<String, Object> profession(JdbcTemplate jdbc, String custId) {
        return jdbc.queryForMap("SELECT * FROM PROFESSION WHERE CUST_ID = ? AND BID IS NOT NULL", custId);
    }

    /** The text of the error file the profession links to. */
    public static String errorFile(JdbcTemplate jdbc, String custId) throws IOException {
        Map<String, Object> f = jdbc.queryForMap("SELECT FILE_PATH, FILE_NAME FROM FILE_INFO WHERE ID = ?",
                Long.valueOf((String) profession(jdbc, custId).get("DOWNLOAD_URL")));
        return new String(java.nio.file.Files.readAllBytes(new File((String) f.get("FILE_PATH"),
                (String) f.get("FILE_NAME")).toPath()), "UTF-8");
    }

    /** The customer's order the CRM stand-in received for a service, or null. */
    public static JsonNode order(OutsideServers outside, String service, String custId) {
        return outside.received("/ctboss/" + service).stream()
                .filter(r -> custId.equals(r.at("/body/custId").asText())).findFirst().orElse(null);
    }
}
