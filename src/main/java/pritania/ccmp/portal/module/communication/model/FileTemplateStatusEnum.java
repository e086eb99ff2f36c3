package pritania.ccmp.portal.module.communication.model;

/**
 * 模板状态, stored by name.
 */
public enum FileTemplateStatusEnum {
    EFFECT
}
