/*
 * One APN of a card: its id and whether it is active, stopped or not opened.
 */
package pritania.ccmp.portal.module.communication.dto.subscriber;

import pritania.ccmp.portal.module.communication.dto.subscriber.enums.ServiceStatus;

import lombok.Data;

/**
 * 卡的APN
 */
@Data
public class SubscriberApnInfo {
    private String apnId;
    private ServiceStatus status;
}
