/*
 * Holds the fixed codes the security-control module works with: offering and property identifiers
 * for machine-card separation, effect and operation types, send channels, send statuses, time
 * types, reminder types and the tables read when limit changes are collected. Every member is
 * static final and the private constructor blocks instances, so values are read as
 * SecurityConstant.NAME. Some codes are Strings and others Integers, so a comparison must use the
 * matching type; for example "1".equals(1) is false even though both look like one.
 */
package pritania.ccmp.portal.module.securcontrol;

import java.util.Arrays;
import java.util.List;

/**
 * @description: 常量
 */
public class SecurityConstant {
    /**
     * Y_BAND and N_BAND are String codes, so compare them with equals rather than as numbers.
     */
    public static final String Y_BAND = "1";
    public static final String N_BAND = "2";

    /**
     * Private so the class is never instantiated; it only carries static fields.
     */
    private SecurityConstant() {
    }


    /** 默认套餐 */
    public static final Integer PACKAGE_TYPE = 0;

    /**
     * Offering ID kept as a String, like the property IDs below whose codes share the
     * MachineCardSep prefix.
     */
    public static final String MACHINE_CARD_SEP_OFFER_ID = "21000008";

    /**
     * Each property is given as an ID, a code and, where fixed, a value. getPropValue in the CRM
     * mapper takes a property ID as a String, the same type as these IDs.
     */
    public final static String CONTROLLER_TYPE_PROP_ID = "3500000037";
    public final static String CONTROLLER_TYPE_PROP_CODE = "MachineCardSepControType";
    public final static String CONTROLLER_TYPE_PROP_VALUE = "2";

    /**
     * Same ID, code and value layout as the controller-type property. Its value "2" equals the
     * controller value, but the two belong to different properties.
     */
    public final static String INP_TYPE_PROP_ID = "3500000038";
    public final static String INP_TYPE_PROP_CODE = "MachineCardSepEquInpType";
    public final static String INP_TYPE_PROP_VALUE = "2";

    /**
     * The TAC property has an ID and a code but no fixed value, unlike the two properties above.
     */
    public final static String TAC_PROP_ID = "3500000040";
    public final static String TAC_PROP_CODE = "MachineCardSepEquTac";

    /**
     * The IMEI property is given by ID alone, with no code constant.
     */
    public final static String IMEI_PROP_ID = "3500000039";

    /** 一次性生效 */
    public final static String ONCE_EFFTYPE = "1";

    /** 次日生效 */
    public final static String NEXT_DAY_EFFTYPE = "2";

    /** 次月生效 */
    public final static String NEXT_MONTH_EFFTYPE = "3";
    
    /**
     * Quantity is kept as the String "1", not as a number.
     */
    public final static String QUANTITY = "1";

    /** 非主销售品 */
    public final static String N_PRIMARY_OFFERING_FLAG = "N";

    /** 主销售品 */
    public final static String Y_PRIMARY_OFFERING_FLAG = "Y";

    /**
     * 操作类型：开通
     */
    public final static String OPEN_OPER_TYPE = "1";

    /**
     * 操作类型：关闭
     */
    public final static String CLOSE_OPER_TYPE = "2";

    /**
     * 操作类型：修改
     */
    public final static String MODIFY_OPER_TYPE = "3";


    /**
     * 统一配置名称CRM_changeSubscriberOffering
     */
    public final static String CHANGE_SUBSCRIBER_OFFERING_SERVERCODE = "CRM_changeSubscriberOffering";


    /**
     * beat 客户id:1001
     */
    public final static Long BEAT_CUST_ID = 1001L;


    /**
     * 短信发送渠道
     */
    public final static Integer SMS_SEND_WAY = 0;

    /**
     * EMail发送渠道
     */
    public final static Integer MAIL_SEND_WAY = 1;


    /**
     * 提醒内容发送失败标志
     */
    public final static Integer FAILED_STATUS = 0;

    /**
     * 提醒内容发送成功标志
     */
    public final static Integer SUCCESS_STATUS = 1;

    /**
     * 提醒内容待发送标志
     */
    public final static Integer WAIT_STATUS = -1;

    /**
     * ON_STATUS and OFF_STATUS are the Integers 1 and 0. These are the same numbers as
     * SUCCESS_STATUS and FAILED_STATUS, but they form a separate pair of constants.
     */
    public final static Integer ON_STATUS = 1;
    public final static Integer OFF_STATUS = 0;

    /**
     * 表示日级
     */
    public final static Integer DAY_TYPE = 1;

    /**
     * 表示全时级
     */
    public final static Integer ALL_DAY_TYPE = 0;

    /**
     * 提醒状态采集间隔时间限制
     */
    public final static Integer COLLECT_INTERVAL = 3;

    /**
     * 提醒状态查询开始查询的时间点限制
     */
    public final static Integer SEARCHTIMEPOINT = -6;

    /**
     * 默认的时间Formatter
     */
    public final static String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 限额变更采集的表
     */
    public final static List<String> COLLECT_TABLES = Arrays.asList("PM_OFFERING_MONEY_NOTIFY", "PM_OFFERING_NOTIFY", "PM_SIM_SEPARATE");

    /**
     * 提醒类型：套餐流量超支提醒
     */
    public final static String PACKAGE_FLOW_REMINDER = "1";

    /**
     * 提醒类型：到达封顶提醒
     */
    public final static String CAP_REMIND = "2";

    /**
     * 提醒类型：停机提醒
     */
    public final static String STOP_AND_REMIND = "4";

    /**
     * 提醒类型：使用限额提醒
     */
    public final static String LIMIT_EXHAUSTION_REMIND = "6,7";

    /**
     * 提醒类型：API余额提醒
     */
    public final static String REMIND_BALANCE = "1";

    /**
     * 提醒类型：账户欠费下/停机提醒
     */
    public final static String REMINDER_FOR_ARREARS = "3";

    /**
     * 提醒方式：前台付费提醒
     */
    public final static String FRONT_DESK_PAYMENT_REMINDER = "11";

    /**
     * 提醒方式：银行付费提醒
     */
    public final static String BANK_PAYMENT_REMINDER = "12";

    /**
     * 提醒方式：统一支付付费提醒
     */
    public final static String UNIFIED_PAYMENT_PAYMENT_REMINDER = "13";

    /**
     * 提醒方式：统一支付对账提醒
     */
    public final static String UNIFIED_PAYMENT_RECONCILIATION = "14";

    /**
     * 提醒类型：机卡拆分	0
     */
    public final static String MACHINE_CARD_SEPARATION_REMINDER = "0";
}
