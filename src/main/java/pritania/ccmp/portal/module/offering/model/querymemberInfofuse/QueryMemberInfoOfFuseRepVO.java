package pritania.ccmp.portal.module.offering.model.querymemberInfofuse;

import pritania.ccmp.portal.module.offering.model.querymemberinfo.MemberInfoListVO;

/**
 * 融合流量池/共享成员
 */
public class QueryMemberInfoOfFuseRepVO extends MemberInfoListVO {
}
