/*
 * Drives the /security endpoints through signed-in JSON posts for customers I6C1 and I6C2, on rows
 * that rows() inserts once for the class. The endpoints list IMEI data, bind or unbind cards
 * through CRM_changeSubscriberOffering requests, keep notification settings in REMIND_LIMIT_SUBS,
 * and list the notification history and its details. Tests read the outbound requests back from
 * OUTSIDE and filter them by msisdn. The settings test writes only I6C2's rows, so I6C1's data
 * stays as seeded for the other tests.
 */
package pritania.ccmp.portal.module.securcontrol;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.everyItem;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import com.fasterxml.jackson.databind.JsonNode;

import pritania.ccmp.portal.PortalTestBase;

/** The /security endpoints for customers I6C1 (four cards) and I6C2, and the CRM stand-in (failure: msisdn 13960000999). */
class SecurityControllerTest extends PortalTestBase {

    private static final String S = "/security/";
    /**
     * Static and set before the inserts, so the rows are inserted once for every test in the class
     * and a failed insert is not retried.
     */
    private static boolean made;

    @BeforeEach
    void rows() {
        if (made) {
            return;
        }
        made = true;
        // cards 01 (no separation instance) and 02 (unbound) first, so a scan order would put them before 03 and 04
        jdbc.update("INSERT INTO CM_SUBSCRIBER (SUBS_ID, MSISDN, CUST_ID, BE_ID, STATUS) VALUES (6101, '1396000001', 'I6C1', '44', '2'),"
                + " (6102, '1396000002', 'I6C1', '44', '2'), (6103, '1396000003', 'I6C1', '44', '2'),"
                + " (6104, '1396000004', 'I6C1', '44', '2'), (6111, '1396000011', 'I6C2', '44', '2')");
        // Card 6101 has only a primary offering. Every other card has an instance of offering
        // 21000008, so queryImei counts three cards for I6C1.
        jdbc.update("INSERT INTO SUBS_OFFERING_INST (OFFERING_INST_ID, SUBS_ID, OFFERING_ID, PRIMARY_FLAG) VALUES"
                + " ('I6M1', 6101, 'I6P', 'Y'), ('I6S2', 6102, '21000008', 'N'), ('I6S3', 6103, '21000008', 'N'),"
                + " ('I6S4', 6104, '21000008', 'N'), ('I6S11', 6111, '21000008', 'N')");
        // Card 03 has no value for property 3500000039, while cards 04 and 11 do. The expected
        // bandedWay and imei values for cards 03 and 04 come from these rows.
        jdbc.update("INSERT INTO SUBS_OFFERING_INST_PROP (OFFERING_INST_ID, PROP_ID, PROP_VALUE) VALUES"
                + " ('I6S3', '3500000037', '2'), ('I6S3', '3500000038', '2'), ('I6S3', '3500000040', '86123456'),"
                + " ('I6S4', '3500000037', '1'), ('I6S4', '3500000038', '1'), ('I6S4', '3500000039', '861234567890123'),"
                + " ('I6S4', '3500000040', '86123456'), ('I6S11', '3500000037', '1'), ('I6S11', '3500000038', '1'),"
                + " ('I6S11', '3500000039', '861234567890123')");
        // getNotifySet is expected to show this phone as the default sendAddress.
        jdbc.update("INSERT INTO EC_ADMIN (CUST_ID, PHONE) VALUES ('I6C1', '13860000001'), ('I6C2', '13860000002')");
        // Send times are relative to NOW(), so the six-month history floor gives the same result
        // whenever the test runs. I6d falls before the floor, and I6e belongs to I6C2.
        jdbc.update("INSERT INTO REMIND_CONTENT (CUST_ID, REMIND_CONFIG_ID, CONTENT, SEND_TIME) VALUES"
                + " ('I6C1', '1228380010', 'I6a <2025-03-01 00:00:00> - <2025-03-10 00:00:00>', DATEADD('DAY', -5, NOW())),"
                + " ('I6C1', '1228380013', 'I6b <2025-03-02 08:00:00> <low>', DATEADD('DAY', -4, NOW())),"
                + " ('I6C1', '1228380019', 'I6c <2025-03-03 00:00:00> - <2025-03-04 00:00:00>', DATEADD('DAY', -1, NOW())),"
                + " ('I6C1', '1228380001', 'I6d', DATEADD('MONTH', -8, NOW())),"
                + " ('I6C2', '1228380010', 'I6e', DATEADD('DAY', -2, NOW()))");
        // Record I6a's window contains the type 6 row for card 01 and the type 7 row for card 02.
        // Card 03's row has another type, card 04's is after the window, and card 11 belongs to
        // I6C2.
        jdbc.update("INSERT INTO PM_OFFERING_NOTIFY (CUST_ID, NOTIFY_TYPE, MSISDN, OCCURRENCE_TIME) VALUES"
                + " ('I6C1', 6, '1396000001', '2025-03-02 10:00:00'), ('I6C1', 7, '1396000002', '2025-03-05 10:00:00'),"
                + " ('I6C1', 1, '1396000003', '2025-03-05 10:00:00'), ('I6C1', 6, '1396000004', '2025-03-20 10:00:00'),"
                + " ('I6C2', 6, '1396000011', '2025-03-03 10:00:00')");
        // A2 is an hour after the only date token in record I6b, so details for I6b return A1
        // alone.
        jdbc.update("INSERT INTO PM_OFFERING_MONEY_NOTIFY (CUST_ID, NOTIFY_TYPE, ACCT_NAME, OCCURRENCE_TIME) VALUES"
                + " ('I6C1', 1, 'A1', '2025-03-02 08:00:00'), ('I6C1', 1, 'A2', '2025-03-02 09:00:00')");
        // Both rows share one time inside record I6c's window. Only I6C1's row is expected.
        jdbc.update("INSERT INTO PM_SIM_SEPARATE (CUST_ID, MSISDN, NEW_IMEI, OCCURRENCE_TIME) VALUES"
                + " ('I6C1', '1396000004', '869999', '2025-03-03 12:00:00'), ('I6C2', '1396000011', '869998', '2025-03-03 12:00:00')");
    }

