/*
 * MyBatis mapper for monthly shared-pool usage of groups: rows for one SearchBean page, plus a
 * matching count that takes the entity as filter.
 */
package pritania.ccmp.portal.module.stat.mapper.common_stat;

import pritania.ccmp.portal.common.page.SearchBean;
import pritania.ccmp.portal.module.stat.model.StatGroupShareUsageMonth;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface StatGroupShareUsageMonthMapper {

    List<StatGroupShareUsageMonth> getGroupShareUsageMonth(SearchBean<StatGroupShareUsageMonth> param);

    long getGroupShareUsageMonthCount(StatGroupShareUsageMonth entity);
}
