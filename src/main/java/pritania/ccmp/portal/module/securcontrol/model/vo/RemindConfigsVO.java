package pritania.ccmp.portal.module.securcontrol.model.vo;

import lombok.Data;

//通知设置列表项
@Data
public class RemindConfigsVO {
    private String custId;
    private String remindConfigId;
    private Integer configType;
    private String remindType;
    private String remindName;
    private Integer timeType;
    private Integer sendWay;
    private String sendAddress;
    private Integer remindStatus;
}
