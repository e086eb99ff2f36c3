package pritania.ccmp.portal.common.client.ctboss.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * CT BOSS 请求报文: the service name, the caller's beId and the service's body.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CTBossRequest<T> {
    private String serviceName;
    private String beId;
    private T body;
}
