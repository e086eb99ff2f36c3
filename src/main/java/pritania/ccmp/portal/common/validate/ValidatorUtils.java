/*
 * Validates beans through one shared Validator. Its message interpolator sends "${key}" templates
 * to Result.resolve and all other templates to the provider's standard interpolator. validate
 * collects every violation message for the requested groups, sorts them, removes duplicates, and
 * throws a single ServiceException with ERROR_PARAMS.
 */
package pritania.ccmp.portal.common.validate;

import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import javax.validation.Configuration;
import javax.validation.ConstraintViolation;
import javax.validation.MessageInterpolator;
import javax.validation.Validation;
import javax.validation.Validator;

import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.ServiceException;
import pritania.ccmp.portal.common.web.Result;

/**
 * Bean validation by hand; a "${key}" constraint message is read from messages.properties.
 */
public final class ValidatorUtils {

    /**
     * Built once when the class loads; if buildValidator throws, the failure surfaces as an
     * initialisation error of this class.
     */
    private static final Validator VALIDATOR = buildValidator();

    private ValidatorUtils() {
    }

    /** Throws ServiceException(ERROR_PARAMS, the violation messages joined by ";") on a violation. */
    public static void validate(Object obj, Class<?>... groups) {
        if (obj == null) {
            throw new ServiceException(ErrorCode.ERROR_PARAMS, "request is required");
        }
        Set<ConstraintViolation<Object>> violations = VALIDATOR.validate(obj, groups);
        if (!violations.isEmpty()) {
            // A TreeSet sorts the messages and drops duplicates, so violations with messages "b",
            // "a" and "a" give "a;b".
            Set<String> msgs = new TreeSet<>();
            for (ConstraintViolation<Object> v : violations) {
                msgs.add(v.getMessage());
            }
            throw new ServiceException(ErrorCode.ERROR_PARAMS, String.join(";", msgs));
        }
    }

    private static Validator buildValidator() {
        Configuration<?> config = Validation.byDefaultProvider().configure();
        MessageInterpolator standard = config.getDefaultMessageInterpolator();
        return config.messageInterpolator(new MessageInterpolator() {
            @Override
            public String interpolate(String template, Context context) {
                // A "${key}" template is taken straight from messages.properties, with none of the
                // standard interpolator's parameter substitution.
                return Result.isKey(template) ? Result.resolve(template) : standard.interpolate(template, context);
            }

            @Override
            public String interpolate(String template, Context context, Locale locale) {
                return Result.isKey(template) ? Result.resolve(template) : standard.interpolate(template, context, locale);
            }
        }).buildValidatorFactory().getValidator();
    }
}
