package pritania.ccmp.portal.module.communication.dto.subscriber.enums;

/**
 * 服务记录是否已删除, stored by name.
 */
public enum DeleteStatus {
    NORMAL,
    DELETED
}
