/*
 * Reads a bean's instance fields into an ordered map by reflection, starting at the concrete class
 * and moving up through its superclasses.
 */
package pritania.ccmp.portal.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bean to a mutable map keyed by the declared field names (superclasses included, static fields left out).
 */
public final class BeanToMap {

    private BeanToMap() {
    }

    public static Map<String, Object> transBeanToMap(Object bean) throws IllegalAccessException {
        Map<String, Object> map = new LinkedHashMap<>();
        // A null bean gives an empty map, not null.
        if (bean == null) {
            return map;
        }
        // Subclass fields are read first, so when a superclass declares a field with the same
        // name, the subclass value is the one kept.
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || map.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                map.put(field.getName(), field.get(bean));
            }
        }
        return map;
    }
}
