package pritania.ccmp.portal.module.securcontrol.model.vo;

import lombok.Data;

//单个通知设置
@Data
public class RemindConfigVO {
    private String custId;
    private String remindConfigId;
    /** 通知类别 0流量池 1费用 2单卡 */
    private Integer configType;
    /** 通知类型 */
    private String remindType;
    private String remindName;
    /** 通知时间 */
    private Integer timeType;
    /** 通知方式 0短信 1邮件 */
    private Integer sendWay;
    /** 通知对象, 为空时为EC admin */
    private String sendAddress;
    /** 通知开关 1开 0关 */
    private Integer remindStatus;
}
