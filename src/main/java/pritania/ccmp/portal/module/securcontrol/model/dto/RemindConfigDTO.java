/*
 * Lookup key for one notification setting, given either by its config id or by config type plus
 * remind type.
 */
package pritania.ccmp.portal.module.securcontrol.model.dto;

import lombok.Data;

//单个通知设置查询条件: remindConfigId 或 configType+remindType
@Data
public class RemindConfigDTO {
    /** 客户id(取自会话) */
    private String custId;
    private String remindConfigId;
    private Integer configType;
    private String remindType;
}
