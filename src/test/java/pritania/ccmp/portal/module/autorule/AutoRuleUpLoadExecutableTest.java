/*
 * Drives the batchAutoRule import through MonitorRuleService.insertRule and updateRule. Each test
 * writes xlsx uploads with an MSISDN column and registers them as FILE_INFO and FILE_PROCESS rows.
 * It seeds cards for its own customer and for a foreign customer 880299, launches the rule and
 * waits for the TASK_EXECUTION rows to end. It then checks the per-card results in CM_SUBS_RESULT,
 * the rule's RULE_FILE_CARD rows and the PROFESSION summary.
 */
package pritania.ccmp.portal.module.autorule;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import pritania.ccmp.portal.PortalTestBase;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.autorule.model.vo.ModifyRequest;
import pritania.ccmp.portal.module.autorule.service.MonitorRuleService;

/** The card import (batchAutoRule) as insertRule / updateRule launch it. */
class AutoRuleUpLoadExecutableTest extends PortalTestBase {

    @Autowired
    MonitorRuleService service;

    /** An uploaded xlsx ("" = no row) and its FILE_INFO, FILE_PROCESS rows; returns the process id. */
    String upload(String custId, String name, String... cards) throws Exception {
        // The directory path is stored in FILE_INFO.FILE_PATH, and the file name goes in
        // FILE_NAME.
        File dir = new File("target/test-data/i8up");
        dir.mkdirs();
        try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            Sheet sheet = wb.createSheet();
            sheet.createRow(0).createCell(0).setCellValue("MSISDN");
            for (int i = 0; i < cards.length; i++) {
                // Row 0 holds the header and cards[i] goes to row i+1. An empty string leaves its
                // row unwritten, so the sheet gets a gap there.
                if (!cards[i].isEmpty()) sheet.createRow(i + 1).createCell(0).setCellValue(cards[i]);
            }
            wb.write(out);
        }
        jdbc.update("INSERT INTO FILE_INFO (FILE_NAME, FILE_PATH) VALUES (?, ?)", name, dir.getPath());
        // INSERT ... SELECT links the process to its FILE_INFO row by file name, so each name must
        // be unique, or the id query below finds several rows and fails.
        jdbc.update("INSERT INTO FILE_PROCESS (FILE_ID, CUST_ID) SELECT ID, ? FROM FILE_INFO WHERE FILE_NAME = ?", custId, name);
        // The id is returned as a String because setCreateFiles takes strings; the tests convert
        // it with Long.valueOf for SQL.
        return jdbc.queryForObject("SELECT P.ID FROM FILE_PROCESS P JOIN FILE_INFO F ON F.ID = P.FILE_ID WHERE F.FILE_NAME = ?",
                String.class, name);
    }

    void cards(String custId, String... msisdns) {
        for (String msisdn : msisdns) {
            // SUBS_ID is the MSISDN parsed as a number, so each card number also gives a distinct
            // subscriber id.
            jdbc.update("INSERT INTO CM_SUBSCRIBER (SUBS_ID, MSISDN, CUST_ID, BE_ID) VALUES (?, ?, ?, '44')",
                    Long.parseLong(msisdn), msisdn, custId);
        }
    }

    ModifyRequest fileRule(String code, String operType, String... fileProcessIds) {
        // Starts from MonitorRuleServiceTest's shared request and sets monitor type 7 and the
        // upload ids. insertRule gets a null code and updateRule the existing one, and operType
        // selects add (新增) or delete (删除).
        ModifyRequest req = MonitorRuleServiceTest.request("I8 file rule", "0");
        req.setDefinedRuleCode(code);
        req.getMonitorRequest().setMonitorType("7");
        req.setCreateFiles(List.of(fileProcessIds));
        req.setFileOperType(operType);
        return req;
    }

    void awaitTasks(String custId, int ended) throws InterruptedException {
        // Polls for up to 30 seconds until at least `ended` of the customer's tasks have left
        // STARTED. Unlike awaitTask it does not fail on timeout, so the later assertions report
        // the problem.
        for (int i = 0; i < 300 && jdbc.queryForObject("SELECT COUNT(*) FROM TASK_EXECUTION WHERE CUST_ID = ? "
                + "AND STATUS <> 'STARTED'", Integer.class, custId) < ended; i++) {
            Thread.sleep(100);
        }
    }

    List<String> results(String custId) {
        // Each result reads as "MSISDN TYPE ERROR_DESC", in insertion order.
        return jdbc.queryForList("SELECT MSISDN || ' ' || TYPE || ' ' || ERROR_DESC FROM CM_SUBS_RESULT WHERE CUST_ID = ? ORDER BY ID",
                String.class, custId);
    }

    String ruleCode(String custId) {
        // queryForObject requires exactly one rule for the customer and throws otherwise.
        return jdbc.queryForObject("SELECT DEFINED_RULE_CODE FROM RULE_USER_DEFINED WHERE CUST_ID = ?", String.class, custId);
    }

    @Test
    void importsFourCards() throws Exception {
        MonitorRuleServiceTest.template(jdbc, "I8T1");
        cards("880201", "18800880211", "18800880212");
        cards("880299", "18800880213");
        // Of the four cards, the first two belong to 880201 and succeed, '1880088021' has only ten
        // digits and fails the format check, and 18800880213 belongs to 880299 and fails the
        // permission check.
        String fp = upload("880201", "i8_four.xlsx", "18800880211", "18800880212", "1880088021", "18800880213");
        service.insertRule(MonitorRuleServiceTest.user("880201"), fileRule(null, "新增", fp));
        assertThat(awaitTask("batchAutoRule", "880201")).containsEntry("STATUS", "COMPLETED");

        String code = ruleCode("880201");
        assertThat(jdbc.queryForList("SELECT MSISDN FROM RULE_FILE_CARD WHERE DEFINED_RULE_CODE = ? AND DEL_FLAG = 0 "
                + "AND CREATE_FILE_ID = ? ORDER BY ID", String.class, code, Long.valueOf(fp)))
                .containsExactly("18800880211", "18800880212");
        // For file monitoring, the monitor range is the rule code itself.
        assertThat(jdbc.queryForObject("SELECT MONITOR_RANGE FROM RULE_MONITOR_SUBSCRIBER WHERE MONITOR_TYPE = '7' "
                + "AND DEFINED_RULE_CODE = ?", String.class, code)).isEqualTo(code);
        assertThat(results("880201")).containsExactly("18800880211 SUCCESS 操作成功", "18800880212 SUCCESS 操作成功",
                "1880088021 FAILED 卡号格式错误", "18800880213 FAILED 卡号权限错误");
        // The summary for the rule reads completed with failures, 2 successes and 2 failures,
        // matching the four result rows above.
        assertThat(jdbc.queryForObject("SELECT STATUS || ' ' || TOTAL_SUCCESS_NUM || ' ' || TOTAL_FAILED_NUM FROM PROFESSION "
                + "WHERE TAG = ?", String.class, code)).isEqualTo("COMPLETED_WITH_FAILED 2 2");
    }

    @Test
    void rowChecksInOrder() throws Exception {
        MonitorRuleServiceTest.template(jdbc, "I8T1");
        User user = MonitorRuleServiceTest.user("880202");
        cards("880202", "18800880221", "18800880222");
        cards("880299", "18800880223");
        // an unreadable file, a text file and a header-only one are marked failed and the next file is still read
        String missing = upload("880202", "i8_missing.xlsx", "18800880221");
        // Deleting the file after registering it leaves FILE_PROCESS pointing at a file that
        // cannot be read.
        new File("target/test-data/i8up/i8_missing.xlsx").delete();
        String text = upload("880202", "i8_text.xlsx");
        // Plain text is written under an xlsx name, so the file cannot be read as a workbook.
        Files.writeString(new File("target/test-data/i8up/i8_text.xlsx").toPath(), "18800880221\n");
        String header = upload("880202", "i8_header.xlsx");
        // Trace: the blank row is skipped with no result, the 12-digit number fails the format
        // check, and the foreign card fails the permission check. The first 18800880221 is added,
        // and its repeat fails as MSISDN填写错误.
        String rows = upload("880202", "i8_rows.xlsx", "", "188008802231", "18800880223", "18800880221", "18800880221");
        service.insertRule(user, fileRule(null, "新增", missing, text, header, rows));
        awaitTasks("880202", 1);
        // All three unusable files are marked VALIDATE_FAILED, while the fourth file is still
        // processed.
        assertThat(jdbc.queryForList("SELECT STATUS FROM FILE_PROCESS WHERE ID IN (?, ?, ?)", String.class,
                Long.valueOf(missing), Long.valueOf(text), Long.valueOf(header))).containsOnly("VALIDATE_FAILED").hasSize(3);

        String code = ruleCode("880202");
        service.pauseRule(user, MonitorRuleServiceTest.byCode(code));
        // Adds a card the rule already holds, which gives the single failure recorded for the
        // second task.
        service.updateRule(user, fileRule(code, "新增", upload("880202", "i8_again.xlsx", "18800880221")));
        awaitTasks("880202", 2);
        // Delete upload: the held card, its repeat, and 18800880222, which was never added to the
        // rule.
        String del = upload("880202", "i8_del.xlsx", "18800880221", "18800880221", "18800880222");
        service.updateRule(user, fileRule(code, "删除", del));
        awaitTasks("880202", 3);

        assertThat(results("880202")).containsExactly(
                "188008802231 FAILED 卡号格式错误", "18800880223 FAILED 卡号权限错误",
                "18800880221 SUCCESS 操作成功", "18800880221 FAILED MSISDN填写错误",
                // add of a card the rule holds
                "18800880221 FAILED MSISDN填写错误",
                // delete: a held card, its repeat, a card the rule does not hold
                "18800880221 SUCCESS 操作成功", "18800880221 FAILED MSISDN填写错误", "18800880222 FAILED MSISDN填写错误");
        // queryForMap requires a single RULE_FILE_CARD row, which is 18800880221, now flagged
        // deleted and carrying the delete upload's id.
        assertThat(jdbc.queryForMap("SELECT DEL_FLAG, DELETE_FILE_ID FROM RULE_FILE_CARD WHERE DEFINED_RULE_CODE = ?", code))
                .containsEntry("DEL_FLAG", 1).containsEntry("DELETE_FILE_ID", Long.valueOf(del));
        // Each of the three tasks had at least one failed row, so all three PROFESSION rows end
        // COMPLETED_WITH_FAILED.
        assertThat(jdbc.queryForList("SELECT STATUS FROM PROFESSION WHERE TAG = ? ORDER BY ID", String.class, code))
                .containsOnly("COMPLETED_WITH_FAILED").hasSize(3);
    }
}
