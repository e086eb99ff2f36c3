/*
 * Manages the lifecycle of a customer's user-defined monitoring rules: create, update, pause,
 * resume and delete. A rule's status is the string "0" (running) or "1" (paused). Insert starts a
 * rule as running. Pause needs a running rule. Update, resume and delete need a paused rule. Each
 * public operation first checks that the rule exists and belongs to the caller's customer. It then
 * pushes the change to CTBoss through protected hooks and to the scheduler, and writes the
 * database last, so a remote step that throws leaves the stored rows unchanged.
 * commonParamsTransformCheck builds and validates the DTO that insertRule and updateRule share.
 */
package pritania.ccmp.portal.module.autorule.service;

import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.ServiceException;
import pritania.ccmp.portal.common.client.ctboss.CTBossClient;
import pritania.ccmp.portal.common.client.ctboss.CTBossErrorCode;
import pritania.ccmp.portal.common.client.ctboss.model.CTBossRequest;
import pritania.ccmp.portal.common.client.ctboss.model.CTBossResponse;
import pritania.ccmp.portal.common.client.scheduler.ScheduleClient;
import pritania.ccmp.portal.common.client.scheduler.model.ScheduleEntity;
import pritania.ccmp.portal.common.utils.JsonUtils;
import pritania.ccmp.portal.common.utils.SerialEnum;
import pritania.ccmp.portal.common.validate.Assert;
import pritania.ccmp.portal.common.web.Result;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.autorule.mapper.common.RuleMonitorSubscriberMapper;
import pritania.ccmp.portal.module.autorule.mapper.common.RuleUserDefinedMapper;
import pritania.ccmp.portal.module.autorule.model.dto.DefinedRuleDTO;
import pritania.ccmp.portal.module.autorule.model.dto.MonitorDTO;
import pritania.ccmp.portal.module.autorule.model.vo.ModifyRequest;
import pritania.ccmp.portal.module.autorule.model.vo.MonitorRequest;
import pritania.ccmp.portal.module.autorule.model.vo.RuleGeneralActionVo;
import pritania.ccmp.portal.module.autorule.model.vo.RuleGeneralConfigVo;
import pritania.ccmp.portal.module.autorule.model.vo.ctbossmutual.ModifyCtbossRuleRequest;
import pritania.ccmp.portal.module.autorule.util.AutoRuleConstants;
import pritania.ccmp.portal.module.autorule.util.CronUtil;
import pritania.ccmp.portal.module.autorule.util.HandleDataUtil;
import pritania.ccmp.portal.module.diag.utils.StringUtils;
import pritania.ccmp.portal.module.task.model.BatchTaskType;
import pritania.ccmp.portal.module.task.service.TaskService;
import pritania.ccmp.portal.module.task.service.TaskTypeRegister;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under an explicit bean name. The section of protected methods near the end holds the
 * CTBoss and scheduler steps that the public operations call.
 */
@Service("baseMonitorRuleService")
public class MonitorRuleService {
    private static final Logger log = LoggerFactory.getLogger(MonitorRuleService.class);

    /**
     * Status values compared with equals on the constant, so a null status in the database fails
     * every status check.
     */
    private static final String PAUSE_RULE_STATUS = "1";
    private static final String RUNNING_RULE_STATUS = "0";

    @Autowired
    private RuleUserDefinedMapper userDefinedMapper;
    @Autowired
    protected RuleMonitorSubscriberMapper monitorSubscriberMapper;
    @Autowired
    private RuleGeneralConfigService ruleGeneralConfigService;
    @Autowired
    private CTBossClient ctBossClient;
    @Autowired
    private ScheduleClient scheduleClient;
    @Autowired
    private TaskService taskService;

