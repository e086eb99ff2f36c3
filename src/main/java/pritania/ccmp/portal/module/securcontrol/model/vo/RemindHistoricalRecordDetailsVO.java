/*
 * Holds one remind record's details as a plain data object: usage figures, account balances, IMEI
 * changes, subscriber number and occurrence time, with no logic of its own.
 */
package pritania.ccmp.portal.module.securcontrol.model.vo;

import java.util.Date;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so callers
 * reach the private fields only through those accessors.
 */
@Data
public class RemindHistoricalRecordDetailsVO {
    /**提醒类型*/
    private String remindType;
    /**告警通知方式*/
    private String notifyType;
    /**告警名称*/
    private String remindName;
    /**组id*/
    private Long groupId;
    /**用户手机*/
    private String msisdn;
    /**套餐*/
    private String offeringName;
     /**当前使用量*/
    private Long currentltUsage;
     /**剩余用量*/
    private Long remainingUsage;
    /**提醒百分比*/
    private String percentage;
     /**当前账户名称*/
    private String acctName;
 /**当前剩余金额*/
    private Double currentRemiaingValue;
/**逾期金额*/
    private Double outStandingBalance;
/** 逾期,且超过门限值的欠费，金额未出账前,累计欠费 */
    private Double inStandingValue;
 /**发生时间*/
    private Date occurrenceTime;
/**终端欠费类型*/
    private String bandType;
/**原IMEI*/
    private String oldImei;
/**新IMEI*/
    private String newImei;
}
