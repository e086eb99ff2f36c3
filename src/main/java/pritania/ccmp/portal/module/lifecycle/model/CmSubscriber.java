/*
 * Result row of the subscriber lookup, holding only the card's MSISDN.
 */
package pritania.ccmp.portal.module.lifecycle.model;

import lombok.Data;

@Data
public class CmSubscriber {
    private String msisdn;
}
