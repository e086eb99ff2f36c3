/*
 * Runs the batchAlterCardStatus import task through TaskService.launch and checks the per-row
 * results, the CRM order recorded by OUTSIDE, the file that order names, and the profession
 * record, reusing the BatchUploads helpers. run seeds two cards for the customer, uploads the
 * given rows and launches with a from/to status pair. launch requires the task itself to finish
 * COMPLETED even when the business outcome recorded in the profession is FAILED.
 */
package pritania.ccmp.portal.module.lifecycle;

import static org.assertj.core.api.Assertions.assertThat;
import static pritania.ccmp.portal.module.cm.BatchUploads.cards;
import static pritania.ccmp.portal.module.cm.BatchUploads.errorFile;
import static pritania.ccmp.portal.module.cm.BatchUploads.order;
import static pritania.ccmp.portal.module.cm.BatchUploads.profession;
import static pritania.ccmp.portal.module.cm.BatchUploads.results;
import static pritania.ccmp.portal.module.cm.BatchUploads.upload;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.fasterxml.jackson.databind.JsonNode;

import pritania.ccmp.portal.PortalTestBase;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.task.model.BatchTaskType;
import pritania.ccmp.portal.module.task.service.TaskService;

/** Batch card status change: task batchAlterCardStatus through TaskService.launch. */
class LifeCycleBatchAlterCardStatusTaskTest extends PortalTestBase {

    private static final String ORDER = "CRM_batchStopOpenSubsByFile";

    @Autowired
    private TaskService taskService;

    /**
     * Seeds an 11-digit and a 13-digit number made from the customer id; for 400421 these are
     * 40042100001 and 4004210000002.
     */
    private void run(String custId, String from, String to, String... rows) throws Exception {
        cards(jdbc, custId, custId + "00001", custId + "0000002");
        launch(custId, upload(jdbc, custId, 1, 1, rows), from, to);
    }

    /**
     * Launches as operator op4 of the customer with "44", then waits for the task.
     */
    private void launch(String custId, Long id, String from, String to) throws Exception {
        User user = new User();
        user.setOperId("op4");
        user.setCustId(custId);
        user.setBeId("44");
        taskService.launch(user, "batchAlterCardStatus", Map.of("id", id, "fromStatus", from, "toStatus", to),
                BatchTaskType.IMPORT_TASK);
        assertThat(awaitTask("batchAlterCardStatus", custId)).containsEntry("STATUS", "COMPLETED");
    }

    @Test
    void suspendsTheCustomersCardsAndRecordsTheRest() throws Exception {
        // 14004200009 belongs to 400420, so for 400421 it fails the ownership check, and
        // 400421000012 has 12 digits, so it fails the format check.
        cards(jdbc, "400420", "14004200009");
        run("400421", "2", "4", "40042100001", "4004210000002", "400421000012", "14004200009");

        assertThat(results(jdbc, "400421")).containsExactly("400421000012 FAILED 号码须为11位或13位数字",
                "14004200009 FAILED 号码不存在或不属于本客户");
        JsonNode order = order(OUTSIDE, ORDER, "400421");
        // Status 2 to 4 gives stop type 9, matching the 2>4 entry in StopTypeEnumTest, and the
        // reason is 01.
        assertThat(order.at("/body/stopType").asText()).isEqualTo("9");
        assertThat(order.at("/body/reason").asText()).isEqualTo("01");
        // File order is not checked, only which numbers are written.
        assertThat(Files.readAllLines(new File("target/test-data/dest", order.at("/body/fileName").asText())
                .toPath())).containsExactlyInAnyOrder("40042100001", "4004210000002");
        // Unlike the service stop/open job, the profession here ends COMPLETED.
        assertThat(profession(jdbc, "400421")).containsEntry("STATUS", "COMPLETED")
                .containsEntry("TYPE", "SIM_STATUS_CHANGE").containsEntry("BID", order.at("/body/cmpOrderId").asText());
    }

    @Test
    void aChangeWithoutStopTypeFailsWithTheErrorFile() throws Exception {
        // 2 to 6 has no stop type, so the job fails before ordering and the error file names the
        // two statuses.
        run("400422", "2", "6", "40042200001");
        assertThat(profession(jdbc, "400422")).containsEntry("STATUS", "FAILED");
        assertThat(errorFile(jdbc, "400422")).isEqualTo("卡不支持从ACTIVE转变为TEST_ABLE操作类型\r\n");
        assertThat(order(OUTSIDE, ORDER, "400422")).isNull();
    }

    @Test
    void aCrmRefusalFailsWithTheErrorFile() throws Exception {
        // 4 to 2 has a stop type, so the order is sent with reason 01, but the CRM refuses it for
        // this customer and the generic error lands in the error file.
        run("400423", "4", "2", "40042300001");
        assertThat(order(OUTSIDE, ORDER, "400423").at("/body/reason").asText()).isEqualTo("01");
        assertThat(profession(jdbc, "400423")).containsEntry("STATUS", "FAILED");
        assertThat(errorFile(jdbc, "400423")).isEqualTo("system error, please retry later!\r\n");
    }

    @Test
    void aFileThatIsNotASpreadsheetFailsWithTheErrorFile() throws Exception {
        // An upload with no rows, whose stored file is then overwritten with plain text, so the
        // task fails on reading it as a spreadsheet.
        Long id = upload(jdbc, "400424", 1, 1);
        Map<String, Object> f = jdbc.queryForMap("SELECT FILE_PATH, FILE_NAME FROM FILE_INFO WHERE ID = "
                + "(SELECT FILE_ID FROM FILE_PROCESS WHERE ID = ?)", id);
        Files.writeString(new File((String) f.get("FILE_PATH"), (String) f.get("FILE_NAME")).toPath(), "40042400001\n");
        launch("400424", id, "2", "4");
        assertThat(profession(jdbc, "400424")).containsEntry("STATUS", "FAILED");
        assertThat(errorFile(jdbc, "400424")).isEqualTo("the upload file with formatting error!\r\n");
    }
}
