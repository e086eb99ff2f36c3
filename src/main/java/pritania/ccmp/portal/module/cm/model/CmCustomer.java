/*
 * Lombok data class for a customer's id, code, name, parent customer id and beId.
 */
package pritania.ccmp.portal.module.cm.model;

import lombok.Data;

/**
 * 客户（CM_CUSTOMER）.
 */
@Data
public class CmCustomer {

    private String custId;
    private String custCode;
    private String custName;
    private String parentCustId;
    private String beId;
}
