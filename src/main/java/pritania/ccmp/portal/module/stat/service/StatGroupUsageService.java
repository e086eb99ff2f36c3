/*
 * Reads per-card usage through StatMapper: the current month for a list of card ids, or a history
 * range whose date length selects daily or monthly rows.
 */
package pritania.ccmp.portal.module.stat.service;

import pritania.ccmp.portal.common.utils.DateUtil;
import pritania.ccmp.portal.module.stat.mapper.common_stat.StatMapper;
import pritania.ccmp.portal.module.stat.model.groupusage.StatSubsUsageInfo;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 用户(卡)使用量统计
 */
@Service
public class StatGroupUsageService {

    private final StatMapper statMapper;

    public StatGroupUsageService(StatMapper statMapper) {
        this.statMapper = statMapper;
    }

    /**
     * 当月使用量
     */
    public List<StatSubsUsageInfo> getSubsUsage(List<BigDecimal> subsIds) {
        if (CollectionUtils.isEmpty(subsIds)) {
            // A null or empty id list returns an empty list without querying.
            return Collections.emptyList();
        }
        return statMapper.getSubsUsageMonthOf(subsIds, DateUtil.formateCurrentDate("yyyyMM"));
    }

    /**
     * 历史使用量: 起止日期为yyyyMMdd时按日, yyyyMM时按月, 按统计日期排序
     */
    public List<StatSubsUsageInfo> getSubsUsageHistory(StatSubsUsageInfo info) {
        // Example: begin and end both 8 characters long read daily rows, both 6 long read monthly
        // rows, and a pair of one 8 and one 6 matches neither and returns an empty list; a null
        // date throws NullPointerException.
        if (info.getBeginDate().length() == 8 && info.getEndDate().length() == 8) {
            return statMapper.getSubsUsageDay(info);
        }
        if (info.getBeginDate().length() == 6 && info.getEndDate().length() == 6) {
            return statMapper.getSubsUsageMonth(info);
        }
        return Collections.emptyList();
    }
}
