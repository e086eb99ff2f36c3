/*
 * Checks MeasureUnitUtil.changeToBaseUnit. convert builds a FreeUnitItem from a unit code and
 * total and unused amounts as strings. The tests show data amounts scaled to unit 1106, minutes to
 * 1003, and 1101 left as is. The used amount is total minus unused, and null comes back for an
 * unknown unit or an amount that is not a number.
 */
package pritania.ccmp.portal.module.cm;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

import pritania.ccmp.portal.common.utils.MeasureUnitUtil;

import pritania.ccmp.portal.module.cm.model.FreeUnitDto;
import pritania.ccmp.portal.module.cm.model.cbs.freeunit.FreeUnitItem;

/** MeasureUnitUtil: amounts to the base unit of their family (B, second, item). */
class MeasureUnitUtilTest {

    /**
     * Amounts are set as strings, which is how a non-numeric amount can reach the conversion
     * below.
     */
    private static FreeUnitDto convert(String unit, String total, String unused) {
        FreeUnitItem item = new FreeUnitItem();
        item.setMeasureUnit(unit);
        item.setTotalInitialAmount(total);
        item.setTotalUnusedAmount(unused);
        return MeasureUnitUtil.changeToBaseUnit(item);
    }

    @Test
    void dataGoesToBytes() {
        // 2 × 1024³ = 2147483648. Unused 0.5 GB is 536870912, so used is 1610612736.
        FreeUnitDto gb = convert("1109", "2", "0.5");
        assertThat(gb.getMeasureUnit()).isEqualTo("1106");
        assertThat(gb.getTotalAmount()).isEqualByComparingTo("2147483648");
        assertThat(gb.getUsedAmount()).isEqualByComparingTo("1610612736");
        // 1106 is already the base unit, so used is just 10 − 4 = 6.
        assertThat(convert("1106", "10", "4").getUsedAmount()).isEqualByComparingTo("6");
    }

    @Test
    void timeGoesToSecondsAndItemsStay() {
        // Minutes times 60: unused 40 becomes 2400, and used 60 becomes 3600.
        FreeUnitDto minutes = convert("1004", "100", "40");
        assertThat(minutes.getMeasureUnit()).isEqualTo("1003");
        assertThat(minutes.getUnusedAmount()).isEqualByComparingTo("2400");
        assertThat(minutes.getUsedAmount()).isEqualByComparingTo("3600");
        // 1101 keeps its unit and its amounts, and used is 50 − 20 = 30.
        FreeUnitDto items = convert("1101", "50", "20");
        assertThat(items.getMeasureUnit()).isEqualTo("1101");
        assertThat(items.getUsedAmount()).isEqualByComparingTo("30");
    }

    @Test
    void unknownUnitOrBadAmountIsNullAndOverUseIsNegative() {
        assertThat(convert("9999", "1", "0")).isNull();
        assertThat(convert("1108", "x", "0")).isNull();
        // Unused above total is kept: 1024 − 1536 = −512 MB, or −536870912 bytes.
        assertThat(convert("1108", "1024", "1536").getUsedAmount()).isEqualByComparingTo("-536870912");
    }
}
