/*
 * Holds a public static map from stop-reason numbers to reason text, filled once in a static
 * initializer.
 */
package pritania.ccmp.portal.module.autorule.service.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * 规则动作日志. 停机原因按触发参数 statusDetail 取
 */
public class RuleActionLogServiceImpl {

    /**
     * Keys are 1 to 4; any other key gives null from get.
     */
    public static Map<Integer, String> REASON_MAP = new HashMap<>();

    static {
        REASON_MAP.put(1, "欠费停机");
        REASON_MAP.put(2, "用户申请停机");
        REASON_MAP.put(3, "挂失停机");
        REASON_MAP.put(4, "管理停机");
    }
}
