/*
 * Exercises the group offering endpoints through signed-in JSON posts, on rows that rows() inserts
 * once for the whole class. Each test signs in as customer I7C1 with c1(), posts to a path under G
 * and checks the response code, total or rows. Where an endpoint calls the CRM, the test then
 * reads back the outbound requests that OUTSIDE recorded for that service, using orders() to keep
 * only one group's requests. Every test sees the same seeded rows, so each filters by group id and
 * service. The batch test also writes xlsx uploads to disk and waits for the background tasks that
 * process them.
 */
package pritania.ccmp.portal.module.offering;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import com.fasterxml.jackson.databind.JsonNode;

import pritania.ccmp.portal.PortalTestBase;
import pritania.ccmp.portal.module.offering.model.queryordered.OrderedOfferDTO;

/**
 * /offering/group for customer I7C1 (groups 7700000001 active, 03 inactive, 04 net voice, 05 refused by the CRM
 * stand-in) and I7C2 (group 02).
 */
class GroupOfferingTest extends PortalTestBase {

    private static final String G = "/offering/group/";
    private static final String G1 = "7700000001";
    /**
     * Static, because JUnit makes a new instance for each test method and an instance field would
     * be false again every time.
     */
    private static boolean made;

    @BeforeEach
    void rows() {
        // Later tests in the class skip the inserts, so they all share one seeded data set instead
        // of inserting duplicate keys.
        if (made) {
            return;
        }
        // Set before the inserts, so if one insert fails the remaining tests do not retry it and
        // fail on duplicate keys instead.
        made = true;
        // Two main offerings, I7M1 and I7M5, and three add-ons whose last column points at I7M1.
        // queryOfferingType for I7M5 is expected to return its fourth value, "5".
        jdbc.update("INSERT INTO PM_OFFERING VALUES ('I7M1', 'Pool', 'PM1', '1', NULL), ('I7M5', 'Voice', 'PM5', '5', NULL),"
                + " ('I7A1', 'A1', 'PA1', '1', 'I7M1'), ('I7A2', 'A2', 'PA2', '1', 'I7M1'), ('I7A3', 'A3', 'PA3', '1', 'I7M1')");
        // Groups 01, 03, 04 and 05 belong to I7C1 and group 02 belongs to I7C2. Group 04 is the
        // only one on main offering I7M5, and the last column differs between groups 01, 03 and
        // 04.
        jdbc.update("INSERT INTO CM_GROUP VALUES ('7700000001', 'g1', 'I7C1', '44', 'I7M1', '2'),"
                + " ('7700000002', 'g2', 'I7C2', '44', 'I7M1', '2'), ('7700000003', 'g3', 'I7C1', '44', 'I7M1', '4'),"
                + " ('7700000004', 'g4', 'I7C1', '44', 'I7M5', '8'), ('7700000005', 'g5', 'I7C1', '44', 'I7M1', '2')");
        // Card 770003 has a status unlike the others, 770004 belongs to I7C2, and the activation
        // times differ so that an activation filter can tell the members of group 01 apart.
        jdbc.update("INSERT INTO CM_SUBSCRIBER (SUBS_ID, MSISDN, ICCID, CUST_ID, BE_ID, STATUS, ACTIVE_DATE) VALUES"
                + " (770001, '17700000001', 'I7I1', 'I7C1', '44', '2', '2026-01-02 00:00:00'),"
                + " (770002, '17700000002', 'I7I2', 'I7C1', '44', '2', '2026-02-02 00:00:00'),"
                + " (770003, '17700000003', 'I7I3', 'I7C1', '44', '3', '2026-03-02 00:00:00'),"
                + " (770004, '17700000004', 'I7I4', 'I7C2', '44', '2', '2026-01-02 00:00:00'),"
                + " (770005, '17700000005', 'I7I5', 'I7C1', '44', '2', '2026-01-02 00:00:00')");
        // Group 01 has three members: 770001 with limit 100, 770002 with no limit, and 770003 with
        // a different member status and limit 50. Card 770005 belongs to I7C1 but to no group,
        // which the batch add accepts.
        jdbc.update("INSERT INTO CM_GROUP_MEMBER (GROUP_ID, SUBS_ID, STATUS, LIMIT_VALUE) VALUES ('7700000001', 770001, '1', 100),"
                + " ('7700000001', 770002, '1', NULL), ('7700000001', 770003, '2', 50), ('7700000002', 770004, '1', 200)");
        // Group 01 has A1 current and A3 with an expiry set, so of the three add-ons under I7M1
        // only A2 and A3 count as changeable.
        jdbc.update("INSERT INTO GROUP_OFFERING_INST (OFFERING_INST_ID, GROUP_ID, OFFERING_ID, PKG_OFFERING_ID,"
                + " PKG_OFFERING_INST_ID, EXP_DATE) VALUES ('I7GI1', '7700000001', 'I7A1', 'I7P1', 'I7PI1', NULL),"
                + " ('I7GI2', '7700000002', 'I7A2', 'I7P2', 'I7PI2', NULL), ('I7GI3', '7700000001', 'I7A3', 'I7P3', 'I7PI3', '2025-01-01')");
        // Three instances for card 770001. I7S3 has already expired and is left out of
        // queryMemberOffering, which lists I7S2, the later effective one, before I7S1.
        jdbc.update("INSERT INTO SUBS_OFFERING_INST VALUES ('I7S1', 770001, 'I7M1', 'Y', '2026-01-01', '2099-01-01'),"
                + " ('I7S2', 770001, 'I7A1', 'N', '2026-03-01', '2099-01-01'), ('I7S3', 770001, 'I7A2', 'N', '2025-01-01', '2025-02-01')");
        // Two usage rows for the same card and group. queryQuotaInfo is expected to report 95 from
        // the later row, not 80.
        jdbc.update("INSERT INTO PM_OFFERING_NOTIFY (CUST_ID, NOTIFY_TYPE, GROUP_ID, MSISDN, CURRENT_USAGE, OCCURRENCE_TIME) VALUES"
                + " ('I7C1', 6, 7700000001, '17700000001', 80, '2026-04-01'), ('I7C1', 7, 7700000001, '17700000001', 95, '2026-04-02')");
    }

