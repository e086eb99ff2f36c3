/*
 * Runs three statistics export tasks end to end and checks the workbook each one writes. Each test
 * seeds the STAT_ tables with JDBC and launches a task for one customer id. output then waits for
 * that task, requires it COMPLETED and reads the first sheet back as text, starting with the sheet
 * name.
 */
package pritania.ccmp.portal.module.stat;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import pritania.ccmp.portal.PortalTestBase;
import pritania.ccmp.portal.module.task.TaskServiceTest;
import pritania.ccmp.portal.module.task.model.BatchTaskType;
import pritania.ccmp.portal.module.task.service.TaskService;
import pritania.ccmp.portal.module.task.service.TaskTypeRegister;

class StatExportTaskTest extends PortalTestBase {

    @Autowired
    TaskService taskService;

    /**
     * Copies the arguments into a HashMap, so launch gets a mutable map rather than the immutable
     * one Map.of makes; the task type is always EXPORT_TASK.
     */
    private void launch(String taskName, String custId, Map<String, Object> params) {
        taskService.launch(TaskServiceTest.user(custId), taskName, new HashMap<>(params), BatchTaskType.EXPORT_TASK);
    }

    private List<List<String>> output(String taskName, String custId) throws Exception {
        Map<String, Object> task = awaitTask(taskName, custId);
        // The status is checked before the file is read, so a failed run fails here on its status
        // and not later on a missing file.
        assertThat(task.get("STATUS")).isEqualTo("COMPLETED");
        return TaskServiceTest.output(jdbc, task);
    }

    @Test
    void billSumShowsSixMonthsOfEachAccount() throws Exception {
        jdbc.update("INSERT INTO STAT_ACCT VALUES ('I3A1', 'Acct One', '3003101', 'I3CC'), ('I3A2', 'Acct Two', '3003101', 'I3CC')");
        // Amounts are stored in hundredths: 12345 is expected as 123.45, 100 as 1.00 and 7 as
        // 0.07. The 202312 row lies before beginDate, so 999 appears nowhere.
        jdbc.update("INSERT INTO STAT_BILL_MONTH VALUES ('I3A1', '202401', 12345), ('I3A1', '202403', 100), "
                + "('I3A2', '202406', 7), ('I3A2', '202312', 999)");
        // Starting at beginDate 202401, the sheet spans six months to 202406, and a month with no
        // row prints 0.00.
        launch(TaskTypeRegister.STAT_BILL_SUM_TASK, "3003101", Map.of("beginDate", "202401"));

        assertThat(output(TaskTypeRegister.STAT_BILL_SUM_TASK, "3003101")).containsExactly(
                List.of("月账单统计"),
                List.of("企业账户\\月份", "2024年01月", "2024年02月", "2024年03月", "2024年04月", "2024年05月", "2024年06月"),
                List.of("Acct One", "123.45", "0.00", "1.00", "0.00", "0.00", "0.00"),
                List.of("Acct Two", "0.00", "0.00", "0.00", "0.00", "0.00", "0.07"));
    }

    @Test
    void simCardInfoShowsTheCountsOfEachMonth() throws Exception {
        // The rows are inserted newest first, but the sheet is expected in month order; the NULL
        // in the third count column prints as 0.
        jdbc.update("INSERT INTO STAT_SIM_CARD_MONTH VALUES ('3003102', '202402', 30, 3, 1, 2, 3, 4, 5, 6, 7), "
                + "('3003102', '202401', 20, 2, NULL, 1, 2, 3, 4, 5, 6)");
        launch(TaskTypeRegister.SIM_CARD_INFO_TASK, "3003102", Map.of());

        assertThat(output(TaskTypeRegister.SIM_CARD_INFO_TASK, "3003102")).containsExactly(
                List.of("SIM卡数量统计"),
                List.of("月份", "SIM卡总数", "新增SIM卡总数", "可测试", "待激活", "库存", "已激活", "已停机", "预销户", "已销户"),
                List.of("202401", "20", "2", "0", "1", "2", "3", "4", "5", "6"),
                List.of("202402", "30", "3", "1", "2", "3", "4", "5", "6", "7"));
    }

    @Test
    void simCardDetailListsTheCardsOfTheDayByCardStatus() throws Exception {
        // Each run holds a customer id, a cardStatus filter and the title that run should produce.
        // Separate ids keep the three tasks and their cards apart, so each wait finds its own run.
        String[][] runs = {{"3003103", "c", "SIM卡总数明细"}, {"3003104", "n", "SIM卡新增明细"}, {"3003105", "7", "SIM卡明细"}};
        for (String[] run : runs) {
            // Every customer gets the same three cards. The first two are dated 20240115 and the
            // third 20240114, so the third never appears for statDate 20240115.
            jdbc.update("INSERT INTO STAT_SIM_CARD_DETAIL (CUST_ID, STAT_DATE, MSISDN, ICCID, IMSI, OPEN_DATE, "
                    + "ACTIVE_DATE, REMARK, NETTYPE, CARD_STATUS) VALUES "
                    + "(?1, '20240115', '1410001', 'IC1', 'IM1', '2024-01-15 10:00:00', NULL, 'r1', '1', '2'), "
                    + "(?1, '20240115', '1410002', 'IC2', 'IM2', '2023-12-01 08:00:00', "
                    + "'2023-12-02 09:30:00', NULL, '2', '7'), "
                    + "(?1, '20240114', '1410003', 'IC3', 'IM3', NULL, NULL, NULL, '1', '7')", run[0]);
            launch(TaskTypeRegister.SIM_CARD_DETAIL_TASK, run[0], Map.of("statDate", "20240115", "cardStatus", run[1]));
        }
        List<String> header = List.of("MSISDN", "ICCID", "IMSI", "开户日期", "激活日期", "备注", "网络类型", "卡状态");
        // The null active date and the null remark print as empty cells. NETTYPE 1 prints as
        // NB_IOT and 2 as 2/3/4G, and CARD_STATUS codes print as labels.
        List<String> card1 = List.of("1410001", "IC1", "IM1", "2024-01-15 10:00:00", "", "r1", "NB_IOT", "已激活");
        List<String> card2 = List.of("1410002", "IC2", "IM2", "2023-12-01 08:00:00", "2023-12-02 09:30:00", "", "2/3/4G", "库存");

        // Filter c is expected to give both cards of the day. Filter n gives only the first card,
        // opened on the stat day, and filter 7 only the card whose CARD_STATUS is 7.
        assertThat(output(TaskTypeRegister.SIM_CARD_DETAIL_TASK, "3003103"))
                .containsExactly(List.of("2024年01月15日SIM卡总数明细"), header, card1, card2);
        assertThat(output(TaskTypeRegister.SIM_CARD_DETAIL_TASK, "3003104"))
                .containsExactly(List.of("2024年01月15日SIM卡新增明细"), header, card1);
        assertThat(output(TaskTypeRegister.SIM_CARD_DETAIL_TASK, "3003105"))
                .containsExactly(List.of("2024年01月15日SIM卡明细"), header, card2);
    }
}
