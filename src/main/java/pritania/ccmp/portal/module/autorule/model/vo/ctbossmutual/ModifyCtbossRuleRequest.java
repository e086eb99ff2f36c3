package pritania.ccmp.portal.module.autorule.model.vo.ctbossmutual;

import lombok.Data;

/**
 * CBS_changeMonitorRule 的请求体: 在CT BOSS侧新增、停用或修改一条监控规则
 * (取值见 AutoRuleConstants.CtBossModifyRule)
 */
@Data
public class ModifyCtbossRuleRequest {
    /**
     * 自定义规则编码
     */
    private String ruleCode;
    /**
     * 1 新增, 2 停用, 3 修改
     */
    private String operType;
    /**
     * A 生效, C 暂停, D 删除
     */
    private String ruleStatus;
    /**
     * 接入号类型 1 用户, 2 客户, 3 群组
     */
    private String accessType;
    private String accessCode;
    /**
     * 监控量单位编码, 如 1108
     */
    private String monitorId;
    /**
     * U 使用量, P 千分比
     */
    private String unitType;
    private String threshold;
}
