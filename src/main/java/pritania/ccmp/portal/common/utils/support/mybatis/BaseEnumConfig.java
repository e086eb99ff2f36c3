package pritania.ccmp.portal.common.utils.support.mybatis;

import org.mybatis.spring.boot.autoconfigure.ConfigurationCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Every enum property goes through BaseEnumTypeHandler; mapper XML may also name it as BASE_ENUM_HANDLER.
 */
@Configuration
public class BaseEnumConfig {

    @Bean
    public ConfigurationCustomizer baseEnumCustomizer() {
        return configuration -> {
            configuration.setDefaultEnumTypeHandler(BaseEnumTypeHandler.class);
            configuration.getTypeAliasRegistry().registerAlias("BASE_ENUM_HANDLER", BaseEnumTypeHandler.class);
        };
    }
}
