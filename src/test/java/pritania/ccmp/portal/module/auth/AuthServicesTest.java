/*
 * Exercises the operation log, role and permission-point services, plus dictionary lookup and the
 * response advice, against the in-memory database. Each test seeds its own rows with JdbcTemplate
 * before calling the services. Shared role rows are upserted with MERGE, so reruns do not
 * duplicate them. Rows keyed by the test customers C1 and C2 are deleted and then inserted again.
 */
package pritania.ccmp.portal.module.auth;

import static org.assertj.core.api.Assertions.assertThat;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import pritania.ccmp.portal.PortalTestBase;
import pritania.ccmp.portal.common.Dictionary;
import pritania.ccmp.portal.common.DictionaryField;
import pritania.ccmp.portal.common.DictionaryGroupNames;
import pritania.ccmp.portal.common.interceptor.DictionaryAdvice;
import pritania.ccmp.portal.common.utils.DictionaryUtil;
import pritania.ccmp.portal.common.web.Result;
import pritania.ccmp.portal.module.auth.model.Auth;
import pritania.ccmp.portal.module.auth.model.OperLog;
import pritania.ccmp.portal.module.auth.model.Role;
import pritania.ccmp.portal.module.auth.model.SysDictionary;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.auth.service.OperLogService;
import pritania.ccmp.portal.module.auth.service.RoleService;
import pritania.ccmp.portal.module.auth.service.UserOperService;

/** Operator I9OP1 with role I9R1 (points 1001-1003), I9OP2 administrator; dictionary from the reference rows. */
class AuthServicesTest extends PortalTestBase {

    /**
     * Customer ids reserved for this class, so its deletes and counts do not touch other tests'
     * rows.
     */
    static final String C1 = "909021";
    static final String C2 = "909022";

    @Autowired
    OperLogService logs;

    @Autowired
    RoleService roles;

    @Autowired
    UserOperService opers;

    @Autowired
    DictionaryAdvice advice;

    @Test
    void operationLog() {
        // Clears rows from earlier runs so the counts below are exact.
        jdbc.update("DELETE FROM OPER_LOG WHERE CUST_ID IN (?, ?)", C1, C2);
        // Seeds two C1 rows (Alice's login, Bob's export) and one C2 row whose content also
        // contains "export", so that C2 row must stay out of every C1 query.
        jdbc.update("INSERT INTO OPER_LOG (OPER_ID, OPER_NAME, OPER_CONTENT, OPER_TIME, CUST_ID) VALUES ('I9OP1', 'Alice',"
                + " 'login', '2024-03-01', ?), ('I9OP2', 'Bob', 'export cards', '2024-03-02', ?),"
                + " ('I9OP3', 'Carl', 'export cards', '2024-03-04', ?)", C1, C1, C2);
        OperLog entry = new OperLog();
        entry.setOperId("I9OP1");
        entry.setOperName("Alice");
        entry.setOperContent("export usage");
        entry.setCustId(C1);
        // saveOperLog reports one inserted row.
        assertThat(logs.saveOperLog(entry)).isEqualTo(1);

        OperLog query = new OperLog();
        query.setCustId(C1);
        query.setOperId("I9OP1");
        // With operId I9OP1 and this start time the count is 1: the seeded login row is earlier,
        // so only the newly saved entry is counted.
        query.setStartTime(Timestamp.valueOf("2024-03-02 00:00:00"));
        assertThat(logs.queryOperLogCountMovers(query)).isEqualTo(1);
        query.setCondition("export");
        // Adding condition "export" raises the count to 2 even though operId is still I9OP1. Bob's
        // "export cards" row is now included, while Carl's C2 row with the same content is not.
        assertThat(logs.queryOperLogCountMovers(query)).isEqualTo(2);
        assertThat(logs.getOperLogList(query, null)).extracting(OperLog::getOperContent)
                .containsExactly("export usage", "export cards");
        User user = new User();
        user.setCustId(C1);
        // Alice has two C1 rows (the seeded one and the saved one) yet is listed once, and Carl,
        // who is only in C2, is absent.
        assertThat(logs.getUser(user)).containsExactly("Alice", "Bob");
    }

