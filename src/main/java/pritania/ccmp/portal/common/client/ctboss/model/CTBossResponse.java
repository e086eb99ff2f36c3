package pritania.ccmp.portal.common.client.ctboss.model;

import lombok.Data;

/**
 * CT BOSS 应答报文; respCode {@code CTBossErrorCode.SUCCESS.code} means success.
 */
@Data
public class CTBossResponse<T> {
    private String respCode;
    private String respDesc;
    private T body;
}
