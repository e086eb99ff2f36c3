/*
 * Runs the trigger-log export end to end and reads back the spreadsheet it writes. export() seeds
 * one rule for a customer and two trigger-log rows, launches the localRuleLogTask export and waits
 * for the task row. It then finds the written file through FILE_INFO and returns every sheet row
 * as a list of cell strings. The two tests compare that grid for a downtime rule, which gets four
 * columns, and for another general rule, which gets two.
 */
package pritania.ccmp.portal.module.autorule;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import pritania.ccmp.portal.PortalTestBase;
import pritania.ccmp.portal.module.task.model.BatchTaskType;
import pritania.ccmp.portal.module.task.service.TaskService;

/** The trigger-log export (localRuleLogTask) through TaskService.launch; the xlsx read back. */
class LocalRuleLogExportExecutableTest extends PortalTestBase {

    @Autowired
    TaskService taskService;

    /**
     * Each call should use its own customer and rule code, since the rows it inserts are not
     * removed and the task row is looked up by customer.
     */
    List<List<String>> export(String custId, String code, String generalCode) throws Exception {
        jdbc.update("INSERT INTO RULE_USER_DEFINED (ID, DEFINED_RULE_CODE, GENERAL_RULE_CODE, CUST_ID, RULE_STATUS) "
                + "VALUES (?, ?, ?, ?, '0')", code, code, generalCode, custId);
        // For i = 1 the entity ends in 301, is triggered on day 2 and changed on day 1, with
        // statusDetail 1; for i = 2 it ends in 302, days 3 and 2, with statusDetail 3.
        for (int i = 1; i <= 2; i++) {
            jdbc.update("INSERT INTO RULE_TRIGGER_ENTITY_LOG (DEFINED_RULE_CODE, ENTITY_ID, TRIGGER_RULE_TIME, END_TIME, "
                    + "TRIGGER_RULE_PARAMS) VALUES (?, ?, ?, ?, ?)", code, "1880088030" + i, "2026-01-0" + (i + 1) + " 10:00:00",
                    "2026-01-0" + i + " 08:00:00", "{\"statusDetail\":" + (2 * i - 1) + "}");
        }
        taskService.launch(MonitorRuleServiceTest.user(custId), "localRuleLogTask", new HashMap<>(Map.of("definedRuleCode", code)),
                BatchTaskType.EXPORT_TASK);
        Map<String, Object> task = awaitTask("localRuleLogTask", custId);
        // READ_COUNT counts one per log row, so two inserted rows read as 2.
        assertThat(task).containsEntry("STATUS", "COMPLETED").containsEntry("READ_COUNT", 2L);
        Map<String, Object> file = jdbc.queryForMap("SELECT FILE_NAME, FILE_PATH FROM FILE_INFO WHERE ID = ?", task.get("FILE_ID"));
        List<List<String>> rows = new ArrayList<>();
        // The file is opened at FILE_PATH plus "/" plus FILE_NAME, taken from the row that the
        // task's FILE_ID points to.
        try (Workbook wb = new XSSFWorkbook(new FileInputStream(file.get("FILE_PATH") + "/" + file.get("FILE_NAME")))) {
            for (Row row : wb.getSheetAt(0)) {
                List<String> cells = new ArrayList<>();
                for (Cell cell : row) {
                    // getStringCellValue throws on numeric cells, so this read also requires the
                    // export to write every cell, the MSISDN included, as text.
                    cells.add(cell.getStringCellValue());
                }
                rows.add(cells);
            }
        }
        return rows;
    }

    @Test
    void exportsDowntimeLogWithChangeTimeAndReason() throws Exception {
        // Rows come out with the latest trigger first, so 302 precedes 301, and the two
        // statusDetail values give two different reason texts in the last column.
        assertThat(export("880301", "I8downtime", "downtimeUserNum")).containsExactly(
                List.of("MSISDN", "触发时间", "卡状态变更时间", "停机原因"),
                List.of("18800880302", "2026-01-03 10:00:00", "2026-01-02 08:00:00", "挂失停机"),
                List.of("18800880301", "2026-01-02 10:00:00", "2026-01-01 08:00:00", "欠费停机"));
    }

    @Test
    void otherRulesHaveTwoColumns() throws Exception {
        // A rule whose general code is not the downtime one has no change-time or reason column.
        assertThat(export("880302", "I8flowlog", "flowUsageInMonth")).containsExactly(
                List.of("MSISDN", "触发时间"),
                List.of("18800880302", "2026-01-03 10:00:00"),
                List.of("18800880301", "2026-01-02 10:00:00"));
    }
}
