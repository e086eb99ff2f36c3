/*
 * One offering line in a CRM order. GroupExpensesServiceImpl fills a null effType, quantity and
 * primaryOfferingFlag with 1, 1 and N before sending.
 */
package pritania.ccmp.portal.module.offering.model.common;

import pritania.ccmp.portal.module.offering.validate.Groups;
import lombok.Data;

import java.util.List;

import javax.validation.constraints.NotBlank;

/**
 * 销售品订购信息, 原样发往CRM
 */
@Data
public class OfferingInfo {
    /** 1 开通, 2 关闭, 3 修改 */
    private String operType;
    @NotBlank(message = "offeringId不能为空", groups = {Groups.GropuSubOrder.class, Groups.GropuSubCancle.class, Groups.GropuSubChange.class})
    private String offeringId;
    /**
     * Picks one ordered instance when a group holds the same offering more than once; see
     * EnterpriseExpensesServiceImpl.
     */
    private String offeringInstId;
    /** 1 立即, 2 次日, 3 次月生效 */
    private String effType;
    private String quantity;
    private String primaryOfferingFlag;
    private String pkgOfferingId;
    private String pkgOfferingInstId;
    private List<OfferingAttrInfoList> offeringAttrInfoList;
}
