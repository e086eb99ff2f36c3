package pritania.ccmp.portal.module.lifecycle;

import static pritania.ccmp.portal.module.lifecycle.CardStatusEnum.ACTIVE;
import static pritania.ccmp.portal.module.lifecycle.CardStatusEnum.PRE_ACTIVE;
import static pritania.ccmp.portal.module.lifecycle.CardStatusEnum.REPERTORY;
import static pritania.ccmp.portal.module.lifecycle.CardStatusEnum.SUSPEND;
import static pritania.ccmp.portal.module.lifecycle.CardStatusEnum.TEST_ABLE;

/**
 * CRM_batchStopOpenSubsByFile 的 stopType: one per supported (from, to) status pair.
 */
public enum StopTypeEnum {
    StopType1("1", TEST_ABLE, REPERTORY),
    StopType2("2", TEST_ABLE, PRE_ACTIVE),
    StopType3("3", TEST_ABLE, ACTIVE),
    StopType4("4", REPERTORY, PRE_ACTIVE),
    StopType5("5", REPERTORY, ACTIVE),
    StopType6("6", PRE_ACTIVE, ACTIVE),
    // 停机
    StopType9("9", ACTIVE, SUSPEND),
    // 复机
    StopType11("11", SUSPEND, ACTIVE);

    private final String value;
    private final CardStatusEnum from;
    private final CardStatusEnum to;

    StopTypeEnum(String value, CardStatusEnum from, CardStatusEnum to) {
        this.value = value;
        this.from = from;
        this.to = to;
    }

    public String getValue() {
        return value;
    }

    /**
     * @return the stop type of the change from -> to, or null when the change is not supported
     */
    public static StopTypeEnum get(CardStatusEnum from, CardStatusEnum to) {
        for (StopTypeEnum e : values()) {
            if (e.from == from && e.to == to) {
                return e;
            }
        }
        return null;
    }
}
