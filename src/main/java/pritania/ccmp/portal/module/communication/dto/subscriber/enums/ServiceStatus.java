/*
 * Status of a service or APN; each constant carries its Chinese display name in name_Zh.
 */
package pritania.ccmp.portal.module.communication.dto.subscriber.enums;

/**
 * 服务/APN状态, stored by name.
 */
public enum ServiceStatus {
    ACTIVE("正常"),
    STOP("停机"),
    CANCELED("未开通");

    public final String name_Zh;

    ServiceStatus(String nameZh) {
        this.name_Zh = nameZh;
    }
}
