/*
 * Exercises CardService and CardUsageService against subscribers, services, APNs and daily and
 * monthly usage stats that rows rebuilds before each test. Cards 909000001 and 2 belong to
 * customer A, card 3 to 909002, and cards 11 and 13 to U; id(n) turns n into the full subscriber
 * id. Export tests read the produced xlsx back with read, which formats each cell as Excel would
 * show it, so expected strings carry thousands separators and two decimals. Offline exports run as
 * tasks and are checked through the FILE_INFO row each task points to.
 */
package pritania.ccmp.portal.module.communication;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import pritania.ccmp.portal.PortalTestBase;
import pritania.ccmp.portal.common.page.Page;
import pritania.ccmp.portal.common.page.PageOrder;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.communication.dto.stat.DateType;
import pritania.ccmp.portal.module.communication.dto.subscriber.CardUsageCondition;
import pritania.ccmp.portal.module.communication.dto.subscriber.Subscriber;
import pritania.ccmp.portal.module.communication.dto.subscriber.SubscriberCondition;
import pritania.ccmp.portal.module.communication.dto.subscriber.enums.SubscriberProperty.CardLifeCycleStatusEnum;
import pritania.ccmp.portal.module.communication.service.CardService;
import pritania.ccmp.portal.module.communication.service.CardUsageService;
import pritania.ccmp.portal.module.stat.model.groupusage.StatSubsUsageInfo;

/** Cards 909000001-2 of customer A, 3 of 909002; for usage 909000011 and 13 of U. */
class CardServicesTest extends PortalTestBase {

    static final String A = "909001";
    static final String U = "909011";

    @Autowired
    CardService cards;

    @Autowired
    CardUsageService usage;

    @BeforeEach
    void rows() {
        // Clears the whole id range in all five tables first, so the inserts below cannot collide
        // and updates made by an earlier test are undone.
        for (String table : new String[] {"CM_SUBSCRIBER", "CM_SUBS_SERVICE", "CM_SUBS_APNINFO", "STAT_SUBS_USAGE_DAY",
                "STAT_SUBS_USAGE_MONTH"}) {
            jdbc.update("DELETE FROM " + table + " WHERE SUBS_ID BETWEEN 909000001 AND 909000013");
        }
        // Cards with no ICCID, IMSI or open time: card 2 of A with status 4 and net type 2, card 3
        // of another customer, and U's two usage cards.
        jdbc.update("INSERT INTO CM_SUBSCRIBER (SUBS_ID, MSISDN, CUST_ID, BE_ID, STATUS, NET_TYPE) VALUES (909000002,"
                + " '19090000002', ?, '44', '4', '2'), (909000003, '19090000003', '909002', '44', '2', '1'),"
                + " (909000011, '19090000011', ?, '44', '2', '1'), (909000013, '19090000013', ?, '44', '2', '1')", A, U, U);
        // Card 1 carries every detail column, so the export can show its ICCID, IMSI, open date
        // and remark.
        jdbc.update("INSERT INTO CM_SUBSCRIBER (SUBS_ID, MSISDN, ICCID, IMSI, CUST_ID, BE_ID, STATUS, NET_TYPE, OPEN_TIME,"
                + " REMARK) VALUES (909000001, '19090000001', 'IC1', 'IM1', ?, '44', '2', '1', '2024-01-05 10:00:00', 'r1')", A);
        // Inserted by position: card 1 has service 08 stopped and a deleted 01 row, which the
        // export ignores.
        jdbc.update("INSERT INTO CM_SUBS_SERVICE VALUES (909000001, '08', 'STOP', 'NORMAL'), (909000001, '01', 'ACTIVE', 'DELETED')");
        // Card 1 has a stopped general APN, a cancelled one and an active private one; card 11 has
        // ctnet and i9.private, and card 13 has only i9.only.
        jdbc.update("INSERT INTO CM_SUBS_APNINFO (SUBS_ID, APN_ID, STATUS) VALUES (909000001, 'ctnet', 'STOP'),"
                + " (909000001, 'ctwap', 'CANCELED'), (909000001, 'i9.private', 'ACTIVE'), (909000011, 'ctnet', 'ACTIVE'),"
                + " (909000011, 'i9.private', 'ACTIVE'), (909000013, 'i9.only', 'ACTIVE')");
        // The current-month row gives getCardMonthUsage its 12 SMS and 2097152 bytes; the 2024
        // rows serve the monthly cycle query, and 202406 lies outside its range.
        String now = YearMonth.now().format(DateTimeFormatter.ofPattern("yyyyMM"));
        jdbc.update("INSERT INTO STAT_SUBS_USAGE_MONTH (SUBS_ID, STAT_DATE, SMS_BALANCE, FLOW_BALANCE) VALUES"
                + " (909000011, ?, 12, 2097152), (909000011, '202403', 1, 1), (909000011, '202404', 1, 1),"
                + " (909000011, '202406', 1, 1)", now);
        // Inserted by position: the last two values are the private APN bytes and then the general
        // APN bytes, as the export checks show. Card 11 has two March days and one April day.
        jdbc.update("INSERT INTO STAT_SUBS_USAGE_DAY VALUES (909000011, '20240301', 12345, 1572864, 150, 1048576, 524288),"
                + " (909000011, '20240302', 0, 3221225472, 61, NULL, NULL), (909000011, '20240401', 1, 1, 1, 1, 1),"
                + " (909000013, '20240310', 1, 1, 1, 2097152, 1048576)");
    }

