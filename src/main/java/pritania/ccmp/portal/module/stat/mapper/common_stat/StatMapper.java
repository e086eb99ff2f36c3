/*
 * MyBatis mapper for statistics: monthly bills of accounts, a customer code lookup, and per-card
 * usage for one month or for a day or month range. getSubsUsageMonthOf takes the card ids and a
 * single yyyyMM month, while the daily and monthly history queries read their filters from a
 * StatSubsUsageInfo.
 */
package pritania.ccmp.portal.module.stat.mapper.common_stat;

import pritania.ccmp.portal.module.stat.model.StatBillAllDto;
import pritania.ccmp.portal.module.stat.model.groupusage.StatSubsUsageInfo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 统计查询; 导出任务按queryId使用的游标语句(findStatBillAcct, findSimCardInfo, findSimCardDetail)也在其XML中
 */
@Mapper
@Repository
public interface StatMapper {

    /**
     * 账户acctCodes自beginDate起6个月的月账单
     */
    List<StatBillAllDto> findStatBillAllExp(Map<String, Object> param);

    String getCustCode(Map<String, String> param);

    List<StatSubsUsageInfo> getSubsUsageMonthOf(@Param("subsIds") List<BigDecimal> subsIds,
                                                @Param("statDate") String statDate);

    List<StatSubsUsageInfo> getSubsUsageDay(StatSubsUsageInfo info);

    List<StatSubsUsageInfo> getSubsUsageMonth(StatSubsUsageInfo info);
}
