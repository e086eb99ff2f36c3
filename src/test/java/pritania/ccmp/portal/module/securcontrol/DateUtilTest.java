/*
 * Checks how DateUtil pulls bracketed tokens out of content text, how strictly it recognizes a
 * full date-time, and that getTime returns a moment six months before now.
 */
package pritania.ccmp.portal.module.securcontrol;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.jupiter.api.Test;

import pritania.ccmp.portal.module.securcontrol.util.DateUtil;

/** The history's start-time floor and the dates of a record's content. */
class DateUtilTest {

    @Test
    void contentTokensInOrderAndOnlyFullDateTimesAreDates() {
        // The tokens keep their angle brackets and their order, and a non-date token such as <不足>
        // is returned too.
        assertThat(DateUtil.getDateFromContent("卡<2025-03-01 00:00:00>至<2025-03-10 08:30:00>, 余额<不足>"))
                .containsExactly("<2025-03-01 00:00:00>", "<2025-03-10 08:30:00>", "<不足>");
        assertThat(DateUtil.getDateFromContent("no tokens")).isEmpty();
        assertThat(DateUtil.isDateString("2025-03-10 08:30:00")).isTrue();
        assertThat(DateUtil.isDateString("不足")).isFalse();
        // A date without a time is not accepted.
        assertThat(DateUtil.isDateString("2025-03-10")).isFalse();
        // Month 13 is rejected, so a string that merely has the right pattern is not enough.
        assertThat(DateUtil.isDateString("2025-13-10 08:30:00")).isFalse();
        // A trailing character after a valid date-time is rejected, so the whole string must
        // match.
        assertThat(DateUtil.isDateString("2025-03-10 08:30:00x")).isFalse();
        assertThat(DateUtil.isDateString(null)).isFalse();
    }

    @Test
    void startTimeFloorIsSixMonthsAgo() {
        // The returned Date is turned into local time in the default zone, so it can be compared
        // with LocalDateTime.now().
        LocalDateTime floor = LocalDateTime.ofInstant(DateUtil.getTime().toInstant(), ZoneId.systemDefault());
        LocalDateTime expected = LocalDateTime.now().minusMonths(6);
        // The one-minute margin allows for the time between the two clock reads.
        assertThat(floor).isBetween(expected.minusMinutes(1), expected.plusMinutes(1));
    }
}
