package pritania.ccmp.portal.common.utils;

import java.math.BigDecimal;

import pritania.ccmp.portal.module.autorule.util.UnitUtil;
import pritania.ccmp.portal.module.cm.model.FreeUnitDto;
import pritania.ccmp.portal.module.cm.model.cbs.freeunit.FreeUnitItem;

/**
 * 计量单位换算: amounts to the base unit of their family (data: B, time: second, item: item).
 */
public final class MeasureUnitUtil {

    private MeasureUnitUtil() {
    }

    /**
     * Total, unused and used (= total - unused) in the base unit; null for an unknown unit or an
     * amount that is not a number.
     */
    public static FreeUnitDto changeToBaseUnit(FreeUnitItem item) {
        if (item == null) {
            return null;
        }
        String baseUnit = baseUnitOf(item.getMeasureUnit());
        if (baseUnit == null) {
            return null;
        }
        BigDecimal total;
        BigDecimal unused;
        try {
            total = new BigDecimal(item.getTotalInitialAmount().trim());
            unused = new BigDecimal(item.getTotalUnusedAmount().trim());
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
        total = UnitUtil.unitConvertByCode(item.getMeasureUnit(), baseUnit, total);
        unused = UnitUtil.unitConvertByCode(item.getMeasureUnit(), baseUnit, unused);
        FreeUnitDto dto = new FreeUnitDto();
        dto.setMeasureUnit(baseUnit);
        dto.setTotalAmount(total);
        dto.setUnusedAmount(unused);
        dto.setUsedAmount(total.subtract(unused));
        return dto;
    }

    private static String baseUnitOf(String unitCode) {
        if (UnitUtil.GPRS_UNIT_MAP.contains(unitCode)) {
            return UnitUtil.BYTE;
        }
        if (UnitUtil.TIME_UNIT_MAP.contains(unitCode)) {
            return UnitUtil.SECOND;
        }
        if (UnitUtil.ITEM.equals(unitCode)) {
            return UnitUtil.ITEM;
        }
        return null;
    }
}
