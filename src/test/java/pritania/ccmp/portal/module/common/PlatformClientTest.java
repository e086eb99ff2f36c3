/*
 * Checks the PlatformClient bean of the running portal against OUTSIDE, which answers sms, mail
 * and api sends and records each request body by path; the assertions read those records back. A
 * client built by hand from PlatformClientConfig with a base URL the server does not serve shows
 * how HTTP errors surface. The last test reads I18nUtil messages from the context.
 */
package pritania.ccmp.portal.module.common;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.fasterxml.jackson.databind.JsonNode;

import pritania.ccmp.portal.PortalTestBase;
import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.ServiceException;
import pritania.ccmp.portal.common.client.pltform.PlatformClient;
import pritania.ccmp.portal.common.client.pltform.PlatformClientConfig;
import pritania.ccmp.portal.common.client.pltform.model.PltResponse;
import pritania.ccmp.portal.common.client.pltform.model.TaskRequest;
import pritania.ccmp.portal.common.utils.I18nUtil;

/** The platform client bean of the started portal against the stand-in, and I18nUtil on the context's messages. */
class PlatformClientTest extends PortalTestBase {

    @Autowired
    private PlatformClient platformClient;

    /**
     * Builds a send request; title is left null for sms and api messages.
     */
    private static TaskRequest request(List<String> receivers, String title, String content) {
        TaskRequest request = new TaskRequest();
        request.setReceivers(receivers);
        request.setTitle(title);
        request.setContent(content);
        return request;
    }

    /**
     * Collects the content field of every body OUTSIDE received at path; it can include bodies
     * from other tests, so callers check with contains.
     */
    private static List<String> contents(String path) {
        return OUTSIDE.received(path).stream().map(n -> n.path("content").asText()).toList();
    }

    @Test
    void sendsSmsMailAndApiMessage() {
        PltResponse sms = platformClient.smsSend(request(List.of("13800000001", "13800000002"), null, "I10 sms"));
        PltResponse mail = platformClient.mailSend(request(List.of("i10@example.test"), "I10 title", "I10 mail"));
        PltResponse api = platformClient.apiMsgSend(request(List.of("http://localhost/i10"), null, "I10 api"));

        // Code "0" marks success for all three channels; the sms reply counts its two receivers,
        // and each send gets its own non-null message id.
        assertThat(List.of(sms.getCode(), mail.getCode(), api.getCode())).containsOnly("0");
        assertThat(sms.getMsg()).isEqualTo("sent to 2 receiver(s)");
        assertThat(List.of(sms.getMsgId(), mail.getMsgId(), api.getMsgId())).doesNotHaveDuplicates().doesNotContainNull();
        // The mail body is found by its content because OUTSIDE keeps earlier requests to the same
        // path.
        JsonNode sent = OUTSIDE.received("/mail/send").stream()
                .filter(n -> n.path("content").asText().equals("I10 mail")).findFirst().orElseThrow();
        assertThat(sent.path("title").asText()).isEqualTo("I10 title");
        assertThat(sent.path("receivers").get(0).asText()).isEqualTo("i10@example.test");
        assertThat(contents("/sms/send")).contains("I10 sms");
        assertThat(contents("/apimsg/send")).contains("I10 api");
    }

    @Test
    void messageWithoutReceiverIsRefused() {
        // A null receiver list gets code "1" and a message naming receivers, and no body with this
        // content shows up at /sms/send.
        PltResponse reply = platformClient.smsSend(request(null, null, "I10 nobody"));

        assertThat(reply.getCode()).isEqualTo("1");
        assertThat(reply.getMsg()).contains("receivers");
        assertThat(contents("/sms/send")).doesNotContain("I10 nobody");
    }

    @Test
    void httpErrorBecomesServiceException() {
        // The server answers 404 for this base path, and the client turns that into a
        // ServiceException with OUTBOUND_FAIL and "HTTP 404" in its message.
        PlatformClient wrongUrl = new PlatformClientConfig()
                .platformClient("http://localhost:" + OUTSIDE.port() + "/no-platform");

        assertThatThrownBy(() -> wrongUrl.smsSend(request(List.of("13800000001"), null, "I10 lost")))
                .isInstanceOf(ServiceException.class).hasMessageContaining("HTTP 404")
                .extracting(e -> ((ServiceException) e).getErrorCode()).isEqualTo(ErrorCode.OUTBOUND_FAIL);
    }

    @Test
    void i18nMessageOfKnownUnknownAndBlankKey() {
        // A known key returns its text; an unknown key and a blank key both return null rather
        // than the key.
        assertThat(I18nUtil.getMessage("securcontrol.remindName.notifyType6")).isEqualTo("套餐使用量提醒");
        assertThat(I18nUtil.getMessage("i10.no.such.key")).isNull();
        assertThat(I18nUtil.getMessage(" ")).isNull();
    }
}
