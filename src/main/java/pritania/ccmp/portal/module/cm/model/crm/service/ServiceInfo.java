package pritania.ccmp.portal.module.cm.model.crm.service;

import lombok.Data;

/**
 * 需要停开的服务；operType 为 open 或 stop.
 */
@Data
public class ServiceInfo {

    private String serviceId;
    private String serviceName;
    private String operType;
}
