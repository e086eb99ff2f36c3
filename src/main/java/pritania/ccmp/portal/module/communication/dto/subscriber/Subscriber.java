/*
 * One card of a customer: its identifiers, open and activation dates, remark, lifecycle status and
 * network type, plus the current month's SMS and data usage, which are set separately from the
 * card's own data.
 */
package pritania.ccmp.portal.module.communication.dto.subscriber;

import pritania.ccmp.portal.module.communication.dto.subscriber.enums.SubscriberProperty;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 客户的一张卡
 */
@Data
public class Subscriber {
    private BigDecimal subsId;
    private String msisdn;
    private String iccid;
    private String imsi;
    private Date openTime;
    private Date activeDate;
    private String remark;
    private SubscriberProperty.CardLifeCycleStatusEnum cardLifeCycleStatus;
    private String beId;
    private SubscriberProperty.NetTypeEnum netType;
    // 当月用量，由 CardUsageService 填入
    private BigDecimal smsAmount;
    private BigDecimal dataAmount;
}
