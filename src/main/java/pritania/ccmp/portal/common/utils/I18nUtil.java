/*
 * Resolves a message key to text in the current thread's locale through the Spring MessageSource
 * bean, which it fetches via SpringContextUtil. A blank key, a missing bean or a key with no
 * message all give null instead of an exception.
 */
package pritania.ccmp.portal.common.utils;

import pritania.ccmp.portal.common.web.BaseController;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.util.StringUtils;

/**
 * 国际化的工具类
 */
public class I18nUtil {
	/**
	 * The logger is registered under BaseController's name, so this class logs under that
	 * category.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(BaseController.class);

	private I18nUtil() {

	}
	/**
	 * 解析国际化配置文件
	 *
	 * @param key
	 *            key值
	 * @param args
	 *            参数
	 * @return String
	 */
	public static String getMessage(String key, Object... args) {

		if (null == key || StringUtils.isEmpty(key.trim())) {
            LOGGER.warn("the parameter is null");
            return null;
        }

		MessageSource messageSource = SpringContextUtil.getBean(MessageSource.class);
		if (null == messageSource) {
			LOGGER.error("get the object messageSource failed !");
			return null;
		}
		// LocaleContextHolder gives the locale bound to the current thread, or the system default
		// when none is bound.
		Locale locale = LocaleContextHolder.getLocale();
		String msg = null;
		try {
			// The args fill the message's placeholders, such as {0}, in order.
			msg = messageSource.getMessage(key, args, locale);
		} catch (NoSuchMessageException e) {
			LOGGER.error("get the message failed !", e);
		}

		return msg;
	}
}
