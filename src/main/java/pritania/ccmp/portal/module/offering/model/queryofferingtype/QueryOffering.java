/*
 * Lookup of one catalogue offering by id. Only offeringId is read by queryOfferingTypeService, and
 * it is checked under queryOfferingType.
 */
package pritania.ccmp.portal.module.offering.model.queryofferingtype;

import pritania.ccmp.portal.module.offering.validate.Groups;
import lombok.Data;

import javax.validation.constraints.NotBlank;

@Data
public class QueryOffering {
    private String custId;
    private String beId;
    @NotBlank(message = "offeringId不能为空", groups = Groups.queryOfferingType.class)
    private String offeringId;
}
