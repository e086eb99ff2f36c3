/*
 * Query for the offerings a group can switch to. page must be present with numeric startNum and
 * pageSize, because the service parses both.
 */
package pritania.ccmp.portal.module.offering.model.searchchangeable;

import pritania.ccmp.portal.module.offering.model.PageQuery;
import pritania.ccmp.portal.module.offering.validate.Groups;
import lombok.Data;

import javax.validation.constraints.NotBlank;

@Data
public class ChangeableOfferVO {
    private String custId;
    private String beId;
    @NotBlank(message = "groupId不能为空", groups = Groups.searchChangeableOfferings.class)
    private String groupId;
    private PageQuery page;
}
