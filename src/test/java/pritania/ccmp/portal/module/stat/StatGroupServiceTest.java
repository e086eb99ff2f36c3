/*
 * Checks the five group usage services against rows seeded for one group. Each list converts the
 * stored value to its unit, and each count matches the seeded rows. Paging and a missing group id
 * are checked on the daily voice service. group seeds every named table and returns an entity that
 * carries only the group id, which the services take as their filter.
 */
package pritania.ccmp.portal.module.stat;

import static org.assertj.core.api.Assertions.assertThat;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import pritania.ccmp.portal.PortalTestBase;
import pritania.ccmp.portal.common.page.Page;
import pritania.ccmp.portal.common.page.PageOrder;
import pritania.ccmp.portal.module.stat.model.StatGroupFlowUsageMonth;
import pritania.ccmp.portal.module.stat.model.StatGroupShareUsageDay;
import pritania.ccmp.portal.module.stat.model.StatGroupShareUsageMonth;
import pritania.ccmp.portal.module.stat.model.StatGroupUsageDay;
import pritania.ccmp.portal.module.stat.model.StatGroupUsageMonth;
import pritania.ccmp.portal.module.stat.service.StatGroupFlowUsageMonthService;
import pritania.ccmp.portal.module.stat.service.StatGroupShareUsageDayService;
import pritania.ccmp.portal.module.stat.service.StatGroupShareUsageMonthService;
import pritania.ccmp.portal.module.stat.service.StatGroupUsageDayService;
import pritania.ccmp.portal.module.stat.service.StatGroupUsageMonthService;

class StatGroupServiceTest extends PortalTestBase {

    @Autowired
    StatGroupFlowUsageMonthService flowMonth;
    @Autowired
    StatGroupShareUsageMonthService shareMonth;
    @Autowired
    StatGroupUsageMonthService voiceMonth;
    @Autowired
    StatGroupShareUsageDayService shareDay;
    @Autowired
    StatGroupUsageDayService voiceDay;

    /** Rows 90 (first period) and 6144 (second) of the group in each table; its entity. */
    private <T> T group(T entity, String groupId, String... tables) {
        // DAY tables get the dates 20240101 and 20240201, the other tables the months 202401 and
        // 202402. Both rows take the same groupId argument.
        for (String table : tables) {
            String day = table.endsWith("DAY") ? "01" : "";
            jdbc.update("INSERT INTO STAT_GROUP_" + table + " VALUES (?1, '202402" + day + "', 6144), "
                    + "(?1, '202401" + day + "', 90)", groupId);
        }
        // Sets groupId by property name, so one helper can serve all five entity types without
        // naming a setter of any of them.
        new BeanWrapperImpl(entity).setPropertyValue("groupId", groupId);
        return entity;
    }

    @Test
    void eachServiceListsAndCountsAGroupsUsageInItsUnit() {
        StatGroupFlowUsageMonth flow = group(new StatGroupFlowUsageMonth(), "I3G1", "FLOW_USAGE_MONTH");
        StatGroupShareUsageMonth share = group(new StatGroupShareUsageMonth(), "I3G1", "SHARE_USAGE_MONTH");
        StatGroupUsageMonth voice = group(new StatGroupUsageMonth(), "I3G1", "USAGE_MONTH");
        StatGroupShareUsageDay shareD = group(new StatGroupShareUsageDay(), "I3G1", "SHARE_USAGE_DAY");
        StatGroupUsageDay voiceD = group(new StatGroupUsageDay(), "I3G1", "USAGE_DAY");

        // bytes to KB, seconds to minutes; months whole, days to 2 places
        assertThat(flowMonth.getGroupFlowUsageMonth(flow, null)).extracting("accmBalance").containsExactly(0L, 6L);
        // In both byte tables, 90 / 1024 is about 0.088 KB and 6144 / 1024 is exactly 6, so the
        // monthly figures are 0 and 6.
        assertThat(shareMonth.getGroupShareUsageMonth(share, null)).extracting("accmBalance").containsExactly(0L, 6L);
        // 90 s is 1.5 min and 6144 s is 102.4 min. The months keep 1 and 102, so the fraction is
        // dropped, not rounded up.
        assertThat(voiceMonth.getGroupUsageMonth(voice, null)).extracting("accmBalance").containsExactly(1L, 102L);
        // Daily figures keep two places. 0.0879 KB becomes 0.09 and 6144 bytes gives 6.00; below,
        // 90 s gives 1.50 and 6144 s gives 102.40 minutes.
        assertThat(shareDay.getGroupShareUsageDay(shareD, null)).extracting("usageBalance")
                .containsExactly(new BigDecimal("0.09"), new BigDecimal("6.00"));
        assertThat(voiceDay.getGroupUsageDay(voiceD, null)).extracting("usageBalance")
                .containsExactly(new BigDecimal("1.50"), new BigDecimal("102.40"));

        // All five counts are expected to equal the two seeded rows.
        assertThat(new long[] {flowMonth.getGroupFlowUsageMonthCount(flow), shareMonth.getGroupShareUsageMonthCount(share),
                voiceMonth.getGroupUsageMonthCount(voice), shareDay.getGroupShareUsageDayCount(shareD),
                voiceDay.getGroupUsageDayCount(voiceD)}).containsOnly(2L);
    }

    @Test
    void aPageSortsOnlyByItsColumnsAndAGroupIsNeeded() {
        StatGroupUsageDay usage = group(new StatGroupUsageDay(), "I3G2", "USAGE_DAY");

        // Sorted ascending by USAGE_BALANCE, the first page holds the 90 row, dated 20240101.
        assertThat(voiceDay.getGroupUsageDay(usage, new Page(1, 1, "USAGE_BALANCE", PageOrder.ASC)))
                .extracting("statDate").containsExactly("20240101");
        // A sort text that is not a bare column name is expected to leave the query working; the
        // second page still returns the 20240101 row.
        assertThat(voiceDay.getGroupUsageDay(usage, new Page(2, 1, "STAT_DATE; DROP TABLE X", PageOrder.DESC)))
                .extracting("statDate").containsExactly("20240101");

        // An entity with no group id is expected to give no rows and a zero count.
        assertThat(voiceDay.getGroupUsageDay(new StatGroupUsageDay(), null)).isEmpty();
        assertThat(voiceDay.getGroupUsageDayCount(new StatGroupUsageDay())).isZero();
    }
}
