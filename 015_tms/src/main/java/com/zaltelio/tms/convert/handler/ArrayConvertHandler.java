/*
 * Converts each element of an array in place by passing it back through resolver.convert with the
 * same annotation, annotation set and context; the resolver selects this handler when the runtime
 * value is an array.
 */
package com.zaltelio.tms.convert.handler;

import com.zaltelio.tms.convert.ConvertInfoResolver;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ArrayConvertHandler implements ConvertInfoHandleCheckable, ConvertInfoHandler<Object[], Annotation> {
    @Autowired
    ConvertInfoResolver resolver;

    @Override
    @SuppressWarnings("rawtypes")
    public boolean isHandlePossible(Object obj, Annotation annotation) {
        return obj.getClass().isArray();
    }

    @Override
    public Object convert(Annotation annotation, Object[] array, Collection<Annotation> annotations, Map<String, Object> context) {

        // Walks from the last index down and writes each result back into its slot, so the same
        // array instance is returned; null elements stay null.
        for(int i = array.length - 1; i >= 0 ; --i) {
            array[i] = resolver.convert(annotation, array[i], annotations, context);
        }

        return array;
    }

}
