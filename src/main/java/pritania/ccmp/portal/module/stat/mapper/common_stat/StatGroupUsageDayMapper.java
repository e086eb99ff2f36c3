/*
 * MyBatis mapper for daily group voice usage, with a SearchBean page query and a count query
 * filtered by the entity.
 */
package pritania.ccmp.portal.module.stat.mapper.common_stat;

import pritania.ccmp.portal.common.page.SearchBean;
import pritania.ccmp.portal.module.stat.model.StatGroupUsageDay;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface StatGroupUsageDayMapper {

    List<StatGroupUsageDay> getGroupUsageDay(SearchBean<StatGroupUsageDay> param);

    long getGroupUsageDayCount(StatGroupUsageDay entity);
}
