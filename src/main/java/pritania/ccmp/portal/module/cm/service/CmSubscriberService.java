/*
 * Spring service over CmSubscriberMapper for card ownership checks and batch remark updates. The
 * batch update tries each card on its own: a RuntimeException from the mapper is logged and that
 * card is filed as failed. The caller receives both lists keyed by the CmSubsResultType names.
 */
package pritania.ccmp.portal.module.cm.service;

import pritania.ccmp.portal.module.cm.CmConstants;
import pritania.ccmp.portal.module.cm.mapper.crm.CmSubscriberMapper;
import pritania.ccmp.portal.module.cm.model.CmSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CmSubscriberService {

    private static final Logger log = LoggerFactory.getLogger(CmSubscriberService.class);

    @Autowired
    private CmSubscriberMapper cmSubscriberMapper;

    /**
     * 号码是否属于该客户.
     */
    public boolean isHasTheCard(String custId, String msisdn) {
        // A null or empty id returns false without running a query.
        if (StringUtils.isEmpty(custId) || StringUtils.isEmpty(msisdn)) {
            return false;
        }
        return cmSubscriberMapper.countByCustAndMsisdn(custId, msisdn) > 0;
    }

    /**
     * 逐张更新卡备注（归属已校验），结果按 SUCCESS / FAILED 分组.
     */
    public Map<String, List<CmSubscriber>> batchUpdateCmSubscribersWithResult(List<CmSubscriber> list) {
        List<CmSubscriber> success = new ArrayList<>();
        List<CmSubscriber> failed = new ArrayList<>();
        for (CmSubscriber subscriber : list) {
            // Stays 0 when the update throws, which files the card as failed.
            int rows = 0;
            try {
                // A null remark is written as an empty string; an update that matches no row also
                // counts as failed.
                rows = cmSubscriberMapper.updateRemark(subscriber.getMsisdn(),
                        subscriber.getRemark() == null ? "" : subscriber.getRemark());
            } catch (RuntimeException e) {
                // Only the log records the cause; the returned map holds the card itself.
                log.error("update remark of {} failed", subscriber.getMsisdn(), e);
            }
            (rows > 0 ? success : failed).add(subscriber);
        }
        // Both keys are always present, even when a list is empty.
        Map<String, List<CmSubscriber>> result = new HashMap<>();
        result.put(CmConstants.CmSubsResultType.SUCCESS.name(), success);
        result.put(CmConstants.CmSubsResultType.FAILED.name(), failed);
        return result;
    }
}
