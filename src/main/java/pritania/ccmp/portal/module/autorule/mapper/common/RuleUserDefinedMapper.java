/*
 * MyBatis mapper for user-defined rules; callers take a new id from getDefinedRuleId before
 * addDefinedRule, and get reads a rule by code whatever its status.
 */
package pritania.ccmp.portal.module.autorule.mapper.common;

import pritania.ccmp.portal.module.autorule.model.dto.DefinedRuleDTO;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * 自定义规则表. XML中另有导出任务按queryId使用的触发记录查询 listTriggerEntityLogs
 */
@Mapper
@Repository
public interface RuleUserDefinedMapper {

    /**
     * 入库前取新规则id
     */
    String getDefinedRuleId();

    /**
     * Returns the number of inserted rows.
     */
    int addDefinedRule(DefinedRuleDTO definedRuleDTO);

    /**
     * 按编码取规则, 不过滤状态(已删除的也可读)
     */
    DefinedRuleDTO get(String definedRuleCode);

    /**
     * 按id更新非空字段
     */
    int update(DefinedRuleDTO definedRuleDTO);
}