    public void insertRule(User user, ModifyRequest req) {
        // Validation and DTO building happen before any id or code is generated, so invalid input
        // consumes nothing from the mapper.
        DefinedRuleDTO definedRuleDTO = commonParamsTransformCheck(user, req);

        //入库
        definedRuleDTO.setRuleStatus(RUNNING_RULE_STATUS);
        // The id is fetched from the mapper before the insert so it travels with the DTO through
        // the CTBoss and scheduler steps.
        String ruleId = userDefinedMapper.getDefinedRuleId();
        definedRuleDTO.setId(ruleId);
        // The code is derived from the general rule code and the start time that
        // commonParamsTransformCheck set to the current time.
        String definedRuleCode = HandleDataUtil.generateDefinedRuleCode(req.getRuleGeneralCode(), definedRuleDTO.getStartTime());
        definedRuleDTO.setDefinedRuleCode(definedRuleCode);
        log.info("generate define rule code:{}", definedRuleCode);
        MonitorRequest monitorRequest = req.getMonitorRequest();
        MonitorDTO dbParam = new MonitorDTO();
        dbParam.setFilterType(monitorRequest.getFilterType());
        dbParam.setDelFlag(AutoRuleConstants.MONITOR_UNDELETE);
        dbParam.setDefinedRuleCode(definedRuleCode);
        // Spring's copyProperties copies every readable property of the request onto a same-named
        // writable property of the target, nulls included, so it can overwrite the three values
        // set just above.
        BeanUtils.copyProperties(monitorRequest, dbParam);
        // For file-upload monitors the monitor range is the rule's own code. The uploaded files
        // are handed to a batch parse task, which starts before the remote syncs and so is already
        // launched if those later steps throw.
        if (StringUtils.equals(AutoRuleConstants.MonitorType.MONITOR_TYPE_FILE_UPLOAD, monitorRequest.getMonitorType())) {
            dbParam.setMonitorRange(definedRuleCode);
            addFileParseTask(user, req.getCreateFiles(), definedRuleCode, req.getFileOperType());
        }
        // The monitor DTO is attached so the CTBoss and scheduler steps see the full rule. Remote
        // sync comes before the database writes, so a failed sync leaves no rows behind.
        definedRuleDTO.setMonitor(dbParam);
        // 同步至ctboss接口,创建规则
        Assert.isTrue(addRuleToCtboss(user, definedRuleDTO), "${autorule.defineRule.syncRuleToCtBossFailed}");
        //同步至Schedule
        modifyRuleToSchedule(definedRuleDTO);
        // The rule row is written before its monitor row, and both use the same definedRuleCode.
        userDefinedMapper.addDefinedRule(definedRuleDTO);
        monitorSubscriberMapper.insert(dbParam);
    }

    /**
     * Updates are allowed only on a paused rule owned by the caller's customer. A rule of another
     * customer gets the same message as a missing one.
     */
    public void updateRule(User user, ModifyRequest req) {
        DefinedRuleDTO definedRuleDTO = commonParamsTransformCheck(user, req);
        DefinedRuleDTO dbRecord = userDefinedMapper.get(req.getDefinedRuleCode());
        Assert.notNull(dbRecord, "${autorule.defineRule.notExists}");
        Assert.isTrue(StringUtils.equals(user.getCustId(), dbRecord.getCustId()), "${autorule.defineRule.notExists}");
        Assert.isTrue(PAUSE_RULE_STATUS.equals(dbRecord.getRuleStatus()), "${autorule.defineRule.ruleStatusNotPause}");
        // Reusing the stored id makes the mapper update target the existing row rather than create
        // a new one.
        definedRuleDTO.setId(dbRecord.getId());

        MonitorDTO dbParam = new MonitorDTO();
        MonitorRequest monitorRequest = req.getMonitorRequest();
        // This code equals the request's definedRuleCode, because commonParamsTransformCheck
        // copied the request's properties onto the DTO.
        dbParam.setDefinedRuleCode(definedRuleDTO.getDefinedRuleCode());
        dbParam.setDelFlag(AutoRuleConstants.MONITOR_UNDELETE);
        BeanUtils.copyProperties(monitorRequest, dbParam);
        if (StringUtils.equals(AutoRuleConstants.MonitorType.MONITOR_TYPE_FILE_UPLOAD, monitorRequest.getMonitorType())) {
            // As in insertRule, a file-upload monitor's range is the rule code, and any newly
            // uploaded files start a parse task.
            dbParam.setMonitorRange(req.getDefinedRuleCode());
            addFileParseTask(user, req.getCreateFiles(), req.getDefinedRuleCode(), req.getFileOperType());
        }

        definedRuleDTO.setMonitor(dbParam);
        // 同步至ctboss接口,更新规则
        Assert.isTrue(updateRuleToCtboss(user, definedRuleDTO), "${autorule.defineRule.syncRuleToCtBossFailed}");
        //同步至Schedule
        modifyRuleToSchedule(definedRuleDTO);
        // The status is not touched here, so the rule stays paused after an update until
        // resumeRule runs.
        userDefinedMapper.update(definedRuleDTO);
        monitorSubscriberMapper.update(dbParam);
    }

