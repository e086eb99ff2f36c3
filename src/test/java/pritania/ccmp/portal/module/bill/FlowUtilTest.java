/*
 * Checks FlowUtil.getKBFlowValueByUnit for each accepted unit code and its refusal of others.
 */
package pritania.ccmp.portal.module.bill;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.jupiter.api.Test;

import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.ServiceException;
import pritania.ccmp.portal.module.bill.util.FlowUtil;

/** FlowUtil.getKBFlowValueByUnit, each unit code. */
class FlowUtilTest {

    @Test
    void eachUnitToKb() {
        // 5 × 1024 + 1023 = 6143 bytes divides down to 5 KB, the remainder being lost in the
        // integer division.
        assertThat(FlowUtil.getKBFlowValueByUnit(5L * 1024 + 1023, "1106")).isEqualTo(5L); // bytes, remainder dropped
        assertThat(FlowUtil.getKBFlowValueByUnit(700L, "1107")).isEqualTo(700L);
        // 1108 scales up by 1024 and 1109 by 1024 twice.
        assertThat(FlowUtil.getKBFlowValueByUnit(3L, "1108")).isEqualTo(3L * 1024);
        assertThat(FlowUtil.getKBFlowValueByUnit(2L, "1109")).isEqualTo(2L * 1024 * 1024);
    }

    @Test
    void unknownUnitIsRefused() {
        // An unknown code and a null code both end in a ServiceException carrying
        // UNABLE_TO_COMPLY.
        for (String unit : new String[] { "1110", null }) {
            assertThatThrownBy(() -> FlowUtil.getKBFlowValueByUnit(1L, unit)).isInstanceOf(ServiceException.class)
                    .extracting(e -> ((ServiceException) e).getErrorCode()).isEqualTo(ErrorCode.UNABLE_TO_COMPLY);
        }
    }
}
