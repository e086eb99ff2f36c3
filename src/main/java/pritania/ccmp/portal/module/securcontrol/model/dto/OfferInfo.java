/*
 * Offering instance held by one subscriber of a customer, with its primary flag.
 */
package pritania.ccmp.portal.module.securcontrol.model.dto;

import lombok.Data;

//销售品实例
@Data
public class OfferInfo {
    private String custId;
    private String subsId;
    private String offerId;
    private String offerInstId;
    private String primaryFlag;
}
