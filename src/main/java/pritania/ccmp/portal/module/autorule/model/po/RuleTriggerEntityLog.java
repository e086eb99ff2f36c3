/*
 * Lombok data class for one trigger record. RuleLogExportExecutable streams these through a
 * MyBatis cursor and passes each one to writeRecord.
 */
package pritania.ccmp.portal.module.autorule.model.po;

import java.util.Date;

import lombok.Data;

/**
 * 规则对一个实体(卡)的触发记录
 */
@Data
public class RuleTriggerEntityLog {
    private Long id;
    private String definedRuleCode;
    private String entityId;
    private Date triggerRuleTime;
    private Date endTime;
    /**
     * 触发参数, JSON, 如 {"statusDetail": 1}
     */
    private String triggerRuleParams;
}
