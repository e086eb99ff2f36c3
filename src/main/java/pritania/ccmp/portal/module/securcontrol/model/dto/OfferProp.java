/*
 * One property code and value attached to an offering instance.
 */
package pritania.ccmp.portal.module.securcontrol.model.dto;

import lombok.Data;

//销售品实例属性
@Data
public class OfferProp {
    private String offerInstId;
    private String propId;
    private String propCode;
    private String propValue;
}
