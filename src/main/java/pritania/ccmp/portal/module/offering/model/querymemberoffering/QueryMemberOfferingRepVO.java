/*
 * Response for one member's ordered offerings, echoing the queried group and number around the
 * list from the mapper.
 */
package pritania.ccmp.portal.module.offering.model.querymemberoffering;

import pritania.ccmp.portal.module.offering.model.queryordered.OrderedOfferDTO;
import lombok.Data;

import java.util.List;

/**
 * 成员已订购资费, 生效时间晚的在前
 */
@Data
public class QueryMemberOfferingRepVO {
    private String groupId;
    private String msisdn;
    private List<OrderedOfferDTO> offeringList;
}
