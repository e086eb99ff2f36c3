/*
 * One service of a card, with its type code, its status and whether the record is deleted. The
 * static helpers compare a type code with the voice code or the SMS code, and return false for
 * null or for any other code.
 */
package pritania.ccmp.portal.module.communication.dto.subscriber;

import pritania.ccmp.portal.module.communication.dto.subscriber.enums.DeleteStatus;
import pritania.ccmp.portal.module.communication.dto.subscriber.enums.ServiceStatus;

import lombok.Data;

/**
 * 卡的服务 (语音 01, 短信 08, 数据 ...)
 */
@Data
public class SubscriberServiceInfo {
    public static final String VOICE_SERVICE = "01";
    public static final String SMS_SERVICE = "08";

    private String serviceType;
    private ServiceStatus status;
    private DeleteStatus recordStatus;

    public static boolean isSmsService(String serviceType) {
        return SMS_SERVICE.equals(serviceType);
    }

    public static boolean isVoiceService(String serviceType) {
        return VOICE_SERVICE.equals(serviceType);
    }
}