    private MockHttpSession c1() throws Exception {
        // Each call signs in again as operator op1 for I6C1 with BE 44.
        return signIn("op1", "I6C1", "44");
    }

    @Test
    void imeiListIsPagedAndCountsOnlyWithoutTotal() throws Exception {
        // The body names I6C2, yet the rows are I6C1's three cards with offering 21000008, so the
        // customer comes from the session. Page 1 of size 2 holds cards 02 and 03, and the tac
        // shown is card 03's property value.
        postJson(c1(), S + "queryImei", "{\"page\":{\"index\":1,\"size\":2},\"params\":{\"custId\":\"I6C2\"}}")
                .andExpect(jsonPath("$.code").value("2001")).andExpect(jsonPath("$.total").value(3))
                .andExpect(jsonPath("$.rows[*].msisdn", contains("1396000002", "1396000003")))
                .andExpect(jsonPath("$.rows[1].tac").value("86123456"));
        // A total already in the page is returned as is (99) and no count is run. Page 2 holds the
        // third card, 04.
        postJson(c1(), S + "queryImei", "{\"page\":{\"index\":2,\"size\":2,\"total\":99},\"params\":{}}")
                .andExpect(jsonPath("$.total").value(99)).andExpect(jsonPath("$.rows[*].msisdn", contains("1396000004")));
    }

    @Test
    void bandedCardsComeFirstWithWayAndImeiOrTac() throws Exception {
        // Cards 03 and 04 have book 1 and come first, ahead of 01 and 02 with book 0. The total
        // counts all four cards.
        postJson(c1(), S + "querySimBanding", "{\"params\":{}}")
                .andExpect(jsonPath("$.total").value(4))
                .andExpect(jsonPath("$.rows[*].msisdn", contains("1396000003", "1396000004", "1396000001", "1396000002")))
                .andExpect(jsonPath("$.rows[*].book", contains(1, 1, 0, 0)))
                .andExpect(jsonPath("$.rows[0].bandedWay").value("2")).andExpect(jsonPath("$.rows[0].imei").value("86123456"))
                .andExpect(jsonPath("$.rows[1].bandedWay").value("1")).andExpect(jsonPath("$.rows[1].imei").value("861234567890123"));
        // the first page holds the banded cards, the count covers all
        postJson(c1(), S + "querySimBanding", "{\"page\":{\"index\":1,\"size\":2},\"params\":{}}")
                .andExpect(jsonPath("$.total").value(4)).andExpect(jsonPath("$.rows[*].book", contains(1, 1)));
        // the cards under one IMEI: by IMEI or its TAC, the customer's only
        postJson(c1(), S + "querySimBanding", "{\"params\":{\"imei\":\"861234567890123\"}}")
                .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows[*].msisdn", contains("1396000003", "1396000004")));
        // Filtering by IMEI together with book 0 is refused with 4013.
        postJson(c1(), S + "querySimBanding", "{\"params\":{\"imei\":\"861234567890123\",\"book\":0}}")
                .andExpect(jsonPath("$.code").value("4013"));
    }

