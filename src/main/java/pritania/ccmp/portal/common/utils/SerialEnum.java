package pritania.ccmp.portal.common.utils;

/**
 * 业务流水类型: prefix of the order id, and the CT BOSS service the order goes to.
 */
public enum SerialEnum {
    BAT_STOP_OPEN("BSO", "CRM_batchStopOpenSubsByFile"),
    UPDATE_SUBS_REMARK("USR", "CRM_updateSubscriberRemark"),
    CRM_CHANGE_OFFER("CCO", "CRM_changeSubscriberOffering"),
    MODIFY_SUBS_STATUS("MSS", "CRM_batchModifySubsStatus"),
    CHANGE_MONITOR_RULE("CMR", "CBS_changeMonitorRule");

    private final String code;
    private final String description;

    SerialEnum(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String code() {
        return code;
    }

    public String description() {
        return description;
    }
}
