/*
 * Checks StopTypeEnum.get over every ordered pair of statuses 6, 7, 1, 2 and 4, including each
 * status to itself, against a table of the eight pairs that have a stop type; every other pair
 * must give null. CardStatusEnum.getStatusByStatus returns null for the unknown status 9.
 */
package pritania.ccmp.portal.module.lifecycle;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class StopTypeEnumTest {

    @Test
    void onlyTheListedStatusPairsHaveAStopType() {
        Map<String, String> table = Map.of("6>7", "1", "6>1", "2", "6>2", "3", "7>1", "4", "7>2", "5", "1>2", "6",
                "2>4", "9", "4>2", "11");
        for (String from : List.of("6", "7", "1", "2", "4")) {
            for (String to : List.of("6", "7", "1", "2", "4")) {
                StopTypeEnum type = StopTypeEnum.get(CardStatusEnum.getStatusByStatus(from),
                        CardStatusEnum.getStatusByStatus(to));
                // The pair label identifies a failing pair, and a pair missing from the table
                // means null is expected.
                assertThat(type == null ? null : type.getValue()).as(from + ">" + to).isEqualTo(table.get(from + ">" + to));
            }
        }
        assertThat(CardStatusEnum.getStatusByStatus("9")).isNull();
    }
}
