/*
 * Uploaded cards, split into those accepted for the status change and those refused.
 */
package pritania.ccmp.portal.module.lifecycle.model.crm;

import java.util.List;

import lombok.Data;

@Data
public class CardStatusCheckResult {
    private List<CardStatusChange> okList;
    private List<CardStatusChange> failList;
}
