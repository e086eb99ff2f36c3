package pritania.ccmp.portal;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import pritania.ccmp.portal.common.ErrorCode;

/** The context starts on an in-memory database; a user signed in through the stand-in reaches an endpoint. */
class PortalApplicationTest extends PortalTestBase {

    @Test
    void signedInRequestGetsResult() throws Exception {
        MockHttpSession session = signIn("op1", "C100", "44");
        postJson(session, "/security/queryNotifyList", "{\"params\":{}}")
                .andExpect(jsonPath("$.code").value(ErrorCode.SUCCESS.code))
                .andExpect(jsonPath("$.rows").isArray());
    }
}
