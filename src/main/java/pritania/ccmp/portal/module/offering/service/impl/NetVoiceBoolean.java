/*
 * Decides whether a main offering is net voice by reading its catalogue type from CRM.
 */
package pritania.ccmp.portal.module.offering.service.impl;

import pritania.ccmp.portal.module.offering.mapper.crm.OfferingCrmMapper;
import pritania.ccmp.portal.module.offering.model.queryofferingtype.QueryOfferingTypeVO;
import pritania.ccmp.portal.module.offering.utils.StringUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 判断主销售品是否智能网语音
 */
@Component
public class NetVoiceBoolean {

    /** 销售品业务类型: 智能网语音 */
    public static final String NET_VOICE_TYPE = "5";

    @Autowired
    private OfferingCrmMapper offeringCrmMapper;

    public boolean isNetVoice(String mainOfferingId) {
        // A null or empty id answers false without a query.
        if (StringUtils.isEmpty(mainOfferingId)) {
            return false;
        }
        QueryOfferingTypeVO offering = offeringCrmMapper.getOffering(mainOfferingId);
        // An unknown offering also answers false; only type 5 answers true.
        return offering != null && NET_VOICE_TYPE.equals(offering.getOfferingType());
    }
}