    @Test
    void rolesAndPermissionPoints() {
        // MERGE with KEY upserts, so reruns reuse the same role rows instead of failing on
        // duplicates.
        jdbc.update("MERGE INTO SYS_ROLE KEY (ROLE_ID) VALUES ('I9R1', 'I9 role', '1')");
        jdbc.update("MERGE INTO SYS_ROLE_AUTH KEY (ROLE_ID, AUTH_ID) VALUES ('I9R1', '1001'), ('I9R1', '1002'), ('I9R1', '1003')");
        // I9OP2 gets role '1', which isAdmin is expected to treat as administrator.
        jdbc.update("MERGE INTO SYS_OPER_ROLE KEY (OPER_ID, ROLE_ID) VALUES ('I9OP1', 'I9R1'), ('I9OP2', '1')");
        jdbc.update("DELETE FROM SYS_CUST_AUTH WHERE CUST_ID IN (?, ?)", C1, C2);
        // C1 may use points 1002, 1003 and 1005. Point 1005 is outside role I9R1, and 1001 is
        // outside C1.
        jdbc.update("INSERT INTO SYS_CUST_AUTH VALUES (?, '1002'), (?, '1003'), (?, '1005')", C1, C1, C1);

        assertThat(roles.getRoleList("1", "44", "I9R1")).extracting(Role::getRoleName).containsExactly("I9 role");
        assertThat(roles.getRoleListByOperId("I9OP1")).extracting(Role::getRoleId).containsExactly("I9R1");
        Role role = new Role();
        role.setRoleId("I9R1");
        assertThat(roles.getRoleListContainAuths(role).get(0).getAuths()).extracting(Auth::getAuthId)
                .containsExactly("1001", "1002", "1003");
        assertThat(roles.isAdmin("I9OP2")).isTrue();
        assertThat(roles.isAdmin("I9OP1")).isFalse();

        // the operator's points within the enterprise's
        assertThat(opers.listAuth("I9OP1", C1)).extracting(Auth::getAuthId).containsExactly("1002", "1003");
        // An empty operator id yields null, not an empty list.
        assertThat(opers.listAuth("", C1)).isNull();
        assertThat(opers.getAuthListByUrl("/offering/group/queryMemberInfo")).extracting(Auth::getAuthId)
                .containsExactly("1002");
        // C1 has three point rows (1002, 1003, 1005), so the result has size 3.
        assertThat(opers.getECAuthList(C1, "1")).hasSize(3);
        // After addCustAuth, C2 is expected to hold exactly as many points as template '1' has
        // rows in SYS_AUTH_TEMPLATE.
        opers.addCustAuth(C2, "1", "1");
        assertThat(opers.getECAuthList(C2, null)).hasSize(
                jdbc.queryForObject("SELECT COUNT(*) FROM SYS_AUTH_TEMPLATE WHERE TEMP_ID = '1'", Integer.class));
    }

    @Dictionary
    static class Card {
        @DictionaryField(groupName = DictionaryGroupNames.CARD_STATUS)
        String status = "1";
        @DictionaryField(groupName = DictionaryGroupNames.CARD_STATUS)
        Integer code;
        String msisdn = "19090000041";
        List<Object> members;
        @Dictionary
        Role role;
    }

    @Test
    void lookups() {
        // Code 2 of card_status resolves to an entry, while code 3 is not in the group and gives
        // null.
        assertThat(DictionaryUtil.getValue("2", "card_status").getName()).isEqualTo("已激活");
        assertThat(DictionaryUtil.getValue("3", "card_status")).isNull();
        // The group's codes come back in ascending order, with 3 and 5 absent.
        assertThat(DictionaryUtil.getDictionaryByGroup("card_status"))
                .extracting(SysDictionary::getCode).containsExactly("1", "2", "4", "6", "7", "8", "9");
        assertThat(DictionaryUtil.getProvince("44").getProvinceName()).isEqualTo("广东");
        assertThat(DictionaryUtil.getProvince("99")).isNull();
    }

    @Test
    void adviceTurnsCodesIntoEntries() {
        Card card = new Card();
        card.status = "4";
        card.code = 9;
        card.members = List.of(new Card());
        card.role = new Role();
        Result<Object> body = Result.ok(2L, 2, List.of(card, "plain"));
        // Only the body matters to the advice here, so the other five arguments are null.
        Result<?> result = (Result<?>) advice.beforeBodyWrite(body, null, null, null, null, null);

        // Each @Dictionary row becomes a Map whose coded fields hold SysDictionary entries: String
        // "4" maps to 停机 and Integer 9 to 已销户, so both field types are looked up.
        Map<?, ?> row = (Map<?, ?>) result.getRows().get(0);
        assertThat(((SysDictionary) row.get("status")).getName()).isEqualTo("停机");
        assertThat(((SysDictionary) row.get("code")).getName()).isEqualTo("已销户");
        assertThat(row.get("msisdn")).isEqualTo("19090000041");
        // The role is passed through as the same object rather than converted into a Map.
        assertThat(row.get("role")).isSameAs(card.role);
        // Elements of nested lists are converted too. The nested Card's default status "1" maps to
        // 待激活, and its null code stays null.
        Map<?, ?> member = (Map<?, ?>) ((List<?>) row.get("members")).get(0);
        assertThat(((SysDictionary) member.get("status")).getName()).isEqualTo("待激活");
        assertThat(member.get("code")).isNull();
        // A row without @Dictionary, here a plain String, is left as it is.
        assertThat(result.getRows().get(1)).isEqualTo("plain");
    }
}
