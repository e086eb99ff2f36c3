/*
 * Lombok data class that pairs an action code with its display name.
 */
package pritania.ccmp.portal.module.autorule.model.vo;

import lombok.Data;

/**
 * 规则模板的一个动作
 */
@Data
public class RuleGeneralActionVo {
    private String actionCode;
    private String actionName;
}
