/*
 * Lombok data class holding a customer's province code, city code and address text.
 */
package pritania.ccmp.portal.module.cm.model;

import lombok.Data;

/**
 * 客户归属地（CM_ADDRESS_INFO）.
 */
@Data
public class CmAddressInfo {

    private String custId;
    private String provinceCode;
    private String cityCode;
    private String address;
}
