/*
 * Spring service that builds a template with its actions from two RuleGeneralConfigMapper queries.
 */
package pritania.ccmp.portal.module.autorule.service;

import pritania.ccmp.portal.module.autorule.mapper.common.RuleGeneralConfigMapper;
import pritania.ccmp.portal.module.autorule.model.vo.RuleGeneralConfigVo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 规则模板查询
 */
@Service
public class RuleGeneralConfigService {

    @Autowired
    private RuleGeneralConfigMapper ruleGeneralConfigMapper;

    /**
     * 模板及其动作; 模板不存在或已删除时返回null
     */
    public RuleGeneralConfigVo queryGeneralDetail(String generalRuleCode) {
        // Returns null for a missing or deleted template.
        RuleGeneralConfigVo config = ruleGeneralConfigMapper.get(generalRuleCode);
        // Actions are read only when the template exists, so a missing template costs one query;
        // the fetched list replaces the object's actions rather than merging with them.
        if (config != null) {
            config.setActions(ruleGeneralConfigMapper.listActions(generalRuleCode));
        }
        return config;
    }
}
