/*
 * Lists the card statuses allowed in batch status changes. Each constant wraps a lifecycle status,
 * so a status code from a request can be mapped back to a constant.
 */
package pritania.ccmp.portal.module.lifecycle;

import pritania.ccmp.portal.module.communication.dto.subscriber.enums.SubscriberProperty.CardLifeCycleStatusEnum;

/**
 * 批量修改卡状态可用的卡状态, each with the code of its SubscriberProperty.CardLifeCycleStatusEnum.
 */
public enum CardStatusEnum {
    TEST_ABLE(CardLifeCycleStatusEnum.TEST_ABLE),
    REPERTORY(CardLifeCycleStatusEnum.REPERTORY),
    PRE_ACTIVE(CardLifeCycleStatusEnum.PRE_ACTIVE),
    ACTIVE(CardLifeCycleStatusEnum.ACTIVE),
    SUSPEND(CardLifeCycleStatusEnum.SUSPEND);

    private final CardLifeCycleStatusEnum status;

    CardStatusEnum(CardLifeCycleStatusEnum status) {
        this.status = status;
    }

    /**
     * @return the constant whose code is status, or null
     */
    public static CardStatusEnum getStatusByStatus(String status) {
        // Linear search in declaration order; equals is called on each constant's code, so a null
        // or unknown argument returns null instead of throwing.
        for (CardStatusEnum e : values()) {
            if (e.status.code.equals(status)) {
                return e;
            }
        }
        return null;
    }
}
