/*
 * Lombok data class for one imported card; the mapper's delete sets deleteFileId together with
 * delFlag.
 */
package pritania.ccmp.portal.module.autorule.model.po;

import lombok.Data;

/**
 * 文件导入方式下规则监控的卡
 */
@Data
public class RuleFileCard {
    private String msisdn;
    private String definedRuleCode;
    /**
     * 0 有效(新增), 1 已删除
     */
    private Integer delFlag;
    private Long createFileId;
    private Long deleteFileId;
}
