/*
 * Converts selected values of a Map in place. The keys to touch come from the first String[] prop
 * attribute among the active annotations, cached in the shared context, and each non-null value
 * under those keys goes back through resolver.convert.
 */
package com.zaltelio.tms.convert.handler;

import com.zaltelio.tms.convert.ConvertInfoResolver;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

@Component
public class MapConvertHandler implements ConvertInfoHandleCheckable, ConvertInfoHandler<Map, Annotation> {

    /**
     * Context key for the chosen prop array, so every map in one convertAll call, nested maps
     * included, reuses the first choice.
     */
    public static final String KEY_CONTEXT_PROPS = "props";
    public static final String KEY_CHECK_PROPERTY = "prop";
    @Autowired ConvertInfoResolver resolver;

    @Override
    @SuppressWarnings("rawtypes")
    public Object convert(Annotation annotation, Map map, Collection<Annotation> annotations, Map<String, Object> context) {
        String[] props = getPropFromContext(annotations, context);
        if(props == null) return map;
        Object val = null;
        for(Object prop : props) {
            val = map.get(prop);
            if(val != null) map.put(prop, resolver.convert(annotation, val, annotations, context));
        }
        return map;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public boolean isHandlePossible(Object obj, Annotation annotation) {
        return obj instanceof Map;
    }

    public String[] getPropFromContext(Collection<Annotation> annotations, Map<String, Object> context) {
        Object cachedProps = context.get(KEY_CONTEXT_PROPS);

        if(cachedProps != null && cachedProps instanceof String[]) return (String[]) cachedProps;
        else if(cachedProps != null) return null;

        Object value = null;
        String[] props = null;

        // prop 속성(String[])을 가진 첫 annotation의 값을 사용
        for(Annotation anno : annotations) {
            // The default prop is an empty array, so with [Decrypt(), Encrypt(prop={"a"})] the
            // empty array of Decrypt is chosen and cached, and no key is converted.
            value = AnnotationUtils.getValue(anno, KEY_CHECK_PROPERTY);
            if(value != null && value instanceof String[]) {
                props = (String[]) value;
                break;
            }
        }

        if(props == null) return null;

        context.put(KEY_CONTEXT_PROPS, props);

        return props;
    }

}
