/*
 * Drives MonitorRuleService as a bean against a database and the outside test servers, which
 * record received requests and the jobs they hold. Static builders make a user, a full insert
 * request and a code-only request. A template row for I8T1 with action "1" is merged before each
 * test. Rules are created through insertRule and read back from RULE_USER_DEFINED, and each job's
 * cron is read from OUTSIDE.jobs(). The tests follow a rule from insert through pause, edit,
 * resume and delete, then check the status and owner guards and the validation of the request.
 * Each failure is matched by the message key it throws.
 */
package pritania.ccmp.portal.module.autorule;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.Map;

import org.assertj.core.api.ThrowableAssert.ThrowingCallable;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import pritania.ccmp.portal.PortalTestBase;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.autorule.model.vo.ModifyRequest;
import pritania.ccmp.portal.module.autorule.model.vo.MonitorRequest;
import pritania.ccmp.portal.module.autorule.service.MonitorRuleService;

/** The rule service as a bean, against the stand-in's scheduler paths. */
class MonitorRuleServiceTest extends PortalTestBase {

    @Autowired
    MonitorRuleService service;

    /**
     * Only the customer id and business entity "44" are set, and the cust id decides which rules
     * the user may act on.
     */
    static User user(String custId) {
        User user = new User();
        user.setCustId(custId);
        user.setBeId("44");
        return user;
    }

    /**
     * The request is valid against the I8T1 template. Interval type 2 with the interval in seconds
     * yields the whole-day crons that AutoRuleUtilTest checks.
     */
    static ModifyRequest request(String name, String intervalTime) {
        ModifyRequest req = new ModifyRequest();
        req.setDefinedRuleName(name);
        req.setRuleGeneralCode("I8T1");
        req.setTriggerParam(Map.of("usage", "100"));
        req.setActionCode("1");
        req.setActionParam(Map.of("perform", "13800000001"));
        req.setIntervalType(2);
        req.setIntervalTime(intervalTime);
        req.setMonitorRequest(new MonitorRequest());
        req.getMonitorRequest().setMonitorType("1");
        req.getMonitorRequest().setMonitorRange("2");
        return req;
    }

    /**
     * Pause, resume and delete need only the rule code.
     */
    static ModifyRequest byCode(String code) {
        ModifyRequest req = new ModifyRequest();
        req.setDefinedRuleCode(code);
        return req;
    }

    /** A rule template with action "1". */
    static void template(JdbcTemplate jdbc, String code) {
        // MERGE keyed on the code keeps re-runs from failing on an existing template row. The
        // action row is what makes action "1" acceptable.
        jdbc.update("MERGE INTO RULE_GENERAL_CONFIG (GENERAL_RULE_CODE) KEY (GENERAL_RULE_CODE) VALUES (?)", code);
        jdbc.update("MERGE INTO RULE_GENERAL_ACTION (GENERAL_RULE_CODE, ACTION_CODE) KEY (GENERAL_RULE_CODE, ACTION_CODE) "
                + "VALUES (?, '1')", code);
    }

    @BeforeEach
    void template() {
        template(jdbc, "I8T1");
    }

    /**
     * insertRule's own result is not used: the new code is found by customer and rule name, so
     * names must be unique per customer.
     */
    String insert(String custId, ModifyRequest req) {
        service.insertRule(user(custId), req);
        return jdbc.queryForObject("SELECT DEFINED_RULE_CODE FROM RULE_USER_DEFINED WHERE CUST_ID = ? AND DEFINED_RULE_NAME = ?",
                String.class, custId, req.getDefinedRuleName());
    }

    Map<String, Object> rule(String code) {
        return jdbc.queryForMap("SELECT * FROM RULE_USER_DEFINED WHERE DEFINED_RULE_CODE = ?", code);
    }

    /**
     * Jobs are keyed "autoRuleJobDetail." followed by the rule code.
     */
    String jobCron(String code) {
        return OUTSIDE.jobs().get("autoRuleJobDetail." + code).get("cronExpression").asText();
    }

    static void fails(ThrowingCallable call, String key) {
        // Errors carry an unresolved message placeholder, so the check compares the literal
        // "${autorule.<key>}" text.
        assertThatThrownBy(call).hasMessage("${autorule." + key + "}");
    }

