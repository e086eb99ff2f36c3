/*
 * Makes BaseEnumTypeHandler MyBatis's default handler for enum properties, replacing name-only
 * mapping with mapping by value or by name.
 */
package pritania.ccmp.portal.common.utils.support.mybatis;

import org.mybatis.spring.boot.autoconfigure.ConfigurationCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Every enum property goes through BaseEnumTypeHandler.
 */
@Configuration
public class BaseEnumConfig {

    @Bean
    public ConfigurationCustomizer baseEnumCustomizer() {
        // Used only where a mapping does not name a handler of its own.
        return configuration -> configuration.setDefaultEnumTypeHandler(BaseEnumTypeHandler.class);
    }
}
