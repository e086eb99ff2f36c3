package pritania.ccmp.portal.module.offering.model.queryquotainfo;

import pritania.ccmp.portal.module.offering.model.querymemberinfo.MemberInfoVO;

/**
 * 限额查询条件
 */
public class QueryQuotaInfoReqVO extends MemberInfoVO {
}
