/*
 * Turns exceptions thrown from controllers into Result error bodies. A ServiceException keeps its
 * own message and its code, or gets UNABLE_TO_COMPLY when it has none. Binding and constraint
 * failures are collected into one sorted, de-duplicated message joined by ";" and reported under
 * ERROR_PARAMS. Messages written as "${key}" are looked up in messages.properties.
 */
package pritania.ccmp.portal.common.web;

import java.util.Set;
import java.util.TreeSet;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.BindException;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.ServiceException;

/**
 * Business and validation failures become Result.error(code, message); a "${key}" message is read
 * from messages.properties.
 */
@RestControllerAdvice
public class GlobalExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    @ExceptionHandler(ServiceException.class)
    public Result<Object> handleService(ServiceException e) {
        // A null code comes from the one-argument ServiceException constructor.
        ErrorCode code = e.getErrorCode() == null ? ErrorCode.UNABLE_TO_COMPLY : e.getErrorCode();
        log.warn("service failed: {} {}", code.code, e.getMessage());
        // Result.error resolves a "${key}" message, so e.getMessage() may be a key.
        return Result.error(code, e.getMessage());
    }

    /** also MethodArgumentNotValidException */
    @ExceptionHandler(BindException.class)
    public Result<Object> handleBind(BindException e) {
        Set<String> msgs = new TreeSet<>();
        for (ObjectError error : e.getAllErrors()) {
            // Only errors produced by bean validation carry a ConstraintViolation; other binding
            // errors, such as a type mismatch, have no template and fall back to their default
            // message.
            String template = error.contains(ConstraintViolation.class)
                    ? error.unwrap(ConstraintViolation.class).getMessageTemplate() : null;
            msgs.add(message(template, error.getDefaultMessage()));
        }
        return invalid(msgs);
    }

    @ExceptionHandler(ConstraintViolationException.class)
    public Result<Object> handleConstraint(ConstraintViolationException e) {
        Set<String> msgs = new TreeSet<>();
        for (ConstraintViolation<?> v : e.getConstraintViolations()) {
            msgs.add(message(v.getMessageTemplate(), v.getMessage()));
        }
        return invalid(msgs);
    }

    /** The validator reads only the "{key}" part of a "${key}" template: such a template is resolved here. */
    private static String message(String template, String interpolated) {
        // String.valueOf turns a null message into "null", because adding null to the naturally
        // ordered TreeSet would throw.
        return String.valueOf(Result.isKey(template) ? Result.resolve(template) : interpolated);
    }

    private Result<Object> invalid(Set<String> msgs) {
        String msg = String.join(";", msgs);
        log.warn("invalid request: {}", msg);
        return Result.error(ErrorCode.ERROR_PARAMS, msg);
    }
}
