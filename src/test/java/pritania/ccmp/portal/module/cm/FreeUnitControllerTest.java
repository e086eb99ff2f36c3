/*
 * Posts to the three free-unit endpoints with a signed-in session and checks the JSON code and
 * rows against the billing answers for keys I5S1 and I5S2. The total endpoint sums data items and
 * scales them to MB. The item endpoint returns the billing items as given. The by-offering
 * endpoint returns one offering's amounts in base units. The last test covers sessions that are
 * not signed in, a missing offering id, unknown keys and offerings, and an offering whose used
 * amount would be negative.
 */
package pritania.ccmp.portal.module.cm;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import pritania.ccmp.portal.PortalTestBase;

/** The three free-unit endpoints against the stand-in's answers (standin-answers.json, keys I5S1 and I5S2). */
class FreeUnitControllerTest extends PortalTestBase {

    /**
     * Each endpoint path is this prefix plus the method name.
     */
    private static final String BASE = "/cm/freeUnit/";

    @Test
    void totalSumsDataItemsOnlyAndScalesToMb() throws Exception {
        // 2 GB + 512 MB, unused 0.5 GB + 128 MB; the minutes item is left out
        postJson(signIn("op1", "I5C1", "44"), BASE + "queryTotalFreeUnit",
                "{\"params\":{\"subscriberType\":\"1\",\"subscriberKey\":\"I5S1\"}}")
                .andExpect(jsonPath("$.code").value("2001"))
                .andExpect(jsonPath("$.rows[0].totalGPRSAmount").value(2560.0))
                .andExpect(jsonPath("$.rows[0].totalGPRSUnusedAmount").value(640.0));
    }

    @Test
    void freeUnitReturnsTheBillingItems() throws Exception {
        // The items pass through unconverted: two items, the second in unit 1003.
        postJson(signIn("op1", "I5C1", "44"), BASE + "queryFreeUnit",
                "{\"params\":{\"subscriberType\":\"1\",\"subscriberKey\":\"I5S2\"}}")
                .andExpect(jsonPath("$.code").value("2001"))
                .andExpect(jsonPath("$.rows[0].freeUnitItem.length()").value(2))
                .andExpect(jsonPath("$.rows[0].freeUnitItem[1].measureUnit").value("1003"));
    }

    @Test
    void byOfferingGivesBaseUnitsOfThatOffering() throws Exception {
        // I5O3: 100 minutes, 40 unused
        postJson(signIn("op1", "I5C1", "44"), BASE + "queryFreeUnitByOfferingId",
                "{\"subscriberType\":\"1\",\"subscriberKey\":\"I5S1\",\"offeringID\":\"I5O3\"}")
                .andExpect(jsonPath("$.code").value("2001"))
                .andExpect(jsonPath("$.rows[0].measureUnit").value("1003"))
                .andExpect(jsonPath("$.rows[0].totalAmount").value(6000))
                .andExpect(jsonPath("$.rows[0].usedAmount").value(3600));
    }

    @Test
    void rejectsAndNotFound() throws Exception {
        MockHttpSession session = signIn("op1", "I5C1", "44");
        String s1 = "{\"params\":{\"subscriberType\":\"1\",\"subscriberKey\":\"I5S1\"}}";
        // A fresh session that never signed in gets 5002 from both endpoints before any key is
        // looked up.
        postJson(new MockHttpSession(), BASE + "queryTotalFreeUnit", s1).andExpect(jsonPath("$.code").value("5002"));
        postJson(new MockHttpSession(), BASE + "queryFreeUnitByOfferingId",
                "{\"subscriberType\":\"1\",\"subscriberKey\":\"I5S1\",\"offeringID\":\"I5O1\"}")
                .andExpect(jsonPath("$.code").value("5002"));
        // Without offeringID, the request fails with 4013 and that exact message.
        postJson(session, BASE + "queryFreeUnitByOfferingId", "{\"subscriberType\":\"1\",\"subscriberKey\":\"I5S1\"}")
                .andExpect(jsonPath("$.code").value("4013"))
                .andExpect(jsonPath("$.msg").value("offeringID can not be null"));
        // a key, or an offering of a held key, that the billing side does not hold
        postJson(session, BASE + "queryFreeUnit", s1.replace("I5S1", "I5S9")).andExpect(jsonPath("$.code").value("5005"));
        // An offering unknown to a known key gives 4014.
        postJson(session, BASE + "queryFreeUnitByOfferingId",
                "{\"subscriberType\":\"1\",\"subscriberKey\":\"I5S1\",\"offeringID\":\"I5O9\"}")
                .andExpect(jsonPath("$.code").value("4014"));
        // I5O4: 1024 MB with 1536 unused, a negative used amount
        postJson(session, BASE + "queryFreeUnitByOfferingId",
                "{\"subscriberType\":\"1\",\"subscriberKey\":\"I5S2\",\"offeringID\":\"I5O4\"}")
                .andExpect(jsonPath("$.code").value("4014"));
    }
}
