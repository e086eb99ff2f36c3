package pritania.ccmp.portal.config;

import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * One SqlSessionFactory serves every mapper package; tasks fetch it by the name crmSqlSessionFactory.
 */
@Configuration
public class MybatisConfig {

    @Bean
    public static BeanFactoryPostProcessor crmSqlSessionFactoryAlias() {
        return beanFactory -> beanFactory.registerAlias("sqlSessionFactory", "crmSqlSessionFactory");
    }
}