    @Test
    void ruleLifeCycle() {
        User owner = user("880101");
        String code = insert("880101", request("I8 life", "7200"));
        // The generated code is the general code followed by twenty digits.
        assertThat(code).matches("I8T1\\d{20}");
        // 7200 seconds with type 2 gives a two-hour step over the whole day, stored on the rule
        // and sent to the job alike.
        assertThat(rule(code)).containsEntry("RULE_STATUS", "0").containsEntry("CRON_EXPRESSION", "0 0 0/2 * * ? *");
        assertThat(jobCron(code)).isEqualTo("0 0 0/2 * * ? *");

        service.pauseRule(owner, byCode(code));
        assertThat(rule(code)).containsEntry("RULE_STATUS", "1");
        // Pausing sends a request to /autorule/handle naming the rule code as jobName.
        assertThat(OUTSIDE.received("/autorule/handle")).anyMatch(r -> r.path("jobName").asText().equals(code));

        // a paused rule may be edited: the status stays, the job gets the new cron
        ModifyRequest edit = request("I8 life 2", "300");
        edit.setDefinedRuleCode(code);
        service.updateRule(owner, edit);
        assertThat(rule(code)).containsEntry("RULE_STATUS", "1").containsEntry("DEFINED_RULE_NAME", "I8 life 2");
        // Editing a paused rule replaces the job's cron: 300 seconds becomes a five-minute step.
        assertThat(jobCron(code)).isEqualTo("0 0/5 * * * ? *");

        service.resumeRule(owner, byCode(code));
        assertThat(rule(code)).containsEntry("RULE_STATUS", "0");

        // Delete only accepts a paused rule, so the rule is paused again first. Deleting marks it
        // status "2" and removes its job.
        service.pauseRule(owner, byCode(code));
        service.delRule(owner, byCode(code));
        assertThat(rule(code)).containsEntry("RULE_STATUS", "2");
        assertThat(OUTSIDE.jobs()).doesNotContainKey("autoRuleJobDetail." + code);
    }

    @Test
    void statusAndOwnerChecks() {
        User owner = user("880102");
        String code = insert("880102", request("I8 checks", "60"));
        // running: only pause, and only by the owner
        fails(() -> service.resumeRule(owner, byCode(code)), "defineRule.ruleStatusNotPause");
        fails(() -> service.delRule(owner, byCode(code)), "defineRule.ruleStatusNotPause");
        ModifyRequest edit = request("I8 checks", "60");
        edit.setDefinedRuleCode(code);
        fails(() -> service.updateRule(owner, edit), "defineRule.ruleStatusNotPause");
        // Another customer's attempt fails as not found, the same as an unknown code, so ownership
        // is enforced by the lookup itself.
        fails(() -> service.pauseRule(user("880199"), byCode(code)), "defineRule.notExists");
        fails(() -> service.pauseRule(owner, byCode("I8none")), "defineRule.notExists");

        service.pauseRule(owner, byCode(code));
        // Pausing twice fails with the not-running key.
        fails(() -> service.pauseRule(owner, byCode(code)), "defineRule.ruleStatusNotRunning");
        fails(() -> service.resumeRule(user("880199"), byCode(code)), "defineRule.notExists");
        // resume checks the stored send address
        jdbc.update("UPDATE RULE_USER_DEFINED SET ACTION_PARAM = '{\"perform\":\"\"}' WHERE DEFINED_RULE_CODE = ?", code);
        fails(() -> service.resumeRule(owner, byCode(code)), "defineRule.sendAddressNotExists");
        // The failed resume leaves the rule paused.
        assertThat(rule(code)).containsEntry("RULE_STATUS", "1");
    }

    @Test
    void requestChecks() {
        ModifyRequest req = request("I8 bad", "60");
        // The checks run in order: the general code must exist, then the action must be configured
        // for it, then the send address must be non-blank. Each step fixes the previous fault to
        // reach the next.
        req.setRuleGeneralCode("I8none");
        fails(() -> service.insertRule(user("880103"), req), "rule.notExists");
        req.setRuleGeneralCode("I8T1");
        req.setActionCode("9");
        fails(() -> service.insertRule(user("880103"), req), "rule.actionConfigError");
        // A perform value of only a space counts as missing.
        req.setActionParam(Map.of("perform", " "));
        fails(() -> service.insertRule(user("880103"), req), "defineRule.sendAddressNotExists");

        // interval 0: no cron, no job
        String code = insert("880103", request("I8 no job", "0"));
        assertThat(rule(code)).containsEntry("RULE_STATUS", "0").containsEntry("CRON_EXPRESSION", null);
        assertThat(OUTSIDE.jobs()).doesNotContainKey("autoRuleJobDetail." + code);
    }
}
