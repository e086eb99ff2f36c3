/*
 * Filter for member listings. groupId must be non-blank, and a null status selects members in
 * every state.
 */
package pritania.ccmp.portal.module.offering.model.querymemberinfo;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * 群组成员查询条件; 其他成员查询的条件类继承它
 */
@Data
public class MemberInfoVO {
    private String custId;
    private String beId;
    @NotBlank(message = "groupId不能为空")
    private String groupId;
    private String msisdn;
    /** 成员状态, null 为全部 */
    private String status;
}