    /**
     * Each call signs in again as operator op1 for customer I7C1 with BE 44. That beId is what the
     * CRM requests are expected to carry.
     */
    private MockHttpSession c1() throws Exception {
        return signIn("op1", "I7C1", "44");
    }

    /**
     * Keeps, in the order they were received, the requests for one outbound service whose
     * body.groupId equals groupId. Jackson's path() gives a missing node rather than null, so a
     * request without a body reads as "" and is dropped.
     */
    private static List<JsonNode> orders(String service, String groupId) {
        return OUTSIDE.received("/ctboss/" + service).stream()
                .filter(r -> groupId.equals(r.path("body").path("groupId").asText())).collect(Collectors.toList());
    }

    @Test
    void offeringQueriesReadTheCatalogueAndTheGroup() throws Exception {
        postJson(c1(), G + "queryOfferingType", "{\"params\":{\"offeringId\":\"I7M5\"}}")
                .andExpect(jsonPath("$.rows[0].offeringType").value("5"));
        // current instances only, the later effective date first
        postJson(c1(), G + "queryMemberOffering", "{\"params\":{\"groupId\":\"" + G1 + "\",\"msisdn\":\"17700000001\"}}")
                .andExpect(jsonPath("$.rows[0].offeringList[*].offeringInstId", contains("I7S2", "I7S1")));
        // page 2 of 1: A1 is ordered, A3's instance has ended
        postJson(c1(), G + "searchChangeableOfferings", "{\"params\":{\"groupId\":\"" + G1 + "\"},\"page\":{\"index\":2,\"size\":1}}")
                .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows[*].offeringId", contains("I7A3")));

        // an offering without effective date sorts first, from either side
        OrderedOfferDTO dated = new OrderedOfferDTO();
        // The effective and expiry dates are set to the current time.
        dated.setEffDate(new Date());
        dated.setExpDate(new Date());
        // Both directions are checked, so a DTO with no effective date compares before a dated one
        // no matter which side calls compareTo.
        assertThat(new OrderedOfferDTO().compareTo(dated)).isNegative();
        assertThat(dated.compareTo(new OrderedOfferDTO())).isPositive();
    }

