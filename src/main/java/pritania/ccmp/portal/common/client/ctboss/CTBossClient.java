package pritania.ccmp.portal.common.client.ctboss;

import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.core.ResolvableType;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

import pritania.ccmp.portal.common.client.ctboss.model.CTBossRequest;
import pritania.ccmp.portal.common.client.ctboss.model.CTBossResponse;

/**
 * CT BOSS 客户端: posts the request as JSON to {@code <portal.ctboss.url>/<serviceName>}.
 */
@Component
public class CTBossClient {

    private static final Logger log = LoggerFactory.getLogger(CTBossClient.class);

    private final RestTemplate restTemplate;

    private final String baseUrl;

    public CTBossClient(RestTemplateBuilder builder, @Value("${portal.ctboss.url}") String baseUrl) {
        this.restTemplate = builder.setConnectTimeout(Duration.ofSeconds(10)).setReadTimeout(Duration.ofSeconds(60)).build();
        this.baseUrl = baseUrl;
    }

    /**
     * @param serviceName CT BOSS 服务名, e.g. CRM_changeSubscriberOffering
     * @param tries       attempts made when the server cannot be reached or answers with an HTTP error
     * @param bodyType    class of the reply's body
     * @return the reply, or null when no attempt got one
     */
    public <T> CTBossResponse<T> postMethod(String serviceName, CTBossRequest<?> request, int tries, Class<T> bodyType) {
        ParameterizedTypeReference<CTBossResponse<T>> type = ParameterizedTypeReference.forType(
                ResolvableType.forClassWithGenerics(CTBossResponse.class, bodyType).getType());
        String url = baseUrl + "/" + serviceName;
        for (int i = 1; i <= Math.max(tries, 1); i++) {
            try {
                return restTemplate.exchange(url, HttpMethod.POST, new HttpEntity<>(request), type).getBody();
            } catch (RestClientException e) {
                log.error("CT BOSS {} attempt {} failed: {}", serviceName, i, e.getMessage());
            }
        }
        return null;
    }

    /**
     * Posts a query once.
     *
     * @return the reply when CT BOSS answers success; otherwise the failure is logged and null returned
     */
    public <T> CTBossResponse<T> query(String serviceName, String beId, Object body, Class<T> bodyType) {
        CTBossResponse<T> response = postMethod(serviceName, new CTBossRequest<>(serviceName, beId, body), 1, bodyType);
        if (null == response || !CTBossErrorCode.SUCCESS.code.equals(response.getRespCode())) {
            log.error("调用接口{}失败{}", serviceName,
                    null == response ? "" : ", errorCode:" + response.getRespCode() + ", respDesc:" + response.getRespDesc());
            return null;
        }
        return response;
    }
}
