/*
 * Collected notification message for a customer and setting, with the send way and address, the
 * collect and send times, and the send result.
 */
package pritania.ccmp.portal.module.securcontrol.model.dto;

import java.util.Date;

import lombok.Data;

//REMIND_CONTENT 一行: 采集到的提醒内容
@Data
public class RemindContentDto {
    private Long id;
    private String custId;
    private String remindConfigId;
    private Integer sendWay;
    private String sendAddress;
    private String content;
    private Date collectTime;
    private Date sendTime;
    private Integer sendResult;
}
