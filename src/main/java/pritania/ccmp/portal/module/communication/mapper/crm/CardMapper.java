package pritania.ccmp.portal.module.communication.mapper.crm;

import pritania.ccmp.portal.common.page.SearchBean;
import pritania.ccmp.portal.module.communication.dto.subscriber.ApnInfoCondition;
import pritania.ccmp.portal.module.communication.dto.subscriber.Subscriber;
import pritania.ccmp.portal.module.communication.dto.subscriber.SubscriberApnInfo;
import pritania.ccmp.portal.module.communication.dto.subscriber.SubscriberCondition;
import pritania.ccmp.portal.module.communication.dto.subscriber.SubscriberExportDTO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * 客户的卡 (CM_SUBSCRIBER) with their services (CM_SUBS_SERVICE) and APNs (CM_SUBS_APNINFO).
 */
@Mapper
@Repository
public interface CardMapper {

    /**
     * One page of entity.custId's cards; page.sort may name msisdn, iccid, imsi, openTime,
     * activeDate, cardLifeCycleStatus or subsId.
     */
    List<Subscriber> list(SearchBean<SubscriberCondition> searchBean);

    Long count(SubscriberCondition condition);

    Subscriber getOne(SubscriberCondition condition);

    /**
     * Sets the non-null remark/status of one card of the customer.
     */
    int update(SubscriberCondition condition);

    List<SubscriberExportDTO> listCardForExport(SubscriberCondition condition);

    List<SubscriberApnInfo> listApnInfo(ApnInfoCondition condition);
}