    @Test
    void eachOrderIsOneCrmCallWithTheControllersListEdits() throws Exception {
        // Left open with a trailing comma, so each call appends its own offering lists and closes
        // both objects.
        String head = "{\"params\":{\"groupId\":\"" + G1 + "\",\"mainOfferingId\":\"I7M1\",";
        // The request sends operType 9 and an oldOfferingInfo. Yet the outbound entry is expected
        // to carry operType "1", effType "1", quantity "1", flag "N" and no old list, so these
        // fields are set on the server, not taken from the client.
        postJson(c1(), G + "installGroupOffering", head + "\"offeringInfo\":[{\"offeringId\":\"I7A2\",\"operType\":\"9\"}],"
                + "\"oldOfferingInfo\":[{\"offeringId\":\"I7A1\"}]}}").andExpect(jsonPath("$.code").value("2001"));
        postJson(c1(), G + "deleteGroupOffering", head + "\"offeringInfo\":[{\"offeringId\":\"I7A1\",\"effType\":\"3\"}]}}")
                .andExpect(jsonPath("$.code").value("2001"));
        postJson(c1(), G + "changeGroupOffering", head + "\"offeringInfo\":[{\"offeringId\":\"I7A2\"}],\"oldOfferingInfo\":"
                + "[{\"offeringId\":\"I7A1\",\"offeringInstId\":\"I7GI1\",\"pkgOfferingId\":\"I7P1\",\"pkgOfferingInstId\":\"I7PI1\"}]}}")
                .andExpect(jsonPath("$.code").value("2001"));

        // All three calls go out on CRM_changeGroupOffering, so the list holds, in call order, the
        // install, the delete and the change.
        List<JsonNode> sent = orders("CRM_changeGroupOffering", G1);
        assertThat(sent).hasSize(3).allMatch(r -> r.path("body").path("custId").asText().equals("I7C1")
                && r.path("body").path("oldOfferingInfo").isNull() && r.path("beId").asText().equals("44"));
        // Compared as a whole JSON string, so the field order and the explicit nulls are part of
        // what is checked. Serializing in another order or leaving out nulls would fail here.
        assertThat(sent.get(0).path("body").path("offeringInfo").toString())
                .isEqualTo("[{\"operType\":\"1\",\"offeringId\":\"I7A2\",\"offeringInstId\":null,\"effType\":\"1\",\"quantity\":\"1\","
                        + "\"primaryOfferingFlag\":\"N\",\"pkgOfferingId\":null,\"pkgOfferingInstId\":null,\"offeringAttrInfoList\":null}]");
        // the cancel is resolved to the group's instance, keeping the chosen effType
        JsonNode cancel = sent.get(1).path("body").path("offeringInfo");
        assertThat(cancel).hasSize(1);
        // Joined, this gives "2" + "I7GI1" + "I7P1" + "I7PI1" + "3". The request named only I7A1,
        // so the instance and package ids come from the group's instance row I7GI1.
        assertThat(cancel.get(0).path("operType").asText() + cancel.get(0).path("offeringInstId").asText()
                + cancel.get(0).path("pkgOfferingId").asText() + cancel.get(0).path("pkgOfferingInstId").asText()
                + cancel.get(0).path("effType").asText()).isEqualTo("2I7GI1I7P1I7PI13");
        // the new entry takes the old one's package; the old one follows without package ids
        JsonNode change = sent.get(2).path("body").path("offeringInfo");
        assertThat(change).hasSize(2);
        assertThat(change.get(0).path("operType").asText() + change.get(0).path("offeringId").asText()
                + change.get(0).path("pkgOfferingId").asText()).isEqualTo("1I7A2I7P1");
        // The second entry cancels the old instance I7GI1 with operType "2".
        assertThat(change.get(1).path("operType").asText() + change.get(1).path("offeringInstId").asText()).isEqualTo("2I7GI1");
        // isNull holds only for an explicit JSON null. A field that is absent gives a missing node
        // and would fail this check.
        assertThat(change.get(1).path("pkgOfferingId").isNull() && change.get(1).path("pkgOfferingInstId").isNull()).isTrue();
    }

