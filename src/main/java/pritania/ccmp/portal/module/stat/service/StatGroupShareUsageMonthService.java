/*
 * Reads a group's monthly shared-usage rows and their count through
 * StatGroupShareUsageMonthMapper. It follows the same flow as the monthly data-usage service:
 * check for a group id, fill paging defaults, query, then divide accmBalance by 1024.
 */
package pritania.ccmp.portal.module.stat.service;

import pritania.ccmp.portal.common.page.Page;
import pritania.ccmp.portal.common.page.PageOrder;
import pritania.ccmp.portal.common.page.SearchBean;
import pritania.ccmp.portal.module.stat.mapper.common_stat.StatGroupShareUsageMonthMapper;
import pritania.ccmp.portal.module.stat.model.StatGroupShareUsageMonth;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class StatGroupShareUsageMonthService {

    private static final Logger log = LoggerFactory.getLogger(StatGroupShareUsageMonthService.class);

    @Autowired
    private StatGroupShareUsageMonthMapper statGroupShareUsageMonthMapper;

    /**
     * 查询集团月齐享体使用
     *
     * @param statSubsUsageMonth 月流量使用信息
     * @return 流量列表
     */
    public List<StatGroupShareUsageMonth> getGroupShareUsageMonth(StatGroupShareUsageMonth statSubsUsageMonth, Page page) {
        // Without a filter or a group id the mapper is not called, and a new empty list is
        // returned.
        if (null == statSubsUsageMonth || null == statSubsUsageMonth.getGroupId()) {
            log.error("the parameter subsId can't empty !");
            return new ArrayList<>();
        }
        // Defaulting happens in two steps: a missing page is replaced as a whole, and a supplied
        // page gets ascending order and STAT_DATE only where those are null.
        if (null == page)
            page = new Page(1, 100, "STAT_DATE", PageOrder.ASC);
        if (null == page.getOrder()) page.setOrder(PageOrder.ASC);
        if (null == page.getSort()) page.setSort("STAT_DATE");
        SearchBean<StatGroupShareUsageMonth> param = new SearchBean<>(page, statSubsUsageMonth);
        List<StatGroupShareUsageMonth> list = statGroupShareUsageMonthMapper.getGroupShareUsageMonth(param);

        // An empty result is only logged at info level and is still returned to the caller.
        if (CollectionUtils.isEmpty(list)) {
            log.info("can not find month usage for group {}", param.getEntity().getGroupId());
        }

        // accmBalance is divided by 1024 on the mapper's own row objects, so 3072 becomes 3.
        for (StatGroupShareUsageMonth usageMonth : list) {
            //默认单位KB
            usageMonth.setAccmBalance(usageMonth.getAccmBalance() / 1024);
        }

        return list;
    }

    /**
     * 查询集团月齐享体使用记录数
     *
     * @param statSubsUsageMonth 月流量使用信息
     * @return 记录数
     */
    public long getGroupShareUsageMonthCount(StatGroupShareUsageMonth statSubsUsageMonth) {
        if (null == statSubsUsageMonth || null == statSubsUsageMonth.getGroupId()) {
            log.error("the parameter subsId can't empty !");
            return 0;
        }
        // The count skips paging entirely and returns zero under the same guard as the list query.
        return statGroupShareUsageMonthMapper.getGroupShareUsageMonthCount(statSubsUsageMonth);
    }
}
