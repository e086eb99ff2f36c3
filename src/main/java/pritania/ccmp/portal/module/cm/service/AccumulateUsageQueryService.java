package pritania.ccmp.portal.module.cm.service;

import pritania.ccmp.portal.common.client.ctboss.CTBossClient;
import pritania.ccmp.portal.common.client.ctboss.CTBossErrorCode;
import pritania.ccmp.portal.common.client.ctboss.model.CTBossRequest;
import pritania.ccmp.portal.common.client.ctboss.model.CTBossResponse;
import pritania.ccmp.portal.module.communication.dto.subscriber.SubsUsage;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 卡的实时累计用量（CT BOSS 计费）.
 */
@Service
public class AccumulateUsageQueryService {

    private static final Logger log = LoggerFactory.getLogger(AccumulateUsageQueryService.class);

    /** 实时累计用量查询的服务名 */
    public static final String CBS_QUERY_ACCUMULATE_USAGE = "CBS_queryAccumulateUsage";

    @Autowired
    private CTBossClient ctBossClient;

    /**
     * 本月实时用量；失败返回 null.
     */
    public SubsUsage getCardTotalRealTimeUsage(String msisdn, String beId) {
        CTBossResponse<SubsUsage> response = ctBossClient.postMethod(CBS_QUERY_ACCUMULATE_USAGE,
                new CTBossRequest<>(CBS_QUERY_ACCUMULATE_USAGE, beId, Collections.singletonMap("msisdn", msisdn)),
                1, SubsUsage.class);
        if (null == response || !CTBossErrorCode.SUCCESS.code.equals(response.getRespCode())) {
            log.error("调用接口{}失败{}", CBS_QUERY_ACCUMULATE_USAGE,
                    null == response ? "" : ", errorCode:" + response.getRespCode() + ", respDesc:" + response.getRespDesc());
            return null;
        }
        return response.getBody();
    }
}
