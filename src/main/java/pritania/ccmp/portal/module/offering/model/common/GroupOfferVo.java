/*
 * Bean-validated request to add, cancel or change a group's add-on offerings, which is also posted
 * to CRM as it is. Each validation group requires groupId, mainOfferingId and offeringInfo, and
 * only the change group also needs oldOfferingInfo.
 */
package pritania.ccmp.portal.module.offering.model.common;

import pritania.ccmp.portal.module.offering.validate.Groups;
import lombok.Data;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

/**
 * 群组附属资费订购/退订/变更; 也是发往CRM的请求体
 */
@Data
public class GroupOfferVo {
    private String custId;
    @NotBlank(message = "groupId不能为空", groups = {Groups.GropuSubOrder.class, Groups.GropuSubCancle.class, Groups.GropuSubChange.class})
    private String groupId;
    @NotBlank(message = "mainOfferingId不能为空", groups = {Groups.GropuSubOrder.class, Groups.GropuSubCancle.class, Groups.GropuSubChange.class})
    private String mainOfferingId;
    @Valid
    @NotEmpty(message = "offeringInfo不能为空", groups = {Groups.GropuSubOrder.class, Groups.GropuSubCancle.class, Groups.GropuSubChange.class})
    private List<OfferingInfo> offeringInfo;
    @Valid
    @NotEmpty(message = "oldOfferingInfo不能为空", groups = Groups.GropuSubChange.class)
    private List<OfferingInfo> oldOfferingInfo;
    /** 服务端生成 */
    private String cmpOrderId;

    /**
     * Stamps the same operType on every new offering entry; a null list is left as it is.
     */
    public void changeOperType(String operType) {
        if (offeringInfo != null) {
            offeringInfo.forEach(o -> o.setOperType(operType));
        }
    }

    /**
     * Same as changeOperType, but for the old entries of a change.
     */
    public void changeOldOperType(String operType) {
        if (oldOfferingInfo != null) {
            oldOfferingInfo.forEach(o -> o.setOperType(operType));
        }
    }

    /**
     * Clears the list reference itself; the entries are not touched.
     */
    public void setOldOfferNull() {
        this.oldOfferingInfo = null;
    }

    public void setOfferNull() {
        this.offeringInfo = null;
    }
}
