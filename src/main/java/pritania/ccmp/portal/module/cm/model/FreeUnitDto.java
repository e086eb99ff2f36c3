/*
 * Lombok data class with BigDecimal amounts, so unit conversion keeps exact decimal values.
 */
package pritania.ccmp.portal.module.cm.model;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 换算到基本单位后的免费资源量.
 */
@Data
public class FreeUnitDto {

    /** 基本单位编码 */
    private String measureUnit;
    private BigDecimal totalAmount;
    private BigDecimal unusedAmount;
    /** totalAmount - unusedAmount */
    private BigDecimal usedAmount;
}
