/*
 * Lombok data class tying a customer id to an organization's id, code and name.
 */
package pritania.ccmp.portal.module.cm.model;

import lombok.Data;

/**
 * 客户机构信息（CM_CUSTOMER_ORGINFO）.
 */
@Data
public class CmCustomerOrginfo {

    private String custId;
    private String orgId;
    private String orgCode;
    private String orgName;
}
