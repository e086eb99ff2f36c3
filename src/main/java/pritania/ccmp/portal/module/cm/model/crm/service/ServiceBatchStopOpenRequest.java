/*
 * Lombok request bean naming the order, the customer and the number file, plus each service to
 * open or stop.
 */
package pritania.ccmp.portal.module.cm.model.crm.service;

import java.util.List;

import lombok.Data;

/**
 * 按文件批量停开服务的 CRM 请求；fileName 是 destDir 下的号码文件.
 */
@Data
public class ServiceBatchStopOpenRequest {

    private String cmpOrderId;
    private String custId;
    private String fileName;
    private List<ServiceInfo> serviceList;
}
