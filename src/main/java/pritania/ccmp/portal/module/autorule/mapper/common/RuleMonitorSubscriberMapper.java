/*
 * MyBatis mapper that writes a rule's monitor-scope row from a MonitorDTO, either by inserting it
 * or by updating it.
 */
package pritania.ccmp.portal.module.autorule.mapper.common;

import pritania.ccmp.portal.module.autorule.model.dto.MonitorDTO;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * 规则监控范围表, 以definedRuleCode关联规则
 */
@Mapper
@Repository
public interface RuleMonitorSubscriberMapper {

    int insert(MonitorDTO monitorDTO);

    int update(MonitorDTO monitorDTO);
}
