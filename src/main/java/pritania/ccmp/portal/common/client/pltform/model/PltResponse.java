package pritania.ccmp.portal.common.client.pltform.model;

import lombok.Data;

/**
 * 消息平台应答: code "0" is success; msgId names the message the platform accepted.
 */
@Data
public class PltResponse {
    private String code;
    private String msg;
    private String msgId;
}
