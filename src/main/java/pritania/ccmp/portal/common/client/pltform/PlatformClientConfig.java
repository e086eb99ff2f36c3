/*
 * Builds the Feign client for the messaging platform at portal.platform.url, with Jackson handling
 * JSON in both directions.
 */
package pritania.ccmp.portal.common.client.pltform;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import feign.Feign;
import feign.jackson.JacksonDecoder;
import feign.jackson.JacksonEncoder;
import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.ServiceException;

/**
 * 消息平台 Feign 客户端
 */
@Configuration
public class PlatformClientConfig {

    /**
     * Registered as a bean so that PlatformClient can be injected; Feign generates the interface's
     * implementation at runtime.
     */
    @Bean
    public PlatformClient platformClient(@Value("${portal.platform.url}") String url) {
        // The error message names the Feign method key and the HTTP status, so a log line shows
        // which platform call failed and how.
        return Feign.builder()
                .encoder(new JacksonEncoder())
                .decoder(new JacksonDecoder())
                // an HTTP error reply becomes the ServiceException the interface declares
                .errorDecoder((methodKey, response) -> new ServiceException(ErrorCode.OUTBOUND_FAIL,
                        "platform " + methodKey + " failed: HTTP " + response.status()))
                .target(PlatformClient.class, url);
    }
}