    @Test
    void cardsOfOneCustomer() {
        // Of A's two cards ordered by msisdn descending, only the lower number comes back for this
        // page.
        assertThat(cards.listByPage(cond(A).build(), new Page(2, 1, "msisdn", PageOrder.DESC)))
                .extracting(Subscriber::getMsisdn).containsExactly("19090000001");
        assertThat(cards.countTotalCard(cond(A).build())).isEqualTo(2L);
        // Card 1 with status 2 reads as ACTIVE; card 3 belongs to another customer, so its detail
        // is null for A, and assertCustAndCard throws for it while passing for A's own msisdn.
        assertThat(cards.getCardDetail(id(1), user(A)).getCardLifeCycleStatus()).isEqualTo(CardLifeCycleStatusEnum.ACTIVE);
        assertThat(cards.getCardDetail(id(3), user(A))).isNull();
        cards.assertCustAndCard(cond(A).msisdn("19090000002").build());
        assertThatThrownBy(() -> cards.assertCustAndCard(id(3), user(A))).isInstanceOf(IllegalArgumentException.class);

        // With no remark in the condition, card 1 loses r1 without becoming NULL, hence "2" with
        // no dash below.
        cards.updateCardRemark(cond(A).subsId(id(1)).build());
        cards.updateCardStatus(cond(A).subsId(id(2)).status("6").build());
        // Card 3 is not A's, so this update leaves its status at 2 and the check reads "-2", while
        // card 2 reads "-6".
        cards.updateCardStatus(cond(A).subsId(id(3)).status("9").build());
        assertThat(jdbc.queryForList("SELECT COALESCE(REMARK, '-') || STATUS FROM CM_SUBSCRIBER"
                + " WHERE SUBS_ID BETWEEN 909000001 AND 909000003 ORDER BY SUBS_ID", String.class))
                .containsExactly("2", "-6", "-2");
    }

    @Test
    void cardExportWritesServiceAndApnColumns() throws Exception {
        // The second argument is the user, passed as null here.
        List<List<String>> rows = read(cards.exportSimCardInfo(cond(A).build(), null));
        assertThat(rows.get(0)).containsExactly("MSISDN", "ICCID", "IMSI", "开户日期", "激活日期", "备注", "卡状态", "归属地",
                "网络类型", "数据服务状态", "短信服务状态", "语音服务状态", "通用APN服务状态", "专用APN服务状态", "通用APN名称", "专用APN名称");
        // general APN stopped, private active: data active; deleted voice, cancelled ctwap ignored
        assertThat(rows.get(1)).containsExactly("19090000001", "IC1", "IM1", "2024-01-05", "", "r1", "已激活", "广东",
                "NB_IOT", "正常", "停机", "未开通", "停机", "正常", "ctnet", "i9.private");
        // Card 2 has no services or APNs, so every service column reads 未开通; status 4 shows 停机 and
        // net type 2 shows 2/3/4G, where type 1 shows NB_IOT.
        assertThat(rows.get(2)).containsExactly("19090000002", "", "", "", "", "", "停机", "广东", "2/3/4G",
                "未开通", "未开通", "未开通", "未开通", "未开通", "", "");
        assertThat(rows).hasSize(3);

        // Customer 909003 has no cards: the export returns null and leaves no extra file in
        // target/test-data/tmp.
        String[] before = new File("target/test-data/tmp").list();
        assertThat(cards.exportSimCardInfo(cond("909003").build(), null)).isNull();
        assertThat(new File("target/test-data/tmp").list()).containsExactlyInAnyOrder(before);
    }

    @Test
    void usageOfCards() {
        Subscriber card = new Subscriber();
        Subscriber none = new Subscriber();
        card.setSubsId(id(11));
        none.setSubsId(id(13));
        // Fills the amounts into the subscribers passed in; card 13 has no month row and stays
        // null, and a subscriber without an id does not stop the call.
        usage.getCardMonthUsage(List.of(card, none, new Subscriber()));
        assertThat(card.getSmsAmount()).isEqualByComparingTo("12");
        assertThat(card.getDataAmount()).isEqualByComparingTo("2097152");
        assertThat(none.getSmsAmount()).isNull();

        // A DAY query over March returns only the two March days, not 20240401.
        assertThat(usage.queryCardCycleUsage(march(11))).extracting(StatSubsUsageInfo::getStatDate)
                .containsExactly("20240301", "20240302");
        // A MONTH query up to 2024-05-02 returns 202403 and 202404 but not 202406.
        CardUsageCondition months = march(11);
        months.setEndDate(Date.valueOf("2024-05-02"));
        months.setDateType(DateType.MONTH);
        assertThat(usage.queryCardCycleUsage(months)).extracting(StatSubsUsageInfo::getStatDate)
                .containsExactly("202403", "202404");
    }