    @Test
    void refusalsStopBeforeTheCrmAndACrmFailureIsOutboundFail() throws Exception {
        // Shared tail that closes params and the root object after the group and main offering
        // fields.
        String offer = "\"offeringInfo\":[{\"offeringId\":\"I7A2\"}],\"oldOfferingInfo\":[{\"offeringId\":\"I7A1\"}]}}";
        // Each row holds the endpoint, group id, main offering id and expected code. Every case is
        // expected to be refused before any CRM request, and the empty checks at the end confirm
        // this for groups 02, 03 and 04.
        String[][] cases = {
                {"installGroupOffering", "7700000002", "I7M1", "5002"}, // another customer's group
                {"changeGroupOffering", "7700000003", "I7M1", "4015"}, // inactive
                {"deleteGroupOffering", G1, "I7M1", "4014"}, // not ordered by the group
                {"deleteGroupOffering", "7700000004", "I7M5", "5005"}}; // net voice
        for (String[] c : cases) {
            postJson(c1(), G + c[0], "{\"params\":{\"groupId\":\"" + c[1] + "\",\"mainOfferingId\":\"" + c[2] + "\"," + offer)
                    .andExpect(jsonPath("$.code").value(c[3]));
        }
        // Removing a member from group 04 is refused with the same code as deleting an offering of
        // group 04.
        postJson(c1(), G + "groupMemberDel", "{\"params\":{\"groupId\":\"7700000004\",\"mainOfferingId\":\"I7M5\",\"msisdn\":\"1\"}}")
                .andExpect(jsonPath("$.code").value("5005"));
        // Group 02 belongs to I7C2, so this quota change is refused with 5002, like the install on
        // group 02.
        postJson(c1(), G + "quotaDelete", "{\"params\":{\"groupId\":\"7700000002\",\"msisdn\":\"17700000004\"}}")
                .andExpect(jsonPath("$.code").value("5002"));
        // With groupId absent the code is 4013, and the message names the missing field.
        postJson(c1(), G + "installGroupOffering", "{\"params\":{\"mainOfferingId\":\"I7M1\"," + offer)
                .andExpect(jsonPath("$.code").value("4013")).andExpect(jsonPath("$.msg").value("groupId不能为空"));
        // Group 05 passes every local check and is sent to the CRM. The failed reply comes back as
        // 5023, with the service name, error code and text in msg.
        postJson(c1(), G + "installGroupOffering", "{\"params\":{\"groupId\":\"7700000005\",\"mainOfferingId\":\"I7M1\"," + offer)
                .andExpect(jsonPath("$.code").value("5023"))
                .andExpect(jsonPath("$.msg").value("调用反向接口CRM_changeGroupOffering失败,error:9,group locked"));
        assertThat(orders("CRM_changeGroupOffering", "7700000002")).isEmpty();
        assertThat(orders("CRM_changeGroupOffering", "7700000003")).isEmpty();
        assertThat(orders("CRM_changeGroupOffering", "7700000004")).isEmpty();
        // The refused quota delete on group 02 is also checked on the quota service.
        assertThat(orders("CRM_changeGroupMemberQuota", "7700000002")).isEmpty();
    }

