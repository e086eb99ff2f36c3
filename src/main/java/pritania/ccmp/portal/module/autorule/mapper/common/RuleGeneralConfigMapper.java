/*
 * MyBatis mapper for rule templates; get reads the template row and listActions reads its actions
 * in a separate query.
 */
package pritania.ccmp.portal.module.autorule.mapper.common;

import pritania.ccmp.portal.module.autorule.model.vo.RuleGeneralActionVo;
import pritania.ccmp.portal.module.autorule.model.vo.RuleGeneralConfigVo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * 规则模板及模板动作
 */
@Mapper
@Repository
public interface RuleGeneralConfigMapper {

    /**
     * 未删除的模板, 无则null
     */
    RuleGeneralConfigVo get(String generalRuleCode);

    /**
     * Nothing here attaches the result to the template, so the caller must set it on the value
     * object.
     */
    List<RuleGeneralActionVo> listActions(String generalRuleCode);
}
