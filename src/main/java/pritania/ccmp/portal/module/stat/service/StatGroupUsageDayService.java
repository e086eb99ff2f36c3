/*
 * Reads a group's daily call-usage rows and their count through StatGroupUsageDayMapper. Without a
 * group id it returns an empty list or zero. Otherwise it queries with a SearchBean and divides
 * each usageBalance by 60.
 */
package pritania.ccmp.portal.module.stat.service;

import pritania.ccmp.portal.common.page.Page;
import pritania.ccmp.portal.common.page.PageOrder;
import pritania.ccmp.portal.common.page.SearchBean;
import pritania.ccmp.portal.module.stat.mapper.common_stat.StatGroupUsageDayMapper;
import pritania.ccmp.portal.module.stat.model.StatGroupUsageDay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StatGroupUsageDayService {

    private static final Logger log = LoggerFactory.getLogger(StatGroupUsageDayService.class);

    @Autowired
    private StatGroupUsageDayMapper statGroupUsageDayMapper;

    /**
     * 查询集团日通话使用记录
     *
     * @param statSubsUsageDay 日通话使用信息查询参数
     * @return 流水列表
     */
    public List<StatGroupUsageDay> getGroupUsageDay(StatGroupUsageDay statSubsUsageDay, Page page) {
        if (null == statSubsUsageDay || null == statSubsUsageDay.getGroupId()) {
            log.error("the parameter subsId can't empty !");
            return new ArrayList<>();
        }
        // Only a null page is defaulted; the sort and order of a supplied page are left as they
        // are.
        if (null == page)
            page = new Page(1, 100, "STAT_DATE", PageOrder.ASC);
        SearchBean<StatGroupUsageDay> param = new SearchBean<>(page, statSubsUsageDay);
        List<StatGroupUsageDay> list = statGroupUsageDayMapper.getGroupUsageDay(param);

        for (StatGroupUsageDay usage : list) {
            // Divides by 60 to two decimal places with half-even rounding, so 90 gives 1.50 and
            // 100 gives 1.67; usageBalance must be non-null.
            usage.setUsageBalance(usage.getUsageBalance().divide(new BigDecimal(60), 2, BigDecimal.ROUND_HALF_EVEN));
        }

        return list;
    }

    /**
     * 查询集团日通话使用记录数
     *
     * @param statSubsUsageDay 日通话使用信息查询参数
     * @return 记录数
     */
    public long getGroupUsageDayCount(StatGroupUsageDay statSubsUsageDay) {
        if (null == statSubsUsageDay || null == statSubsUsageDay.getGroupId()) {
            log.error("the parameter subsId can't empty !");
            return 0;
        }
        // The count uses the raw filter, with no paging.
        return statGroupUsageDayMapper.getGroupUsageDayCount(statSubsUsageDay);
    }
}
