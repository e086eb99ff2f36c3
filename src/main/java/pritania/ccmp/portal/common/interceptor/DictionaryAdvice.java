/*
 * Rewrites every controller response before Spring serializes it, translating dictionary codes
 * into dictionary entries. When the body is a Result with rows, beforeBodyWrite passes each row
 * through handleObject. handleObject calls handlerList and handlerMap, which call it back, so
 * lists, maps and beans nested to any depth are walked. A class marked @Dictionary is turned into
 * a property map via BeanToMap. In that map, each @DictionaryField holding a String or int value
 * is replaced by the SysDictionary that DictionaryUtil finds for that code and group. Anything
 * else is returned unchanged.
 */
package pritania.ccmp.portal.common.interceptor;

import pritania.ccmp.portal.common.Dictionary;
import pritania.ccmp.portal.common.DictionaryField;
import pritania.ccmp.portal.common.DictionaryGroupNames;
import pritania.ccmp.portal.common.ServiceException;
import pritania.ccmp.portal.common.utils.BeanToMap;
import pritania.ccmp.portal.common.utils.DictionaryUtil;
import pritania.ccmp.portal.common.web.Result;
import pritania.ccmp.portal.module.auth.model.SysDictionary;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

@ControllerAdvice
public class DictionaryAdvice implements ResponseBodyAdvice<Object> {

    private final static Logger log = LoggerFactory.getLogger(DictionaryAdvice.class);

    /**
     * Returning true makes beforeBodyWrite run for every controller return type and every message
     * converter.
     */
    @Override
    public boolean supports(MethodParameter methodParameter, Class<? extends HttpMessageConverter<?>> converterType) {

        return true;
    }


    @Override
    public Object beforeBodyWrite(Object body, MethodParameter methodParameter, MediaType mediaType,
                                  Class<? extends HttpMessageConverter<?>> converterType, ServerHttpRequest serverHttpRequest, ServerHttpResponse serverHttpResponse) {

        // Bodies that are not a Result pass through untouched, so only the rows of a Result are
        // ever translated.
        if (!(body instanceof Result)) {
            log.info("return body is not standard result");
            return body;
        }

        Result result = (Result) body;
        List rows = result.getRows();

        // A null or empty row list leaves nothing to translate, so the original body is returned
        // as it is.
        if (CollectionUtils.isEmpty(rows)) {
            log.info("no data need to handler");
            return body;
        }

        // A new list is built instead of editing rows in place. A row whose reflection access
        // throws is logged and left out, so the result can hold fewer rows than it had. A
        // ServiceException from handleObject is not caught here and leaves this method.
        List<Object> list = new ArrayList<>();

        for (Object object : rows) {
            try {
                list.add(handleObject(object));
            } catch (IllegalArgumentException e) {
                log.error("handle the object failed !", e);
            } catch (IllegalAccessException e) {
                log.error("handle the object failed !", e);
            }
        }

        // The rows are replaced by the converted list, where an annotated bean now appears as a
        // map of its properties.
        result.setRows(list);
        return result;
    }

    /**
     * Returns the same list when it is null or empty. Otherwise it returns a new list with every
     * element passed through handleObject, and any exception from an element reaches the caller.
     */
    private List handlerList(List list) throws IllegalArgumentException, IllegalAccessException {

        if (CollectionUtils.isEmpty(list)) {
            return list;
        }

        List resList = new ArrayList();

        for (Object object : list) {
            resList.add(handleObject(object));
        }

        return resList;
    }

    /**
     * Converts values in place and returns the same map, or null when the map is null or empty.
     * Each key is cast to String first. The first non-String key throws ClassCastException, which
     * is caught, so the whole map becomes null rather than being partly converted. Null values are
     * skipped and stay null.
     */
    private Map handlerMap(Map map) throws IllegalArgumentException, IllegalAccessException {

        if (CollectionUtils.isEmpty(map)) {
            return null;
        }
        Set<String> keySet = null;
        try {
            keySet = map.keySet();
            keySet.forEach(String.class::cast);
        } catch (Exception e) {
            log.error("just handle string key when handle map");
            return null;
        }
        if (CollectionUtils.isEmpty(keySet)) {
            return null;
        }

        for (String key : keySet) {
            Object value = map.get(key);
            if (null == value) {
                continue;
            }
            Object converted = handleObject(value);
            // Replacing the value of a key that already exists is not a structural change, so
            // iterating over keySet while calling put does not break the iteration.
            map.put(key, converted);
        }

        return map;
    }

