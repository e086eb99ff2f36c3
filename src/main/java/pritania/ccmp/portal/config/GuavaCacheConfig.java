package pritania.ccmp.portal.config;

import org.springframework.context.annotation.Configuration;

/**
 * Cache settings holder; injected into SecurityService, which uses none of its members yet.
 */
@Configuration
public class GuavaCacheConfig {
}
