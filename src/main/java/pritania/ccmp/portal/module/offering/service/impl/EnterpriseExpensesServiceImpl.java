/*
 * Maps offerings chosen in the UI onto the group's ordered instances read from CRM, so that orders
 * carry real instance and package ids.
 */
package pritania.ccmp.portal.module.offering.service.impl;

import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.ServiceException;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.offering.mapper.crm.OfferingCrmMapper;
import pritania.ccmp.portal.module.offering.model.common.OfferingInfo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 客户/群组资费
 */
@Service
public class EnterpriseExpensesServiceImpl {

    @Autowired
    private OfferingCrmMapper offeringCrmMapper;

    /**
     * 把前端选中的资费换成实体已订购的实例(实例、包ID), 保留所选的操作类型和生效方式
     *
     * @param entityType 实体类型, 调用方只传 G(群组)
     */
    public List<OfferingInfo> getBackOfferingInfo(List<OfferingInfo> offeringInfo, User user, String groupId, String entityType) {
        List<OfferingInfo> ordered = offeringCrmMapper.listGroupOfferings(groupId, user.getCustId());
        List<OfferingInfo> result = new ArrayList<>();
        for (OfferingInfo chosen : offeringInfo) {
            // Matches on offeringId, and also on offeringInstId only when the choice names one.
            // For example, choice A without an instance, against ordered A/i1 and A/i2, yields
            // A/i1. A single miss aborts the whole call.
            OfferingInfo instance = ordered.stream()
                    .filter(o -> o.getOfferingId().equals(chosen.getOfferingId())
                            && (chosen.getOfferingInstId() == null || chosen.getOfferingInstId().equals(o.getOfferingInstId())))
                    .findFirst()
                    .orElseThrow(() -> new ServiceException(ErrorCode.INFO_NOT_FOUND, "未订购资费" + chosen.getOfferingId()));
            // Only operType and effType come from the choice. Every other field, including
            // quantity, is the ordered instance's, and the mapper's object is changed in place.
            instance.setOperType(chosen.getOperType());
            instance.setEffType(chosen.getEffType());
            result.add(instance);
        }
        return result;
    }
}
