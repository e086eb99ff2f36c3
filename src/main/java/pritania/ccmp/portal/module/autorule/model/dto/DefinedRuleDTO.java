/*
 * Lombok data class for a rule. ruleStatus is kept as text ("0", "1", "2"), triggerParam and
 * actionParam hold JSON strings, and the maps and the three attached objects carry working data
 * for one operation.
 */
package pritania.ccmp.portal.module.autorule.model.dto;

import pritania.ccmp.portal.module.autorule.model.vo.RuleGeneralActionVo;
import pritania.ccmp.portal.module.autorule.model.vo.RuleGeneralConfigVo;

import java.util.Date;
import java.util.Map;

import lombok.Data;

/**
 * 自定义规则(一行规则表记录), 另带本次操作用到的规则模板、动作及监控范围
 */
@Data
public class DefinedRuleDTO {
    private String id;
    /**
     * The same code links the rule to MonitorDTO and RuleFileCard rows.
     */
    private String definedRuleCode;
    private String definedRuleName;
    private String generalRuleCode;
    /**
     * RuleLogExportExecutable compares this with the task user's custId and refuses the export
     * when they differ.
     */
    private String custId;
    private String operId;
    /**
     * 0 运行中, 1 暂停, 2 删除
     */
    private String ruleStatus;
    private String actionCode;
    /**
     * 触发参数, JSON
     */
    private String triggerParam;
    /**
     * 动作参数, JSON
     */
    private String actionParam;
    private String sendTo;
    /**
     * This is an Integer, while intervalTime is a String.
     */
    private Integer intervalType;
    /**
     * 间隔秒数; 与ModifyRequest同为String, copyProperties才会复制
     */
    private String intervalTime;
    private String retryTimes;
    private String cronExpression;
    private Date startTime;
    private Integer secControlFlag;
    private Integer recoverFlag;
    private String relOfferingId;

    /**
     * These hold string key-value pairs, beside the raw JSON text in triggerParam and actionParam.
     */
    private Map<String, String> triggerMap;
    private Map<String, String> actionMap;
    private MonitorDTO monitor;
    private RuleGeneralConfigVo ruleConfigVo;
    private RuleGeneralActionVo actionVo;
}
