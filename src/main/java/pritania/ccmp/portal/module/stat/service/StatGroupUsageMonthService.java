/*
 * Reads a group's monthly call-usage rows and their count through StatGroupUsageMonthMapper. A
 * missing filter or group id yields an empty list or zero. Otherwise paging defaults are filled,
 * the mapper is queried, and each accmBalance is divided by 60, which the inline comment marks as
 * minutes.
 */
package pritania.ccmp.portal.module.stat.service;

import pritania.ccmp.portal.common.page.Page;
import pritania.ccmp.portal.common.page.PageOrder;
import pritania.ccmp.portal.common.page.SearchBean;
import pritania.ccmp.portal.module.stat.mapper.common_stat.StatGroupUsageMonthMapper;
import pritania.ccmp.portal.module.stat.model.StatGroupUsageMonth;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class StatGroupUsageMonthService {

    private static final Logger log = LoggerFactory.getLogger(StatGroupUsageMonthService.class);

    @Autowired
    private StatGroupUsageMonthMapper statGroupUsageMonthMapper;

    /**
     * 查询集团月通话使用
     *
     * @param statSubsUsageMonth 月通话使用信息
     * @return 流量列表
     */
    public List<StatGroupUsageMonth> getGroupUsageMonth(StatGroupUsageMonth statSubsUsageMonth, Page page) {
        if (null == statSubsUsageMonth || null == statSubsUsageMonth.getGroupId()) {
            log.error("the parameter subsId can't empty !");
            return new ArrayList<>();
        }
        // A null page becomes the default built from 1, 100, STAT_DATE and ascending order; a
        // supplied page only has a null order or sort filled in.
        if (null == page)
            page = new Page(1, 100, "STAT_DATE", PageOrder.ASC);
        if (null == page.getOrder()) page.setOrder(PageOrder.ASC);
        if (null == page.getSort()) page.setSort("STAT_DATE");
        SearchBean<StatGroupUsageMonth> param = new SearchBean<>(page, statSubsUsageMonth);
        List<StatGroupUsageMonth> list = statGroupUsageMonthMapper.getGroupUsageMonth(param);

        // An empty result is logged with the group id and still returned.
        if (CollectionUtils.isEmpty(list)) {
            log.info("can not find month usage for group {}", param.getEntity().getGroupId());
        }

        // Divides accmBalance by 60 in place on the returned rows, so 180 becomes 3.
        for (StatGroupUsageMonth usageMonth : list) {
            //默认单位分钟
            usageMonth.setAccmBalance(usageMonth.getAccmBalance() / 60);
        }

        return list;
    }

    /**
     * 查询集团月通话使用记录数
     *
     * @param statSubsUsageMonth 月流量使用信息
     * @return 记录数
     */
    public long getGroupUsageMonthCount(StatGroupUsageMonth statSubsUsageMonth) {
        if (null == statSubsUsageMonth || null == statSubsUsageMonth.getGroupId()) {
            log.error("the parameter subsId can't empty !");
            return 0;
        }
        // The count takes the filter directly; paging plays no part.
        return statGroupUsageMonthMapper.getGroupUsageMonthCount(statSubsUsageMonth);
    }
}
