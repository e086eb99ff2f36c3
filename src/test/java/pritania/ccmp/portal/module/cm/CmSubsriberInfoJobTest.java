/*
 * Launches the batch remark update as an import task and checks its effect. Cards are seeded for
 * two customers, and an upload of seven rows is written for one of them. After the task completes,
 * the test checks the remarks written to CM_SUBSCRIBER, the result row kept for every uploaded
 * line and the totals on the job's profession row.
 */
package pritania.ccmp.portal.module.cm;

import static org.assertj.core.api.Assertions.assertThat;
import static pritania.ccmp.portal.module.cm.BatchUploads.cards;
import static pritania.ccmp.portal.module.cm.BatchUploads.profession;
import static pritania.ccmp.portal.module.cm.BatchUploads.results;
import static pritania.ccmp.portal.module.cm.BatchUploads.upload;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import pritania.ccmp.portal.PortalTestBase;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.task.model.BatchTaskType;
import pritania.ccmp.portal.module.task.service.TaskService;

/** Batch remark update: task batchUpdateCmSubscriber (CmSubsriberInfoExecutable) through TaskService.launch. */
class CmSubsriberInfoJobTest extends PortalTestBase {

    @Autowired
    private TaskService taskService;

    @Test
    void updatesTheRemarksOfGoodRowsAndRecordsEveryCard() throws Exception {
        // Each of the ten characters is three UTF-8 bytes, so the remark is exactly 30 bytes and
        // one more letter goes over.
        String ten = "一二三四五六七八九十"; // 30 bytes in UTF-8, the limit
        cards(jdbc, "400411", "14004110001", "1400411000002", "14004110003", "14004110004");
        // 14004100009 belongs to customer 400410, so uploading it under 400411 must fail.
        cards(jdbc, "400410", "14004100009");
        // Template id 1, with data starting at row 1 under the MSISDN header. Each argument is
        // "msisdn|remark".
        Long id = upload(jdbc, "400411", 1, 1, "14004110001|" + ten, "1400411000002|r2", "14004110003|" + ten + "a",
                "140041100|x", "14004100009|f", "14004110004|d1", "14004110004|d2");
        User user = new User();
        user.setOperId("op4");
        user.setCustId("400411");
        user.setBeId("44");
        taskService.launch(user, "batchUpdateCmSubscriber", Map.of("id", id), BatchTaskType.IMPORT_TASK);
        assertThat(awaitTask("batchUpdateCmSubscriber", "400411")).containsEntry("STATUS", "COMPLETED");

        // Only the two good rows have a remark written. No failed row writes one, and neither does
        // the duplicated 14004110004.
        assertThat(jdbc.queryForList("SELECT MSISDN || '=' || REMARK FROM CM_SUBSCRIBER WHERE REMARK IS NOT NULL "
                + "AND CUST_ID IN ('400410', '400411')", String.class))
                .containsExactlyInAnyOrder("14004110001=" + ten, "1400411000002=r2");
        // Both lines of the duplicated 14004110004 fail as duplicates, so seven lines give seven
        // results: two successes and five failures.
        assertThat(results(jdbc, "400411")).containsExactlyInAnyOrder("140041100 FAILED 卡号格式错误",
                "14004110003 FAILED 备注超长", "14004100009 FAILED 该卡不属于此集团", "14004110004 FAILED SIM卡号重复",
                "14004110004 FAILED SIM卡号重复", "14004110001 SUCCESS 操作成功", "1400411000002 SUCCESS 操作成功");
        // With 2 successes and 5 failures, the job ends COMPLETED_WITH_FAILED.
        assertThat(profession(jdbc, "400411")).containsEntry("STATUS", "COMPLETED_WITH_FAILED")
                .containsEntry("TYPE", "SIM_REMARK_UPDATE").containsEntry("TOTAL_SUCCESS_NUM", new BigDecimal(2))
                .containsEntry("TOTAL_FAILED_NUM", new BigDecimal(5));
    }
}
