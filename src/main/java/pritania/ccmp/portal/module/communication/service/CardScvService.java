package pritania.ccmp.portal.module.communication.service;

import pritania.ccmp.portal.module.communication.dto.subscriber.ApnInfoCondition;
import pritania.ccmp.portal.module.communication.dto.subscriber.SubscriberApnInfo;
import pritania.ccmp.portal.module.communication.mapper.crm.CardMapper;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 卡的APN查询
 */
@Service
public class CardScvService {
    private final CardMapper cardMapper;

    public CardScvService(CardMapper cardMapper) {
        this.cardMapper = cardMapper;
    }

    /**
     * The APNs of one card of the customer, by subsId, custId and beId; its caller,
     * CardUsageService.exportCardUsage, has checked all three.
     */
    public List<SubscriberApnInfo> getApnInfo(ApnInfoCondition condition) {
        return cardMapper.listApnInfo(condition);
    }
}
