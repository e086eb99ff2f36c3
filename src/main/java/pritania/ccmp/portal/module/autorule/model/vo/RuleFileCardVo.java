/*
 * Lombok class with an all-args constructor, whose arguments follow field order: msisdn, operType,
 * errorMsg, errorFlag.
 */
package pritania.ccmp.portal.module.autorule.model.vo;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 导入文件中被拒绝的一行
 */
@Data
@AllArgsConstructor
public class RuleFileCardVo {
    private String msisdn;
    private String operType;
    private String errorMsg;
    private boolean errorFlag;
}