    /**
     * Moves a running rule to paused, after the same existence and ownership checks as the other
     * operations.
     */
    public void pauseRule(User user, ModifyRequest req) {
        DefinedRuleDTO dbRecord = userDefinedMapper.get(req.getDefinedRuleCode());
        Assert.notNull(dbRecord, "${autorule.defineRule.notExists}");
        String custId = user.getCustId();
        Assert.isTrue(StringUtils.equals(custId, dbRecord.getCustId()), "${autorule.defineRule.notExists}");
        // 状态为运行中。才可以暂停
        Assert.isTrue(RUNNING_RULE_STATUS.equals(dbRecord.getRuleStatus()), "${autorule.defineRule.ruleStatusNotRunning}");

        // 同步至ctboss接口,暂停规则
        Assert.isTrue(pauseRuleToCtboss(user, dbRecord), "${autorule.defineRule.syncRuleToCtBossFailed}");
        // 提交调度器处理该规则
        doRuleToSchedule(dbRecord);
        // The paused status is written only after both remote calls succeed, so a remote failure
        // leaves the rule marked running.
        dbRecord.setRuleStatus(PAUSE_RULE_STATUS);
        userDefinedMapper.update(dbRecord);
    }

    /**
     * Resumes a paused rule by rebuilding its parameters from the stored record instead of taking
     * them from the request.
     */
    public void resumeRule(User user, ModifyRequest req) {
        DefinedRuleDTO dbRecord = userDefinedMapper.get(req.getDefinedRuleCode());
        Assert.notNull(dbRecord, "${autorule.defineRule.notExists}");
        String custId = user.getCustId();
        Assert.isTrue(StringUtils.equals(custId, dbRecord.getCustId()), "${autorule.defineRule.notExists}");
        // 状态为暂停。才可以恢复
        Assert.isTrue(PAUSE_RULE_STATUS.equals(dbRecord.getRuleStatus()), "${autorule.defineRule.ruleStatusNotPause}");

        try {
            // The stored JSON strings are parsed back into maps and overwrite whatever the request
            // held. A parse error becomes a ServiceException.
            req.setActionParam(JsonUtils.json2mapString(dbRecord.getActionParam()));
            req.setTriggerParam(JsonUtils.json2mapString(dbRecord.getTriggerParam()));
        } catch (IOException e) {
            throw new ServiceException("${autorule.defineRule.jsonParamParseError}");
        }
        // 校验
        String sendTo = req.getActionParam().get(AutoRuleConstants.ACTION_MAP.PERFORM);
        Assert.isBlank(sendTo, "${autorule.defineRule.sendAddressNotExists}");

        // 查询规则配置信息
        RuleGeneralConfigVo generalRule = ruleGeneralConfigService.queryGeneralDetail(dbRecord.getGeneralRuleCode());
        Assert.notNull(generalRule, "${autorule.rule.notExists}");
        dbRecord.setRuleConfigVo(generalRule);
        Optional<RuleGeneralActionVo> actionVoOptional = generalRule.getActions().stream().filter(x -> StringUtils.equals(x.getActionCode(), dbRecord.getActionCode())).findFirst();
        if (actionVoOptional.isPresent()) {
            RuleGeneralActionVo actionVo = actionVoOptional.get();
            dbRecord.setActionVo(actionVo);

            // 同步至ctboss接口,恢复规则
            Assert.isTrue(resumeRuleToCtboss(user, dbRecord), "${autorule.defineRule.syncRuleToCtBossFailed}");
            //同步至Schedule
            modifyRuleToSchedule(dbRecord);
            // Resume resets startTime to now. insertRule and the constructed DTO use startTime the
            // same way.
            dbRecord.setRuleStatus(RUNNING_RULE_STATUS);
            dbRecord.setStartTime(new Date());
            userDefinedMapper.update(dbRecord);
        } else {
            // 抛异常
            throw new ServiceException("${autorule.rule.actionConfigError}");
        }
    }

