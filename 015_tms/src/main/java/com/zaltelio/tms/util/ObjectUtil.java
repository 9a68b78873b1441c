/*
 * Converts between Java beans and maps and merges bean properties, using Commons BeanUtils to copy
 * and populate and plain reflection to read getters. Failures are logged. objectMerge rethrows the
 * failure. mapToBean returns null. beanToMap leaves the caller's map partly filled.
 */
package com.zaltelio.tms.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectUtil {

    private static final Logger log = LoggerFactory.getLogger(ObjectUtil.class);

    /**
     * Copies each source's readable properties onto t in argument order, so a property found in
     * several sources ends with the last source's value. The first failing copy is logged and
     * rethrown, which stops the loop.
     */
    public static <T> void objectMerge(T t, Object... objects) throws Exception {
        for (Object o : objects) {
            try {

                BeanUtils.copyProperties(t, o);

            } catch (IllegalAccessException e) {

                log.error("object copy dest[{}], org[{}] error ", t.getClass().getName(), o.getClass().getName(), e);
                throw e;

            } catch (InvocationTargetException e) {

                log.error("object copy dest[{}], org[{}] error ", t.getClass().getName(), o.getClass().getName(), e);
                throw e;

            }
        }
    }

    /**
     * Needs a public no-arg constructor; populate sets each map key that names a writable
     * property. Any failure returns null instead of throwing, so callers must check for null.
     */
    public static <T> T mapToBean(Class<T> resultType, Map<String, Object> map)  {
        try {

            T t = resultType.newInstance();
            BeanUtils.populate(t, map);

            return t;

        } catch(IllegalAccessException | InvocationTargetException e) {
            log.error("map[{}] to bean[{}] change error. next continue..", map, resultType.getName());
            return null;
        } catch(InstantiationException e) {
            log.error("create new Instance error. \nmap[{}] to bean[{}] next continue..", map, resultType.getName());
            log.error("print stack trace", e);
            return null;
        }
    }

    /**
     * Puts the result of each public get or is method into the caller's map, keyed by the name
     * without that prefix: getName gives key Name and isActive gives key Active. Names starting
     * with getClass are skipped. A matching method with parameters makes invoke throw, which ends
     * the scan part way.
     */
    public static void beanToMap(Map<Object, Object> map, Object obj) {

        try {

            Class<?> pomclass = obj.getClass();
            Method[] m = pomclass.getMethods();
            for(Method method : m) {
                if(method.getName().startsWith("get") && !method.getName().startsWith("getClass"))  {
                    Object value = method.invoke(obj);
                    map.put(method.getName().substring(3), value);
                } else if(method.getName().startsWith("is") && !method.getName().startsWith("getClass"))  {
                    Object value = method.invoke(obj);
                    map.put(method.getName().substring(2), value);
                }
            }

        } catch(IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            log.error("error bean[{}] to map change. return null", obj, e);
        }

        if(map.isEmpty()) {
            log.error("failed convert object[{}] to map, map is empty", obj);
        }
    }
}
