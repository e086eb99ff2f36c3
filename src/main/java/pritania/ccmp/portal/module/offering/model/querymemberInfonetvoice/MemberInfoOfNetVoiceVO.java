package pritania.ccmp.portal.module.offering.model.querymemberInfonetvoice;

import pritania.ccmp.portal.module.offering.model.querymemberinfo.MemberInfoVO;

/**
 * 智能网语音成员查询条件
 */
public class MemberInfoOfNetVoiceVO extends MemberInfoVO {
}