    private Object  handleObject(Object obj) throws IllegalArgumentException, IllegalAccessException {

        if (obj instanceof List) {
            return handlerList((List)obj);
        }

        if (obj instanceof Map) {
            return handlerMap((Map) obj);
        }
        //先获取类上的Dictionary注解
        Dictionary annotation = obj.getClass().getAnnotation(Dictionary.class);

        //类上没有该注解直接返回对象
        if (null == annotation) {
            // Values whose class lacks @Dictionary, such as strings and numbers, come back as the
            // same object.
            return obj;
        }

        //如果obj中存在filed,则需要单独解析该字段中的数据
        Field[] fields = obj.getClass().getDeclaredFields();
        // getDeclaredFields covers only fields declared in this class, not inherited ones. A class
        // with no own fields is returned as the bean, not as a map.
        if (null == fields || 0 == fields.length){
            return obj;
        }
        // The output starts as the bean's property map. Each handled field overwrites its own
        // entry, and fields that are not handled keep the BeanToMap value.
        Map beanMap = BeanToMap.transBeanToMap(obj);
        for(Field field : fields) {
            field.setAccessible(true);

            // The declared type is compared exactly, so a field declared as ArrayList or
            // Collection takes the else branch instead of being walked as a list.
            if (List.class.equals(field.getType())){
                List resList = handlerList((List) field.get(obj));
                beanMap.put(field.getName(), resList);
            } else if (Map.class.equals(field.getType())) {

                Map resMap = handlerMap((Map) field.get(obj));
                beanMap.put(field.getName(), resMap);
            } else {

                Dictionary objFieldAnnotation = field.getAnnotation(Dictionary.class);
                if (!ObjectUtils.isEmpty(objFieldAnnotation)) {

                    // A field marked @Dictionary must have a declared type that is neither a
                    // primitive nor a wrapper and that has at least one declared field. Otherwise
                    // a ServiceException is thrown.
                    assertBaseType(field);

                    assertEmptyClass(field);

                    if (Object.class.equals(field.getType())){

                        beanMap.put(field.getName(), handleObject(obj));
                        continue;
                    }

                }

                // The field value is turned into a code string and looked up within its
                // annotation's group. For example, an Integer 3 becomes "3", and the entry is
                // looked up with getValue("3", groupName.code). If a match is found, the map entry
                // becomes that SysDictionary object. If not, the entry keeps the BeanToMap value.
                DictionaryField fieldAnnotation = field.getAnnotation(DictionaryField.class);
                if (null != fieldAnnotation) {

                    if (null == fieldAnnotation.groupName()) {
                        continue;
                    }

                    DictionaryGroupNames groupName = fieldAnnotation.groupName();
                    /**
                     * 判断字段类型，暂时只支持string和int/integer
                     * 字符串类型直接做转换，如果为int/integer则先转换成字符串
                     */
                    if (!isStringOrInt(field)) {
                        // A @DictionaryField on a type other than String, int or Integer throws
                        // ServiceException, which leaves beforeBodyWrite instead of dropping the
                        // row.
                        throw new ServiceException("not support class in filed : {}" + field.getType());
                    }

                    String code = "";
                    try {
                        Object fieldValue = field.get(obj);
                        if (null == fieldValue) {
                            // A null field value keeps its existing map entry and is not looked
                            // up.
                            continue;
                        }
                        code = fieldValue.toString();
                    } catch (IllegalAccessException e) {
                        log.error("error get filed value");
                        //这里做日志记录不抛出异常
                        continue;
                    }
                    //取字典表
                    SysDictionary value = DictionaryUtil.getValue(code, groupName.code);
                    if (null != value) {
                        beanMap.put(field.getName(), value);
                    }
                }
            }
        }
        // The caller receives this map in place of the bean, so the serialized response shows map
        // keys rather than the bean's own serialization.
        return beanMap;
    }

    /**
     * Passes only when the field's declared type declares at least one field of its own. A type
     * with no declared fields causes a ServiceException.
     */
    private void assertEmptyClass(Field field) {
        Field[] declaredFields = field.getType().getDeclaredFields();
        if (null != declaredFields && 0 != declaredFields.length){
            return;
        }
        throw new ServiceException("Dictionary only be used on class with properties");
    }

    private boolean isStringOrInt(Field field) {

        // Both primitive int and Integer are accepted, and toString on either gives the decimal
        // code used for the lookup.
        return String.class.equals(field.getType()) || int.class.equals(field.getType()) || Integer.class.equals(field.getType());
    }

    /**
     * Throws when the field is a primitive or its wrapper type.
     */
    private void assertBaseType(Field field) {

        Class fieldType = field.getType();
        boolean isBase = fieldType.equals(Integer.class) ||
                fieldType.equals(Byte.class) ||
                fieldType.equals(Long.class) ||
                fieldType.equals(Double.class) ||
                fieldType.equals(Float.class) ||
                fieldType.equals(Character.class) ||
                fieldType.equals(Short.class) ||
                fieldType.equals(Boolean.class) ||
                fieldType.equals(int.class) ||
                fieldType.equals(byte.class) ||
                fieldType.equals(long.class) ||
                fieldType.equals(double.class) ||
                fieldType.equals(float.class) ||
                fieldType.equals(char.class) ||
                fieldType.equals(short.class) ||
                fieldType.equals(boolean.class);
        if (isBase) {
            throw new ServiceException("Dictionary only be used on class");
        }
    }
}
