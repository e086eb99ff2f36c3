/*
 * Kinds of batch business a record can describe, stored in ProfessionVO.type.
 */
package pritania.ccmp.portal.module.profession;

/**
 * 业务类型
 */
public enum ProfessionTypeEnum {
    VOICE_SERVICE_STOP_OPEN,
    SMS_SERVICE_STOP_OPEN,
    DATA_SERVICE_STOP_OPEN,
    SIM_REMARK_UPDATE,
    AUTO_RULE_RANGE,
    SIM_STATUS_CHANGE
}
