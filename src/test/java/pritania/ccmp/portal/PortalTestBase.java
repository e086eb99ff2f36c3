/*
 * Base class for integration tests. It starts the outside servers once, when the class loads, on a
 * free port, answering from a JSON file. It points the portal's ctboss, scheduler and platform
 * URLs at that server and exposes MockMvc and JdbcTemplate. Helpers sign a user in through
 * /stub/signin into a MockHttpSession, post JSON with that session, poll TASK_EXECUTION until a
 * task ends, and list POI streaming temp files.
 */
package pritania.ccmp.portal;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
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

    @Autowired
    protected JdbcTemplate jdbc;

    @DynamicPropertySource
    static void outsideUrls(DynamicPropertyRegistry registry) {
        // All three URLs point at the same server; ctboss gets its own path prefix under it.
        String base = "http://localhost:" + OUTSIDE.port();
        registry.add("portal.ctboss.url", () -> base + "/ctboss");
        registry.add("portal.scheduler.url", () -> base);
        registry.add("portal.platform.url", () -> base);
    }

    private static OutsideServers startOutside() {
        try {
            // Port 0 lets the server pick a free port, which port() then reports. The relative
            // path requires the project root as the working directory.
            return OutsideServers.start(0, Paths.get("src/test/resources/standin-answers.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A session signed in through the sign-in stand-in. */
    protected MockHttpSession signIn(String operId, String custId, String beId) throws Exception {
        MockHttpSession session = new MockHttpSession();
        // The response is ignored because the signed-in state lives in the session; operName
        // reuses operId.
        postJson(session, "/stub/signin",
                "{\"operId\":\"" + operId + "\",\"operName\":\"" + operId + "\",\"custId\":\"" + custId
                        + "\",\"beId\":\"" + beId + "\"}");
        return session;
    }

    /** Waits (at most 30 s) until the customer's newest task of that name has ended; returns its TASK_EXECUTION row. */
    protected Map<String, Object> awaitTask(String taskName, String custId) throws InterruptedException {
        // 300 polls with 100 ms pauses between them give the 30 second limit.
        for (int i = 0; i < 300; i++) {
            // Rows still STARTED are skipped and ID DESC puts the newest ended row first. If the
            // newest run is still STARTED, an older ended run of the same name is returned.
            List<Map<String, Object>> rows = jdbc.queryForList("SELECT * FROM TASK_EXECUTION WHERE TASK_NAME = ? "
                    + "AND CUST_ID = ? AND STATUS <> 'STARTED' ORDER BY ID DESC", taskName, custId);
            if (!rows.isEmpty()) {
                return rows.get(0);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("task " + taskName + " of " + custId + " did not end");
    }

    /** The temporary files that POI's streaming workbooks hold now. */
    protected static Set<String> poiTempFiles() {
        // File.list returns null when the poifiles folder does not exist yet, which yields the
        // empty set.
        String[] names = new File(System.getProperty("java.io.tmpdir"), "poifiles").list((d, n) -> n.startsWith("poi-sxssf"));
        return names == null ? Set.of() : Set.of(names);
    }

    protected ResultActions postJson(MockHttpSession session, String url, String json) throws Exception {
        return mvc.perform(post(url).session(session).contentType(MediaType.APPLICATION_JSON).content(json));
    }
}
