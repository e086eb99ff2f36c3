package pritania.ccmp.portal.module.lifecycle;

/**
 * 批量修改卡状态可用的卡状态; codes as SubscriberProperty.CardLifeCycleStatusEnum.
 */
public enum CardStatusEnum {
    TEST_ABLE("6"),
    REPERTORY("7"),
    PRE_ACTIVE("1"),
    ACTIVE("2"),
    SUSPEND("4");

    private final String status;

    CardStatusEnum(String status) {
        this.status = status;
    }

    /**
     * @return the constant whose code is status, or null
     */
    public static CardStatusEnum getStatusByStatus(String status) {
        for (CardStatusEnum e : values()) {
            if (e.status.equals(status)) {
                return e;
            }
        }
        return null;
    }
}
