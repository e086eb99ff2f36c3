package pritania.ccmp.portal.module.offering.model.querymemberInfofuse;

import pritania.ccmp.portal.module.offering.model.querymemberinfo.MemberInfoVO;

/**
 * 融合流量池/共享成员查询条件
 */
public class QueryMemberInfoOfFuseReqVO extends MemberInfoVO {
}
