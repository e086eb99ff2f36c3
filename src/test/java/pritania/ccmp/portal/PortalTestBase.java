package pritania.ccmp.portal;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import stubs.outside.OutsideServers;

/**
 * One started portal for every test class (in-memory database) and the outside servers' stand-in on a free port,
 * answering queries from src/test/resources/standin-answers.json.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class PortalTestBase {

    protected static final OutsideServers OUTSIDE = startOutside();

    @Autowired
    protected MockMvc mvc;

    @DynamicPropertySource
    static void outsideUrls(DynamicPropertyRegistry registry) {
        String base = "http://localhost:" + OUTSIDE.port();
        registry.add("portal.ctboss.url", () -> base + "/ctboss");
        registry.add("portal.scheduler.url", () -> base);
        registry.add("portal.platform.url", () -> base);
    }

    private static OutsideServers startOutside() {
        try {
            return OutsideServers.start(0, Paths.get("src/test/resources/standin-answers.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A session signed in through the sign-in stand-in. */
    protected MockHttpSession signIn(String operId, String custId, String beId) throws Exception {
        MockHttpSession session = new MockHttpSession();
        postJson(session, "/stub/signin",
                "{\"operId\":\"" + operId + "\",\"operName\":\"" + operId + "\",\"custId\":\"" + custId
                        + "\",\"beId\":\"" + beId + "\"}");
        return session;
    }

    protected ResultActions postJson(MockHttpSession session, String url, String json) throws Exception {
        return mvc.perform(post(url).session(session).contentType(MediaType.APPLICATION_JSON).content(json));
    }
}
