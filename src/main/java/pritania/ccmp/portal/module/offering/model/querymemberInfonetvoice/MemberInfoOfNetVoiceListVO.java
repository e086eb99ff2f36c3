package pritania.ccmp.portal.module.offering.model.querymemberInfonetvoice;

import pritania.ccmp.portal.module.offering.model.querymemberinfo.MemberInfoListVO;

/**
 * 智能网语音成员
 */
public class MemberInfoOfNetVoiceListVO extends MemberInfoListVO {
}