    /**
     * Deletes only paused rules. The scheduler job is removed by name, and the row is kept with a
     * deleted status rather than removed.
     */
    public void delRule(User user, ModifyRequest req) {
        DefinedRuleDTO dbRecord = userDefinedMapper.get(req.getDefinedRuleCode());
        Assert.notNull(dbRecord, "${autorule.defineRule.notExists}");
        String custId = user.getCustId();
        Assert.isTrue(StringUtils.equals(custId, dbRecord.getCustId()), "${autorule.defineRule.notExists}");
        // 状态为暂停。才可以删除
        Assert.isTrue(PAUSE_RULE_STATUS.equals(dbRecord.getRuleStatus()), "${autorule.defineRule.ruleStatusNotPause}");

        // 同步至ctboss接口,删除规则
        Assert.isTrue(delRuleToCtboss(user, dbRecord), "${autorule.defineRule.syncRuleToCtBossFailed}");
        // 从调度器中删除调度
        delRuleToSchedule(req.getDefinedRuleCode());
        // The row stays in the table with the deleted status rather than being removed.
        dbRecord.setRuleStatus(AutoRuleConstants.RULE_DEFINED_DELETED);
        userDefinedMapper.update(dbRecord);

    }

    /*--------------------------------------------提供给子类实现的方法----------------------------------------------*/
    /**
     * 同步至ctboss接口,创建规则<br>
     * 通用
     *
     * @param user
     * @param req
     * @return
     */
    protected boolean addRuleToCtboss(User user, DefinedRuleDTO req) {
        // Returns true without contacting CTBoss, so the Assert in insertRule always passes when
        // this hook is not overridden.
        return true;
    }

    /**
     * 同步至ctboss接口,更新规则
     *
     * @param user
     * @param req
     * @return
     */
    protected boolean updateRuleToCtboss(User user, DefinedRuleDTO req) {
        // Same unconditional success as the create hook, which updateRule relies on to proceed to
        // the scheduler.
        return true;
    }

    /**
     * 同步至ctboss接口,暂停规则
     *
     * @param user
     * @param dbRecord
     * @return
     */
    protected boolean pauseRuleToCtboss(User user, DefinedRuleDTO dbRecord) {
        // Unconditional success. pauseRule goes straight on to the scheduler submission.
        return true;
    }

    /**
     * 同步至ctboss接口,恢复规则
     *
     * @param user
     * @param dbRecord
     * @return
     */
    protected boolean resumeRuleToCtboss(User user, DefinedRuleDTO dbRecord) {
        // Unconditional success. resumeRule's Assert never fails here unless the hook is
        // overridden.
        return true;
    }

    /**
     * 同步至ctboss接口,删除规则
     *
     * @param user
     * @param dbRecord
     * @return
     */
    protected boolean delRuleToCtboss(User user, DefinedRuleDTO dbRecord) {
        // Unconditional success. delRule proceeds directly to removing the scheduler job.
        return true;
    }

