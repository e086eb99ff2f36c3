/*
 * Marker interfaces used as Bean Validation groups, so each operation can apply its own
 * constraints.
 */
package pritania.ccmp.portal.module.autorule.validate;

/**
 * 自动化规则请求的校验分组
 */
public interface AutoRuleValidateGroups {

    interface AddAutoRuleGroups {
    }

    interface ModifyAutoRuleGroups {
    }

    interface DelAutoRuleGroups {
    }

    interface PauseResumeAutoRuleGroups {
    }
}
