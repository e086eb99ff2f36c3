package pritania.ccmp.portal.module.communication.service;

import pritania.ccmp.portal.module.communication.dto.subscriber.ApnInfoCondition;
import pritania.ccmp.portal.module.communication.dto.subscriber.SubscriberApnInfo;
import pritania.ccmp.portal.module.communication.mapper.crm.CardMapper;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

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
     * The APNs of one card of the customer (subsId, custId and beId required).
     */
    public List<SubscriberApnInfo> getApnInfo(ApnInfoCondition condition) {
        Assert.notNull(condition, "condition can not be null");
        Assert.notNull(condition.getSubsId(), "subsId can not be null");
        Assert.notNull(condition.getCustId(), "custId can not be null");
        Assert.notNull(condition.getBeId(), "beId can not be null");
        return cardMapper.listApnInfo(condition);
    }
}
