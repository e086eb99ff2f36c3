package pritania.ccmp.portal.common.client.scheduler;

import java.net.URI;
import java.time.Duration;
import java.util.Map;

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
import org.springframework.web.util.UriComponentsBuilder;

import pritania.ccmp.portal.common.web.Result;

/**
 * 调度服务客户端: calls {@code <portal.scheduler.url><path>}; replies are a Result whose code "0" means success.
 */
@Component
public class ScheduleClient {

    private static final Logger log = LoggerFactory.getLogger(ScheduleClient.class);

    private final RestTemplate restTemplate;

    private final String baseUrl;

    public ScheduleClient(RestTemplateBuilder builder, @Value("${portal.scheduler.url}") String baseUrl) {
        this.restTemplate = builder.setConnectTimeout(Duration.ofSeconds(10)).setReadTimeout(Duration.ofSeconds(60)).build();
        this.baseUrl = baseUrl;
    }

    /**
     * POST the body as JSON.
     *
     * @param tries   attempts made when the server cannot be reached or answers with an HTTP error
     * @param rowType class of the reply's rows (null: plain maps)
     * @return the reply, or null when no attempt got one
     */
    public <T> Result<T> postMethod(String path, Object body, int tries, Class<T> rowType) {
        return call(HttpMethod.POST, URI.create(baseUrl + path), new HttpEntity<>(body), tries, rowType);
    }

    /**
     * GET with the map as query parameters; otherwise as {@link #postMethod}.
     */
    public <T> Result<T> getMethod(String path, Map<String, String> params, int tries, Class<T> rowType) {
        UriComponentsBuilder uri = UriComponentsBuilder.fromHttpUrl(baseUrl + path);
        if (params != null) {
            params.forEach(uri::queryParam);
        }
        return call(HttpMethod.GET, uri.encode().build().toUri(), HttpEntity.EMPTY, tries, rowType);
    }

    private <T> Result<T> call(HttpMethod method, URI url, HttpEntity<?> entity, int tries, Class<T> rowType) {
        ParameterizedTypeReference<Result<T>> type = ParameterizedTypeReference.forType(
                ResolvableType.forClassWithGenerics(Result.class, rowType == null ? Object.class : rowType).getType());
        for (int i = 1; i <= Math.max(tries, 1); i++) {
            try {
                return restTemplate.exchange(url, method, entity, type).getBody();
            } catch (RestClientException e) {
                log.error("scheduler {} {} attempt {} failed: {}", method, url, i, e.getMessage());
            }
        }
        return null;
    }
}
