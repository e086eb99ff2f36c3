/*
 * Stores the application context in a static field when Spring creates this bean, so code outside
 * the container can look up beans by type or by name. Both lookups log and return null instead of
 * throwing, either when the context is not set yet or when the bean cannot be obtained, so callers
 * must check for null.
 */
package pritania.ccmp.portal.common.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Static access to the Spring context for code that is not a bean; getBean gives null when the bean is missing.
 */
@Component
public class SpringContextUtil implements ApplicationContextAware {

    private static final Logger log = LoggerFactory.getLogger(SpringContextUtil.class);

    /**
     * Set once by setApplicationContext; it is static so that the static getBean methods can reach
     * it.
     */
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> clazz) {
        if (context == null) {
            log.error("the spring context is not ready");
            return null;
        }
        try {
            // This also fails, and so returns null, when more than one bean matches the type.
            return context.getBean(clazz);
        } catch (BeansException e) {
            log.error("get bean of type {} failed", clazz, e);
            return null;
        }
    }

    public static <T> T getBean(String name, Class<T> clazz) {
        if (context == null) {
            log.error("the spring context is not ready");
            return null;
        }
        try {
            return context.getBean(name, clazz);
        } catch (BeansException e) {
            log.error("get bean {} failed", name, e);
            return null;
        }
    }
}
