/*
 * Query for the offerings ordered by one group member, passed whole to the mapper. groupId and
 * msisdn are checked under the queryMemberOffering group.
 */
package pritania.ccmp.portal.module.offering.model.querymemberoffering;

import pritania.ccmp.portal.module.offering.validate.Groups;
import lombok.Data;

import javax.validation.constraints.NotBlank;

@Data
public class QueryMemberOfferingVO {
    private String custId;
    private String beId;
    @NotBlank(message = "groupId不能为空", groups = Groups.queryMemberOffering.class)
    private String groupId;
    @NotBlank(message = "msisdn不能为空", groups = Groups.queryMemberOffering.class)
    private String msisdn;
}
