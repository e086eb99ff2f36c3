/*
 * Reads a group's monthly data-usage rows and their count through StatGroupFlowUsageMonthMapper.
 * Both methods need a group id; without one they return an empty list or zero and never touch the
 * mapper. The list query fills in paging defaults and divides accmBalance by 1024 before
 * returning.
 */
package pritania.ccmp.portal.module.stat.service;

import pritania.ccmp.portal.common.page.Page;
import pritania.ccmp.portal.common.page.PageOrder;
import pritania.ccmp.portal.common.page.SearchBean;
import pritania.ccmp.portal.module.stat.mapper.common_stat.StatGroupFlowUsageMonthMapper;
import pritania.ccmp.portal.module.stat.model.StatGroupFlowUsageMonth;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class StatGroupFlowUsageMonthService {

    private static final Logger log = LoggerFactory.getLogger(StatGroupFlowUsageMonthService.class);

    @Autowired
    private StatGroupFlowUsageMonthMapper statGroupFlowUsageMonthMapper;

    /**
     * 查询集团月流量使用
     *
     * @param statSubsUsageMonth 月流量使用信息
     * @return 流量列表
     */
    public List<StatGroupFlowUsageMonth> getGroupFlowUsageMonth(StatGroupFlowUsageMonth statSubsUsageMonth, Page page) {
        if (null == statSubsUsageMonth || null == statSubsUsageMonth.getGroupId()) {
            log.error("the parameter subsId can't empty !");
            return new ArrayList<>();
        }
        // With no page, a default Page built from 1, 100, STAT_DATE and ascending order is used; a
        // supplied page that lacks order or sort gets ascending and STAT_DATE filled in.
        if (null == page)
            page = new Page(1, 100, "STAT_DATE", PageOrder.ASC);
        if (null == page.getOrder()) page.setOrder(PageOrder.ASC);
        if (null == page.getSort()) page.setSort("STAT_DATE");
        SearchBean<StatGroupFlowUsageMonth> param = new SearchBean<>(page, statSubsUsageMonth);
        List<StatGroupFlowUsageMonth> list = statGroupFlowUsageMonthMapper.getGroupFlowUsageMonth(param);

        // An empty result is only logged at info level and is still returned.
        if (CollectionUtils.isEmpty(list)) {
            log.info("can not find month usage for group {}", param.getEntity().getGroupId());
        }

        // Each row's accmBalance is divided by 1024 in place, so 2048 becomes 2; the objects the
        // mapper returned are modified directly.
        for (StatGroupFlowUsageMonth usageMonth : list) {
            //默认单位KB
            usageMonth.setAccmBalance(usageMonth.getAccmBalance() / 1024);
        }

        return list;
    }

    /**
     * 查询集团月流量使用记录数
     *
     * @param statSubsUsageMonth 月流量使用信息
     * @return 记录数
     */
    public long getGroupFlowUsageMonthCount(StatGroupFlowUsageMonth statSubsUsageMonth) {
        if (null == statSubsUsageMonth || null == statSubsUsageMonth.getGroupId()) {
            log.error("the parameter subsId can't empty !");
            return 0;
        }
        // The count ignores paging and passes the filter object straight to the mapper.
        return statGroupFlowUsageMonthMapper.getGroupFlowUsageMonthCount(statSubsUsageMonth);
    }
}