    @Test
    void usageExportWritesUnitsAndApnColumns() throws Exception {
        // The export must not leave new POI temp files behind.
        Set<String> temp = poiTempFiles();
        File file = usage.exportCardUsage(march(11));
        assertThat(poiTempFiles()).isSubsetOf(temp);
        // The name carries the begin and end month of the condition.
        assertThat(file.getName()).startsWith("通信用量_2024年-03月-2024年-03月_");
        List<List<String>> rows = read(file);
        assertThat(rows.get(0)).containsExactly("日期", "短信用量(条)", "语音用量(分)", "数据用量(MB)", "ctnet用量(MB)",
                "i9.private用量(MB)");
        // seconds to minutes, bytes to MB, half up; APN2 is the general APN
        assertThat(rows.get(1)).containsExactly("2024年03月01日", "12,345", "2.50", "1.50", "0.50", "1.00");
        // 3221225472 / 1048576 = 3072.00 MB and 61 s / 60 = 1.0167, rounded to 1.02; the NULL APN
        // values give empty cells.
        assertThat(rows.get(2)).containsExactly("2024年03月02日", "0", "1.02", "3,072.00", "", "");

        List<List<String>> only = read(usage.exportCardUsage(march(13)));
        assertThat(only.get(0).get(4)).isEqualTo("i9.only用量(MB)");
        // Card 13 has a single APN column: 1 s gives 0.02, 1 byte gives 0.00, 2097152 bytes give
        // 2.00, and its general-APN bytes get no column.
        assertThat(only.get(1)).containsExactly("2024年03月10日", "1", "0.02", "0.00", "2.00");
        CardUsageCondition empty = march(11);
        empty.setBeginDate(Date.valueOf("2024-03-03"));
        // From 2024-03-03 card 11 has no day row left in March, so the export returns null.
        assertThat(usage.exportCardUsage(empty)).isNull();
    }

    @Test
    void offLineExportsRegisterFiles() throws Exception {
        // The offline exports start tasks named excelSimCardInfoExport and
        // excelSimCardUsageInfoExport, which exported waits for.
        cards.exportSimCardInfoOffLine(cond(A).build(), user(A));
        assertThat(exported("excelSimCardInfoExport", A)).containsExactly("MSISDN", "19090000001", "19090000002");
        usage.exportCardUsageOffLine(march(11), user(U));
        assertThat(exported("excelSimCardUsageInfoExport", U)).containsExactly("日期", "2024年03月01日", "2024年03月02日");
    }

    /**
     * Waits for the customer's task, requires COMPLETED, follows FILE_ID to the FILE_INFO path and
     * name, and returns the first cell of every row, header first.
     */
    List<String> exported(String taskName, String custId) throws Exception {
        Map<String, Object> task = awaitTask(taskName, custId);
        assertThat(task.get("STATUS")).isEqualTo("COMPLETED");
        Map<String, Object> file = jdbc.queryForMap("SELECT * FROM FILE_INFO WHERE ID = ?", task.get("FILE_ID"));
        List<String> first = new ArrayList<>();
        read(new File((String) file.get("FILE_PATH"), (String) file.get("FILE_NAME"))).forEach(r -> first.add(r.get(0)));
        return first;
    }

    /**
     * Condition builder preset with "44" and the customer, for the tests to extend.
     */
    static SubscriberCondition.SubscriberConditionBuilder cond(String custId) {
        return SubscriberCondition.builder().beId("44").custId(custId);
    }

    static BigDecimal id(int card) {
        return BigDecimal.valueOf(909000000L + card);
    }

    /**
     * Daily usage condition for March 2024 under customer U, who owns both usage cards.
     */
    static CardUsageCondition march(int card) {
        CardUsageCondition c = new CardUsageCondition();
        c.setSubsId(id(card));
        c.setBeginDate(Date.valueOf("2024-03-01"));
        c.setEndDate(Date.valueOf("2024-03-31"));
        c.setDateType(DateType.DAY);
        c.setBeId("44");
        c.setCustId(U);
        return c;
    }

    static User user(String custId) {
        User user = new User();
        user.setOperId("I9OP");
        user.setCustId(custId);
        user.setBeId("44");
        return user;
    }

    /**
     * Walks only the rows and cells present in the first sheet, so cells that were never created
     * are skipped rather than returned as empty strings.
     */
    static List<List<String>> read(File file) throws Exception {
        List<List<String>> rows = new ArrayList<>();
        try (InputStream in = new FileInputStream(file); Workbook wb = new XSSFWorkbook(in)) {
            for (Row row : wb.getSheetAt(0)) {
                List<String> cells = new ArrayList<>();
                row.forEach(cell -> cells.add(new DataFormatter().formatCellValue(cell)));
                rows.add(cells);
            }
        }
        return rows;
    }
}
