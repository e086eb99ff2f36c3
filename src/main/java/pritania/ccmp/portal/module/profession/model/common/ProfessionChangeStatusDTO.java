/*
 * Request body naming a business record by bid and the status to write onto it.
 */
package pritania.ccmp.portal.module.profession.model.common;

import pritania.ccmp.portal.module.profession.ProfessionStatusEnum;

import lombok.Data;

@Data
public class ProfessionChangeStatusDTO {

    private String bid;

    private ProfessionStatusEnum status;
}
