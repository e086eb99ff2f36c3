/*
 * Builds the default notification settings of a customer: one row per given config, copying its id
 * and time type, switching it on and leaving the recipient empty.
 */
package pritania.ccmp.portal.module.securcontrol.util;

import pritania.ccmp.portal.module.securcontrol.SecurityConstant;
import pritania.ccmp.portal.module.securcontrol.model.dto.RemindLimitSubsDetailsDTO;
import pritania.ccmp.portal.module.securcontrol.model.vo.RemindConfigsVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户首次查询通知设置时, 按默认通知配置生成其 REMIND_LIMIT_SUBS 数据
 */
public final class RemindConfigInitiatorUtil {

    private RemindConfigInitiatorUtil() {
    }

    /**
     * 每个默认配置一行: 开关打开, 通知对象为空(即EC admin)
     */
    public static List<RemindLimitSubsDetailsDTO> getSubList(List<RemindConfigsVO> idList, String custId) {
        List<RemindLimitSubsDetailsDTO> subsList = new ArrayList<>();
        // The result keeps the order and size of idList; an empty list gives an empty result and a
        // null list throws NullPointerException.
        for (RemindConfigsVO config : idList) {
            RemindLimitSubsDetailsDTO subs = new RemindLimitSubsDetailsDTO();
            subs.setCustId(custId);
            subs.setRemindConfigId(config.getRemindConfigId());
            subs.setTimeType(config.getTimeType());
            subs.setRemindStatus(SecurityConstant.ON_STATUS);
            // Set to null explicitly because an empty recipient means the EC admin receives the
            // notification.
            subs.setSendAddress(null);
            subsList.add(subs);
        }
        return subsList;
    }
}
