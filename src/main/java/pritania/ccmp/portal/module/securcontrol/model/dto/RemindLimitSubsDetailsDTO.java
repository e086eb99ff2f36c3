/*
 * Per-customer state of one notification setting: timing, on/off switch and recipient address;
 * RemindConfigInitiatorUtil builds the default rows.
 */
package pritania.ccmp.portal.module.securcontrol.model.dto;

import lombok.Data;

//REMIND_LIMIT_SUBS 一行: 客户的一项通知设置
@Data
public class RemindLimitSubsDetailsDTO {
    private String custId;
    private String remindConfigId;
    private Integer timeType;
    private Integer remindStatus;
    private String sendAddress;
}
