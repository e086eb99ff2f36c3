/*
 * Asks CardUsageService for a card's real-time usage from the billing service answers. It checks
 * that a held number returns its flow and SMS balances and an unknown number returns null.
 */
package pritania.ccmp.portal.module.cm;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import pritania.ccmp.portal.PortalTestBase;
import pritania.ccmp.portal.module.communication.dto.subscriber.SubsUsage;
import pritania.ccmp.portal.module.communication.service.CardUsageService;

/** A card's real-time usage, asked of the billing stand-in through CardUsageService. */
class CardRealTimeUsageTest extends PortalTestBase {

    @Autowired
    private CardUsageService cardUsageService;

    @Test
    void usageOfHeldCardAndNullForOther() {
        // 1048576 and 12 are the balances the billing answers hold for this number.
        SubsUsage usage = cardUsageService.queryCardRealTimeUsage("8613900000501", "44");
        assertThat(usage.getFlowBalance()).isEqualByComparingTo("1048576");
        assertThat(usage.getSmsBalance()).isEqualByComparingTo("12");
        // A number the billing side does not hold gives null rather than an exception.
        assertThat(cardUsageService.queryCardRealTimeUsage("8613900000599", "44")).isNull();
    }
}
