/*
 * Group add-on offering service: a catalogue lookup, a member's ordered offerings, and a paged
 * list of changeable offerings. It also sends the order, cancel or change request through
 * OfferingCommonService.order.
 */
package pritania.ccmp.portal.module.offering.service.impl;

import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.utils.SerialEnum;
import pritania.ccmp.portal.common.utils.SerialNumUtil;
import pritania.ccmp.portal.common.web.Request;
import pritania.ccmp.portal.common.web.Result;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.offering.mapper.crm.OfferingCrmMapper;
import pritania.ccmp.portal.module.offering.model.PageQuery;
import pritania.ccmp.portal.module.offering.model.common.GroupOfferVo;
import pritania.ccmp.portal.module.offering.model.common.OfferingInfo;
import pritania.ccmp.portal.module.offering.model.querymemberoffering.QueryMemberOfferingRepVO;
import pritania.ccmp.portal.module.offering.model.querymemberoffering.QueryMemberOfferingVO;
import pritania.ccmp.portal.module.offering.model.queryofferingtype.QueryOffering;
import pritania.ccmp.portal.module.offering.model.queryofferingtype.QueryOfferingTypeVO;
import pritania.ccmp.portal.module.offering.model.queryordered.OrderedOfferDTO;
import pritania.ccmp.portal.module.offering.model.searchchangeable.ChangeableOfferVO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 群组附属资费
 */
@Service
public class GroupExpensesServiceImpl {

    /** CRM 群组附属资费订购/退订/变更 */
    public static final String CHANGE_GROUP_OFFERING = "CRM_changeGroupOffering";

    @Autowired
    private OfferingCrmMapper offeringCrmMapper;

    @Autowired
    private OfferingCommonService offeringCommonService;

    public Result<QueryOfferingTypeVO> queryOfferingTypeService(QueryOffering params, User user) {
        // A null from the mapper becomes an INFO_NOT_FOUND error result rather than an exception.
        QueryOfferingTypeVO offering = offeringCrmMapper.getOffering(params.getOfferingId());
        if (offering == null) {
            return Result.error(ErrorCode.INFO_NOT_FOUND, "资费不存在");
        }
        // Reported with total 1 and count 1, like a one-row listing.
        return Result.ok(1L, 1, offering);
    }

    public Result<QueryMemberOfferingRepVO> queryMemberOfferingService(QueryMemberOfferingVO params, User user) {
        // SQL 已按生效时间晚的在前排序
        List<OrderedOfferDTO> offerings = offeringCrmMapper.listMemberOfferings(params);
        QueryMemberOfferingRepVO rep = new QueryMemberOfferingRepVO();
        rep.setGroupId(params.getGroupId());
        rep.setMsisdn(params.getMsisdn());
        rep.setOfferingList(offerings);
        return Result.ok(1L, 1, rep);
    }

    public Result searchChangeableOfferingsService(Request<ChangeableOfferVO> request, User user) {
        ChangeableOfferVO params = request.getParams();
        PageQuery page = params.getPage();
        // Both page fields must parse as integers, or a NumberFormatException escapes.
        int size = Integer.parseInt(page.getPageSize());
        // startNum 是从 0 起的页号
        int start = Math.max(0, Integer.parseInt(page.getStartNum())) * size;
        List<QueryOfferingTypeVO> rows = offeringCrmMapper.listChangeableOfferings(params, start, size);
        // The total comes from a separate count with the same filter, while the second value is
        // only this page's size.
        return Result.ok(offeringCrmMapper.countChangeableOfferings(params), rows.size(), rows);
    }

    /**
     * 群组附属资费订购/退订/变更, 一个CRM工单
     */
    public Result groupSubOfferingAction(GroupOfferVo params, String beId) {
        // Requires offeringInfo to be non-null, which GroupOfferVo's validation groups check.
        for (OfferingInfo info : params.getOfferingInfo()) {
            if (info.getEffType() == null) {
                // Defaults are effType 1 (immediate), quantity 1 and primaryOfferingFlag N; values
                // the caller set are left alone.
                info.setEffType("1");
            }
            if (info.getQuantity() == null) {
                info.setQuantity("1");
            }
            if (info.getPrimaryOfferingFlag() == null) {
                info.setPrimaryOfferingFlag("N");
            }
        }
        // A fresh order id for each call, sent inside the body.
        params.setCmpOrderId(SerialNumUtil.getCmpOrderId(SerialEnum.CRM_CHANGE_OFFER));
        // Failures come back as an OUTBOUND_FAIL result, not as an exception.
        return offeringCommonService.order(CHANGE_GROUP_OFFERING, beId, params);
    }
}