    @Test
    void memberListsHoldTheUsersGroupWithTotals() throws Exception {
        String g1 = "{\"params\":{\"groupId\":\"" + G1 + "\",\"status\":";
        // Status "0" is expected to return all three members of group 01, including 770003 with
        // its other member status.
        postJson(c1(), G + "queryMemberInfo", g1 + "\"0\"}}").andExpect(jsonPath("$.total").value(3));
        // Status "1" leaves 770001 and 770002. Page 2 of size 1 holds 17700000002, so 17700000001
        // sorts first.
        postJson(c1(), G + "queryMemberInfoOfFuse", g1 + "\"1\"},\"page\":{\"index\":2,\"size\":1}}")
                .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows[*].msisdn", contains("17700000002")));
        // this one passes "0" on as a status
        postJson(c1(), G + "queryMemberInfoOfNetVoice", g1 + "\"0\"}}").andExpect(jsonPath("$.total").value(0));
        // Group 02 belongs to another customer. The query returns an empty list rather than the
        // 5002 refusal that the order endpoints give.
        postJson(c1(), G + "queryMemberInfo", "{\"params\":{\"groupId\":\"7700000002\"}}").andExpect(jsonPath("$.total").value(0));
        String sims = "{\"params\":{\"groupId\":\"" + G1 + "\",\"mainOfferingType\":\"1\",";
        // Of the three members, 770002 has no limit and 770001 has the earliest activation, which
        // leaves 770003 as the one expected row.
        postJson(c1(), G + "querySimListFromGroup", sims + "\"isLimit\":\"Y\",\"activeDateStart\":\"1769904000\"}}")
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[*].msisdn", contains("17700000003")));
        // Only card 01's limit of 100 reaches 60: card 03 has 50 and card 02 none.
        postJson(c1(), G + "querySimListFromGroup", sims + "\"limitValStart\":\"60\"}}")
                .andExpect(jsonPath("$.rows[*].msisdn", contains("17700000001")));
        // Without mainOfferingType the query is refused, and the message names that field.
        postJson(c1(), G + "querySimListFromGroup", "{\"params\":{\"groupId\":\"" + G1 + "\"}}")
                .andExpect(jsonPath("$.msg").value("mainOfferingType不能为空"));
    }

