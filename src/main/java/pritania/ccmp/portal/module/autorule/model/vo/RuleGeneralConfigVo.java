/*
 * Lombok data class for one template together with its actions.
 */
package pritania.ccmp.portal.module.autorule.model.vo;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 规则模板及其可用动作
 */
@Data
public class RuleGeneralConfigVo {
    private String generalRuleCode;
    private String generalRuleName;
    /**
     * Starts as an empty list; RuleGeneralConfigService replaces it with the list from the mapper.
     */
    private List<RuleGeneralActionVo> actions = new ArrayList<>();
}
