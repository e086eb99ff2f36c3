/*
 * Lombok data class for one monitor-scope row, linked to its rule by definedRuleCode; delFlag is a
 * String here, unlike the Integer in RuleFileCard.
 */
package pritania.ccmp.portal.module.autorule.model.dto;

import lombok.Data;

/**
 * 规则的监控范围(一行监控表记录)
 */
@Data
public class MonitorDTO {
    private String definedRuleCode;
    private String monitorType;
    private String filterType;
    private String monitorRange;
    private String delFlag;
}
