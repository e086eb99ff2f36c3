/*
 * Spring service that checks whether a number belongs to the user's customer by asking
 * CmSubscriberService and turning the boolean into 1L or 0L.
 */
package pritania.ccmp.portal.module.autorule.service;

import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.cm.service.CmSubscriberService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 监控对象与用户权限范围的关系
 */
@Service
public class MonitorObjectRelatedService {

    @Autowired
    private CmSubscriberService cmSubscriberService;

    /**
     * 1 为该用户客户下有此号码的卡, 0 即不在其权限范围内
     */
    public Long queryExist(User user, String msisdn) {
        // An empty custId or msisdn gives 0L, because isHasTheCard returns false before any query
        // runs.
        return cmSubscriberService.isHasTheCard(user.getCustId(), msisdn) ? 1L : 0L;
    }
}
