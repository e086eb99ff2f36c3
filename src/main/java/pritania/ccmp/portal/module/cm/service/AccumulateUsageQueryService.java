/*
 * Spring service that calls the usage service through CTBossClient, with the msisdn as the only
 * request entry and beId passed alongside, and returns the body mapped to SubsUsage.
 */
package pritania.ccmp.portal.module.cm.service;

import pritania.ccmp.portal.common.client.ctboss.CTBossClient;
import pritania.ccmp.portal.common.client.ctboss.model.CTBossResponse;
import pritania.ccmp.portal.module.communication.dto.subscriber.SubsUsage;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 卡的实时累计用量（CT BOSS 计费）.
 */
@Service
public class AccumulateUsageQueryService {

    /** 实时累计用量查询的服务名 */
    public static final String CBS_QUERY_ACCUMULATE_USAGE = "CBS_queryAccumulateUsage";

    @Autowired
    private CTBossClient ctBossClient;

    /**
     * 本月实时用量；失败返回 null.
     */
    public SubsUsage getCardTotalRealTimeUsage(String msisdn, String beId) {
        // Sends a one-entry map, so the request carries msisdn and nothing else.
        CTBossResponse<SubsUsage> response = ctBossClient.query(CBS_QUERY_ACCUMULATE_USAGE, beId,
                Collections.singletonMap("msisdn", msisdn), SubsUsage.class);
        // A null response gives null, and a null body gives null as well, so callers cannot tell
        // the two cases apart.
        return null == response ? null : response.getBody();
    }
}
