/*
 * Subscriber data extended with lists of its service and APN records for export.
 */
package pritania.ccmp.portal.module.communication.dto.subscriber;

import java.util.List;

import lombok.Data;

@Data
public class SubscriberExportDTO extends Subscriber {

    private List<SubscriberServiceInfo> serviceInfoList;
    private List<SubscriberApnInfo> apnInfoInfoList;

}
