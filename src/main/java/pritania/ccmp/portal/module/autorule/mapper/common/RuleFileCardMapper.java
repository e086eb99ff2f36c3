/*
 * MyBatis mapper for cards imported from rule files. It can batch-insert cards, soft-delete a
 * card, and count the live cards for one number under one rule.
 */
package pritania.ccmp.portal.module.autorule.mapper.common;

import pritania.ccmp.portal.module.autorule.model.po.RuleFileCard;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 文件导入方式下规则监控的卡
 */
@Mapper
@Repository
public interface RuleFileCardMapper {

    /**
     * Inserts the whole list in one statement bound as "list"; AutoRuleFileProcessService splits
     * large lists into chunks before calling it.
     */
    int batchInsert(@Param("list") List<RuleFileCard> list);

    /**
     * 置删除标记及删除文件id
     */
    int delete(RuleFileCard card);

    /**
     * 规则下有效(未删除)的该卡数
     */
    long count(@Param("msisdn") String msisdn, @Param("definedRuleCode") String definedRuleCode);
}