    @Test
    void quotasAndOneMemberLeaving() throws Exception {
        // Left open, so each quota call can add limitValue before closing.
        String m1 = "{\"params\":{\"groupId\":\"" + G1 + "\",\"msisdn\":\"17700000001\"";
        // limitValue comes back as the number 100.0 from the member row, and currentUsage as 95
        // from the later usage row.
        postJson(c1(), G + "queryQuotaInfo", m1 + "}}").andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].limitValue").value(100.0)).andExpect(jsonPath("$.rows[0].currentUsage").value(95));
        postJson(c1(), G + "quotaInstall", m1 + ",\"limitValue\":\"300\"}}").andExpect(jsonPath("$.code").value("2001"));
        postJson(c1(), G + "quotaModify", m1 + ",\"limitValue\":\"150.5\"}}").andExpect(jsonPath("$.code").value("2001"));
        postJson(c1(), G + "quotaDelete", m1 + "}}").andExpect(jsonPath("$.code").value("2001"));
        // The expected operType is 1 for install, 3 for modify and 2 for delete, with limitValue
        // passed on as text ("150.5"). asText("-") turns an absent or null limit into "-", as
        // expected for the delete.
        assertThat(orders("CRM_changeGroupMemberQuota", G1)).extracting(r -> r.path("body").path("operType").asText()
                + "/" + r.path("body").path("limitValue").asText("-")).containsExactly("1/300", "3/150.5", "2/-");
        // The member removal goes out as one CRM_delGroupMember request carrying the msisdn and
        // the session's BE 44.
        postJson(c1(), G + "groupMemberDel", m1 + ",\"mainOfferingId\":\"I7M1\"}}").andExpect(jsonPath("$.code").value("2001"));
        assertThat(orders("CRM_delGroupMember", G1)).singleElement()
                .matches(r -> r.path("body").path("msisdn").asText().equals("17700000001") && r.path("beId").asText().equals("44"));
    }

    @Test
    void batchJoinAndLeaveRecordBadAndForeignCards() throws Exception {
        // Four rows: card 01, card 04 of customer I7C2, the malformed "12345", and card 05, which
        // belongs to I7C1 but to no group.
        long add = upload("i7add.xlsx", "17700000001", "17700000004", "12345", "17700000005");
        postJson(c1(), G + "batchGroupMemberAdd", "{\"params\":{\"groupId\":\"" + G1 + "\",\"mainOfferingId\":\"I7M1\",\"id\":" + add + "}}")
                .andExpect(jsonPath("$.code").value("2001"));
        // The add runs as a background task. The order is read only once the task row for I7C1
        // shows COMPLETED.
        assertThat(awaitTask("groupMemAddTask", "I7C1")).containsEntry("STATUS", "COMPLETED");
        // The first batch request for group 01. The later batch delete adds a second one.
        JsonNode order = orders("CRM_batchChangeGroupMemberByFile", G1).get(0).path("body");
        assertThat(order.path("operType").asText()).isEqualTo("1");
        // Rejected cards are stored under the order's cmpOrderId. Ordering by MSISDN as text puts
        // "12345" before "17700000004".
        assertThat(jdbc.queryForList("SELECT MSISDN || ':' || ERROR_DESC FROM CM_SUBS_RESULT WHERE CMP_ORDER_ID = ? ORDER BY MSISDN",
                String.class, order.path("cmpOrderId").asText())).containsExactly("12345:卡号格式错误", "17700000004:该卡不属于此集团");
        // Only the accepted cards 01 and 05 are written to the outbound file, in upload order,
        // each ending in CRLF.
        assertThat(Files.readString(new File("target/test-data/dest", order.path("fileName").asText()).toPath()))
                .isEqualTo("17700000001\r\n17700000005\r\n");

        long del = upload("i7del.xlsx", "17700000002");
        postJson(c1(), G + "batchGroupMemberDelByFile", "{\"params\":{\"groupId\":\"" + G1 + "\",\"mainOfferingId\":\"I7M1\",\"id\":" + del + "}}")
                .andExpect(jsonPath("$.code").value("2001"));
        assertThat(awaitTask("groupMemDelTask", "I7C1")).containsEntry("STATUS", "COMPLETED");
        // The add and the delete go out on the same service, told apart by operType, in that
        // order.
        assertThat(orders("CRM_batchChangeGroupMemberByFile", G1)).extracting(r -> r.path("body").path("operType").asText())
                .containsExactly("1", "2");
    }

    /** An uploaded xlsx (header, then one MSISDN a row) with its FILE_INFO and FILE_PROCESS rows; the upload's id. */
    private long upload(String name, String... msisdns) throws Exception {
        // Made absolute, so FILE_PATH holds a path that does not depend on the working directory
        // of whatever reads it.
        File dir = new File("target/test-data/i7").getAbsoluteFile();
        // The result is ignored. A directory left by an earlier call is fine.
        dir.mkdirs();
        // Both resources are closed at the end of the block, so the file is complete on disk
        // before the rows that point at it are inserted.
        try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            XSSFSheet sheet = wb.createSheet();
            // Row 0 is the header, so the MSISDNs start at row 1.
            sheet.createRow(0).createCell(0).setCellValue("MSISDN");
            for (int i = 0; i < msisdns.length; i++) {
                sheet.createRow(i + 1).createCell(0).setCellValue(msisdns[i]);
            }
            wb.write(out);
        }
        // The directory and the file name are stored separately, with status UPLOADED.
        jdbc.update("INSERT INTO FILE_INFO (FILE_NAME, FILE_PATH, STATUS) VALUES (?, ?, 'UPLOADED')", name, dir.getPath());
        // MAX(ID) links the process row to the newest FILE_INFO row with this name, in case the
        // same name was uploaded before.
        jdbc.update("INSERT INTO FILE_PROCESS (FILE_ID, CUST_ID) SELECT MAX(ID), 'I7C1' FROM FILE_INFO WHERE FILE_NAME = ?", name);
        // Returns the newest FILE_PROCESS id for the file name. The batch endpoints take this
        // value as their "id" parameter.
        return jdbc.queryForObject("SELECT MAX(P.ID) FROM FILE_PROCESS P JOIN FILE_INFO F ON F.ID = P.FILE_ID WHERE F.FILE_NAME = ?",
                Long.class, name);
    }
}