    @Test
    void bindAndUnbindSendTheOrderAndACrmFailureIsOutboundFail() throws Exception {
        // A bind request for card 02: bandedWay 2, imei 86555555, isBand 1.
        String bind = "{\"params\":{\"bandedWay\":\"2\",\"msisdn\":\"1396000002\",\"isBand\":\"1\",\"beId\":\"44\","
                + "\"subsId\":\"6102\",\"custId\":\"I6C1\",\"mainOfferingId\":\"I6P\",\"imei\":\"86555555\"}}";
        postJson(c1(), S + "imeiBandingOperation", bind).andExpect(jsonPath("$.code").value("2001"));
        // The first offering entry of the newest order for card 02.
        JsonNode offer = lastOrder("1396000002").path("body").path("offeringInfo").path(0);
        assertThat(offer.path("operType").asText()).isEqualTo("1");
        // The attributes sent carry 2, 2 and 86555555, in that order, taken from the request's
        // bandedWay and imei.
        assertThat(offer.path("offeringAttrInfoList").findValuesAsText("propValue")).containsExactly("2", "2", "86555555");
        // the order names the signed-in customer, whatever the body says
        postJson(c1(), S + "imeiBandingOperation", bind.replace("I6C1", "I6C2")).andExpect(jsonPath("$.code").value("2001"));
        // The request named I6C2, but the order carries the session's customer.
        assertThat(lastOrder("1396000002").path("body").path("custId").asText()).isEqualTo("I6C1");

        // isBand "0" makes the same call an unbind.
        postJson(c1(), S + "imeiBandingOperation", bind.replace("\"isBand\":\"1\"", "\"isBand\":\"0\""))
                .andExpect(jsonPath("$.code").value("2001"));
        offer = lastOrder("1396000002").path("body").path("offeringInfo").path(0);
        assertThat(offer.path("operType").asText()).isEqualTo("2");
        // An unbind sends an explicit null attribute list.
        assertThat(offer.path("offeringAttrInfoList").isNull()).isTrue();

        // The CRM fails for this msisdn, and the failure comes back as 5023 with the service name,
        // error code and text in msg.
        postJson(c1(), S + "imeiBandingOperation", bind.replace("1396000002", "13960000999"))
                .andExpect(jsonPath("$.code").value("5023"))
                .andExpect(jsonPath("$.msg").value("调用反向接口CRM_changeSubscriberOffering失败,error:9,subscriber frozen"));
    }

    private JsonNode lastOrder(String msisdn) {
        List<JsonNode> orders = OUTSIDE.received("/ctboss/CRM_changeSubscriberOffering");
        // Keeps only the orders for this msisdn, in the order they were received.
        orders.removeIf(o -> !msisdn.equals(o.path("body").path("msisdn").asText()));
        // The newest order for the card. get throws if the card has no order at all.
        return orders.get(orders.size() - 1);
    }

    @Test
    void firstListingWritesTheDefaultsOnceAndSettingsChangeOneRow() throws Exception {
        // Uses I6C2, so the settings written here leave I6C1's rows untouched.
        MockHttpSession c2 = signIn("op2", "I6C2", "44");
        // Listing twice must still give seven rows, all enabled, both times.
        for (int i = 0; i < 2; i++) {
            postJson(c2, S + "queryNotifyList", "").andExpect(jsonPath("$.total").value(7))
                    .andExpect(jsonPath("$.rows[*].custId", everyItem(is("I6C2"))))
                    .andExpect(jsonPath("$.rows[*].remindStatus", everyItem(is(1))));
        }
        // Seven rows after two listings, so the defaults are written on the first listing only.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM REMIND_LIMIT_SUBS WHERE CUST_ID = 'I6C2'", Integer.class)).isEqualTo(7);
        // Query shared by the getNotifySet calls that follow.
        String get = "{\"params\":{\"configType\":0,\"remindType\":\"6,7\"}}";
        postJson(c2, S + "getNotifySet", get).andExpect(jsonPath("$.rows[0].sendAddress").value("13860000002"));

        // daily by SMS to another phone: config 1228380011; the admin's phone is stored as no address
        postJson(c2, S + "notifySet", "{\"params\":{\"configType\":0,\"remindType\":\"6,7\",\"timeType\":1,\"sendWay\":0,"
                + "\"sendAddress\":\"13700000000\"}}").andExpect(jsonPath("$.code").value("2001"));
        // timeType 1 with sendWay 0 maps to config 1228380011, and the other phone is stored.
        postJson(c2, S + "getNotifySet", get).andExpect(jsonPath("$.rows[0].remindConfigId").value("1228380011"))
                .andExpect(jsonPath("$.rows[0].sendAddress").value("13700000000"));
        // timeType 0 with the admin's own phone is expected to leave config 1228380010 enabled
        // with no stored address, as the query below checks.
        postJson(c2, S + "notifySet", "{\"params\":{\"configType\":0,\"remindType\":\"6,7\",\"timeType\":0,\"sendWay\":0,"
                + "\"sendAddress\":\"13860000002\"}}").andExpect(jsonPath("$.code").value("2001"));
        // Disables the one row given by its config id.
        postJson(c2, S + "notifySet", "{\"params\":{\"remindConfigId\":\"1228380019\",\"remindStatus\":0}}")
                .andExpect(jsonPath("$.code").value("2001"));
        // COALESCE shows a null address as "-". Only 1228380019 has status 0, and 1228380010 is on
        // with no address.
        assertThat(jdbc.queryForList("SELECT REMIND_CONFIG_ID || ':' || REMIND_STATUS || ':' || COALESCE(SEND_ADDRESS, '-') "
                + "FROM REMIND_LIMIT_SUBS WHERE CUST_ID = 'I6C2' AND (REMIND_STATUS = 0 OR REMIND_CONFIG_ID = '1228380010')",
                String.class)).containsExactlyInAnyOrder("1228380010:1:-", "1228380019:0:-");

        // daily by mail has no config; an unknown config changes no row
        postJson(c2, S + "notifySet", "{\"params\":{\"configType\":0,\"remindType\":\"1\",\"timeType\":1,\"sendWay\":1}}")
                .andExpect(jsonPath("$.code").value("4013")).andExpect(jsonPath("$.msg").value("通知类型的通知时间与通知方式不匹配!"));
        // A config id with no row is refused with 4013.
        postJson(c2, S + "notifySet", "{\"params\":{\"remindConfigId\":\"1228389999\",\"remindStatus\":0}}")
                .andExpect(jsonPath("$.code").value("4013"));
    }

