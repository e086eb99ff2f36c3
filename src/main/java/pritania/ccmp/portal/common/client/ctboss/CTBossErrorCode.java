/*
 * Reply codes compared against CTBossResponse.respCode; "0" marks success.
 */
package pritania.ccmp.portal.common.client.ctboss;

/**
 * CT BOSS 应答码 (respCode)
 */
public enum CTBossErrorCode {

    SUCCESS("0");

    public final String code;

    CTBossErrorCode(String code) {
        this.code = code;
    }
}
