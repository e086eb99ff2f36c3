/*
 * Holder for cm enums that cannot be instantiated.
 */
package pritania.ccmp.portal.module.cm;

/**
 * cm 模块常量. 枚举按名称存库（CM_SUBS_RESULT.TYPE / OPER_CODE）.
 */
public class CmConstants {

    /**
     * The constructor throws, so even a reflective call cannot create an instance.
     */
    private CmConstants() {
        throw new IllegalStateException("Utility class");
    }

    /** 单卡处理结果 */
    public enum CmSubsResultType {
        SUCCESS, FAILED
    }

    /** 单卡处理的操作类型 */
    public enum CmSubsResultOperCode {
        ADD
    }
}