    @Test
    void historyStartsNoEarlierThanSixMonthsAgo() throws Exception {
        // A start far in the past is raised to the six-month floor, which leaves out I6d. The
        // three remaining I6C1 records come newest first: I6c, I6b, I6a.
        postJson(c1(), S + "queryNotifyHistory", "{\"params\":{\"startTime\":\"2020-01-01 00:00:00\"}}")
                .andExpect(jsonPath("$.total").value(3))
                .andExpect(jsonPath("$.rows[*].content", contains(startsWith("I6c"), startsWith("I6b"), startsWith("I6a"))));
        // The time is formatted by the database from its own NOW(), the same clock the inserted
        // send times used.
        String twoDaysAgo = jdbc.queryForObject("SELECT FORMATDATETIME(DATEADD('DAY', -2, NOW()), 'yyyy-MM-dd HH:mm:ss')", String.class);
        // Only I6c, sent one day ago, falls after the two-day start.
        postJson(c1(), S + "queryNotifyHistory", "{\"page\":{\"index\":1,\"size\":5},\"params\":{\"startTime\":\"" + twoDaysAgo + "\"}}")
                .andExpect(jsonPath("$.total").value(1));
        // A start time in another format is refused with 5003.
        postJson(c1(), S + "queryNotifyHistory", "{\"params\":{\"startTime\":\"2025/01/01\"}}")
                .andExpect(jsonPath("$.code").value("5003"));
    }

    @Test
    void detailsOfARecordByConfigType() throws Exception {
        // Record ids are looked up by content prefix, because the ids are generated on insert.
        String a = id("I6a"), b = id("I6b"), c = id("I6c");
        // "6,7": both notify types in the record's window, each with its name
        postJson(c1(), S + "notifyDetails", "{\"params\":{\"id\":\"" + a + "\",\"remindType\":\"6,7\",\"configType\":0}}")
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows[*].msisdn", contains("1396000002", "1396000001")))
                .andExpect(jsonPath("$.rows[*].remindName", contains("套餐剩余量提醒", "套餐使用量提醒")));
        // With a single notify type the one row for card 01 comes back with no remindName. Only
        // the "6,7" request names each type.
        postJson(c1(), S + "notifyDetails", "{\"params\":{\"id\":\"" + a + "\",\"remindType\":\"6\",\"configType\":0}}")
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].remindName").doesNotExist());
        // no second date in the content: the window is the start time alone
        postJson(c1(), S + "notifyDetails", "{\"params\":{\"id\":\"" + b + "\",\"remindType\":\"1\",\"configType\":1}}")
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].acctName").value("A1"));
        // configType 2 reads the separation rows inside record I6c's window, so only card 04's new
        // IMEI is expected.
        postJson(c1(), S + "notifyDetails", "{\"params\":{\"id\":\"" + c + "\",\"remindType\":\"0\",\"configType\":2}}")
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].newImei").value("869999"));
    }

    private String id(String contentPrefix) {
        // The LIKE pattern is the prefix followed by %, so "I6a" matches only that record's
        // content.
        return jdbc.queryForObject("SELECT ID FROM REMIND_CONTENT WHERE CUST_ID = 'I6C1' AND CONTENT LIKE ?", String.class,
                contentPrefix + "%");
    }
}
