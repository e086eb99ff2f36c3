/*
 * Customer id and phone number from one EC admin row.
 */
package pritania.ccmp.portal.module.securcontrol.model.dto;

import lombok.Data;

//EC管理员
@Data
public class EcAdminDto {
    private String custId;
    private String phone;
}
