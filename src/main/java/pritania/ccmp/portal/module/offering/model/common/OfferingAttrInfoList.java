/*
 * One property code and value pair attached to an offering entry, with its own operType.
 */
package pritania.ccmp.portal.module.offering.model.common;

import lombok.Data;

/**
 * 销售品属性(一条)
 */
@Data
public class OfferingAttrInfoList {
    private String operType;
    private String propCode;
    private String propValue;
}