    /**
     * 同步至Schedule,更新规则
     *
     * @param definedRuleDTO
     */
    protected void modifyRuleToSchedule(DefinedRuleDTO definedRuleDTO) {
        // 间隔时间不为0时才同步至Schedule
        if (Integer.valueOf(definedRuleDTO.getIntervalTime()) != 0) {
            // These params tell the scheduled job which defined rule and general rule to process.
            // An interval of 0 means no cron was generated, which is why the scheduler is skipped
            // in that case.
            Map<String, Object> params = new HashMap<>();
            params.put("definedRuleCode", definedRuleDTO.getDefinedRuleCode());
            params.put("generalRuleCode", definedRuleDTO.getGeneralRuleCode());
            ScheduleEntity entity = new ScheduleEntity();
            entity.setClassName(AutoRuleConstants.Schedule.CLASS_NAME);
            entity.setMethodName(AutoRuleConstants.Schedule.METHOD_NAME);
            entity.setCronExpression(definedRuleDTO.getCronExpression());
            entity.setJobGroup(AutoRuleConstants.Schedule.JOB_GROUP);
            // The job name is the rule code. delRuleToSchedule relies on this, since it finds the
            // job by group plus this name.
            entity.setJobName(definedRuleDTO.getDefinedRuleCode());
            entity.setParams(params);
            Result result = scheduleClient.postMethod(AutoRuleConstants.Schedule.ADD_TASK_URL, entity, 1, null);
            // Only a non-null result with code "0" counts as success. Anything else throws, which
            // aborts the caller before its database write.
            if (result == null || !"0".equals(result.getCode())) {
                throw new ServiceException("${autorule.defineRule.syncRuleToSchedulerFailed}");
            }
        }
    }

    /**
     * 同步至Schedule,删除规则
     *
     * @param definedRuleCode 自动规则实例code
     */
    protected void delRuleToSchedule(String definedRuleCode) {
        // The job is identified by the fixed group and the rule code as name, matching the jobName
        // set when it was added.
        Map<String, String> requestParam = new HashMap<>(2);
        requestParam.put("group", AutoRuleConstants.Schedule.JOB_GROUP);
        requestParam.put("name", definedRuleCode);
        Result result = scheduleClient.getMethod(AutoRuleConstants.Schedule.DEL_TASK_URL, requestParam, 1, null);
        if (result == null || !"0".equals(result.getCode())) {
            throw new ServiceException("${autorule.defineRule.syncRuleToSchedulerFailed}");
        }
    }

    /**
     * 规则手动提交至调度器处理
     *
     * @param definedRuleDTO 选中的规则
     */
    protected void doRuleToSchedule(DefinedRuleDTO definedRuleDTO) {
        // Unlike modifyRuleToSchedule, no method name or cron is set. The entity is posted to a
        // fixed handle path for a one-off submission, with the same success check on code "0".
        Map<String, Object> params = new HashMap<>();
        params.put("definedRuleCode", definedRuleDTO.getDefinedRuleCode());
        params.put("generalRuleCode", definedRuleDTO.getGeneralRuleCode());
        ScheduleEntity entity = new ScheduleEntity();
        entity.setClassName(AutoRuleConstants.Schedule.CLASS_NAME);
        entity.setJobGroup(AutoRuleConstants.Schedule.JOB_GROUP);
        entity.setJobName(definedRuleDTO.getDefinedRuleCode());
        entity.setParams(params);
        Result result = scheduleClient.postMethod("/autorule/handle", entity, 1, null);
        if (result == null || !"0".equals(result.getCode())) {
            throw new ServiceException("${autorule.defineRule.syncRuleToSchedulerFailed}");
        }
    }

    /**
     * Does nothing for a null or empty file list, so requests without uploads create no task.
     */
    private void addFileParseTask(User user, List<String> fileIds, String definedRuleCode, String fileOperType) {
        if (fileIds == null || fileIds.isEmpty()) {
            return;
        }
        // The task receives the file ids, the rule code they belong to and the operation type, and
        // is launched as an import batch task of the RULE_FILE_CARD type.
        Map<String, Object> taskParameters = new HashMap<>(4);
        taskParameters.put("fileProcessIds", fileIds);
        taskParameters.put("definedRuleCode", definedRuleCode);
        taskParameters.put("fileOperType", fileOperType);

        taskService.launch(user, TaskTypeRegister.RULE_FILE_CARD, taskParameters, BatchTaskType.IMPORT_TASK);
    }

