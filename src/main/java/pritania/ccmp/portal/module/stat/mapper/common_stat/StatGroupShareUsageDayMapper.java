/*
 * MyBatis mapper for daily shared-pool usage of groups, pairing a SearchBean page query with a
 * count over the entity filter.
 */
package pritania.ccmp.portal.module.stat.mapper.common_stat;

import pritania.ccmp.portal.common.page.SearchBean;
import pritania.ccmp.portal.module.stat.model.StatGroupShareUsageDay;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface StatGroupShareUsageDayMapper {

    List<StatGroupShareUsageDay> getGroupShareUsageDay(SearchBean<StatGroupShareUsageDay> param);

    long getGroupShareUsageDayCount(StatGroupShareUsageDay entity);
}
