/*
 * Holds the customer, subscriber, number, main offering, offering list and order identifiers sent
 * to CRM for a subscriber offering request. Lombok @Data generates accessors, equals, hashCode and
 * toString, and every field starts as null.
 */
package pritania.ccmp.portal.module.securcontrol.model.crm;

import pritania.ccmp.portal.module.offering.model.common.OfferingInfo;
import lombok.Data;

import java.util.List;

@Data
public class CrmSubOfferingReq {
    private String beId;
    /**
     * 客户id
     */
    private String custId;
    /**
     * 用户id
     */
    private String subsId;
    /**
     * 实例编号
     */
    private String msisdn;
    /**
     * 对于新开用户订购的销售品，此属性为空
     */
    private String mainOfferingId;
    /**
     * 销售参与对象
     */
    private List<OfferingInfo> offeringInfo;
    /**
     * 商城订单号
     */
    private String cmpOrderId;
}