    /**
     * 调用ctboss接口同步数据。
     *
     * @param request
     * @param user
     * @return
     */
    protected boolean syncRuleToCtBoss(ModifyCtbossRuleRequest request, User user) throws ServiceException {
        // The payload is wrapped with the serial description and the user's beId. Success requires
        // a response whose respCode equals CTBossErrorCode.SUCCESS.
        CTBossRequest<ModifyCtbossRuleRequest> ctBossRequest =
                new CTBossRequest<>(SerialEnum.CHANGE_MONITOR_RULE.description(), user.getBeId(), request);
        CTBossResponse response = ctBossClient.postMethod(AutoRuleConstants.CtBossModifyRule.URL_CTBOSS_MODIFY_RULE, ctBossRequest,
                1, ModifyCtbossRuleRequest.class);
        // Failures are logged and returned as false rather than thrown, leaving callers to turn
        // false into an error.
        if (response == null || !CTBossErrorCode.SUCCESS.code.equals(response.getRespCode())) {
            log.error("rule failed to synchronous to ctBoss");
            return false;
        }
        return true;
    }

    /**
     * 校验哪些通用配置的
     *
     * @param user
     * @param req
     * @return
     */
    protected DefinedRuleDTO commonParamsTransformCheck(User user, ModifyRequest req) {
        // Defaults are set before copyProperties, so any same-named property on ModifyRequest
        // overwrites them, nulls included. The flags come from differently named getters: a null
        // securityControlFlag or recover becomes 1, while a given value of 0 is kept.
        DefinedRuleDTO definedRuleDTO = new DefinedRuleDTO();
        definedRuleDTO.setGeneralRuleCode(req.getRuleGeneralCode());

        definedRuleDTO.setCustId(user.getCustId());
        definedRuleDTO.setOperId(user.getOperId());
        definedRuleDTO.setStartTime(new Date());
        definedRuleDTO.setSecControlFlag(req.getSecurityControlFlag() != null ? req.getSecurityControlFlag() : 1);
        definedRuleDTO.setRecoverFlag(req.getRecover() != null ? req.getRecover() : 1);

        BeanUtils.copyProperties(req, definedRuleDTO);
        Map<String, String> triggerParam = req.getTriggerParam();
        Map<String, String> actionParam = req.getActionParam();
        // The action map is mandatory because the send-to address is read from it. The trigger map
        // is serialized as given.
        Assert.notNull(actionParam, "${autorule.defineRule.actionParamNotBlack}");
        String sendTo = actionParam.get(AutoRuleConstants.ACTION_MAP.PERFORM);
        Assert.isBlank(sendTo, "${autorule.defineRule.sendAddressNotExists}");
        definedRuleDTO.setSendTo(sendTo);
        // Both the maps and their JSON strings are kept. The strings are what resumeRule later
        // parses back.
        definedRuleDTO.setTriggerMap(triggerParam);
        definedRuleDTO.setActionMap(actionParam);
        // Jackson serialization errors are reported as a parameter error rather than a server
        // fault.
        try {
            definedRuleDTO.setTriggerParam(JsonUtils.obj2json(triggerParam));
            definedRuleDTO.setActionParam(JsonUtils.obj2json(actionParam));
        } catch (JsonProcessingException e) {
            throw new ServiceException(ErrorCode.ERROR_PARAMS, "${autorule.defineRule.jsonParamParseError}");
        }

        // 间隔时间为0时不生成 cron 表达式
        if (Integer.parseInt(req.getIntervalTime()) != 0) {
            String cron = CronUtil.createCornUnderHour(req.getIntervalTime(), String.valueOf(req.getIntervalType()));
            definedRuleDTO.setCronExpression(cron);
            log.info("generate cron expression:{}", cron);
        }
        // The action code must match an action of the general rule. The first match is attached to
        // the DTO, and no match throws actionConfigError before anything is saved.
        RuleGeneralConfigVo generalRule = ruleGeneralConfigService.queryGeneralDetail(req.getRuleGeneralCode());
        Assert.notNull(generalRule, "${autorule.rule.notExists}");
        definedRuleDTO.setRuleConfigVo(generalRule);
        Optional<RuleGeneralActionVo> actionVoOptional = generalRule.getActions().stream().filter(x -> StringUtils.equals(x.getActionCode(), req.getActionCode())).findFirst();
        if (actionVoOptional.isPresent()) {
            RuleGeneralActionVo actionVo = actionVoOptional.get();
            definedRuleDTO.setActionVo(actionVo);
        } else {
            // 抛异常
            throw new ServiceException("${autorule.rule.actionConfigError}");
        }
        return definedRuleDTO;
    }
}
