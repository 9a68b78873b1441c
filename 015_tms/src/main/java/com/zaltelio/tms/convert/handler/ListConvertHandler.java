/*
 * Converts each element of a List in place through resolver.convert with the same annotation,
 * annotation set and context; the resolver selects this handler for any value that is a List.
 */
package com.zaltelio.tms.convert.handler;

import com.zaltelio.tms.convert.ConvertInfoResolver;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ListConvertHandler implements ConvertInfoHandleCheckable, ConvertInfoHandler<List, Annotation> {
    @Autowired
    ConvertInfoResolver resolver;

    @Override
    @SuppressWarnings("rawtypes")
    public boolean isHandlePossible(Object obj, Annotation annotation) {
        return obj instanceof List;
    }

    @Override
    public Object convert(Annotation annotation, List list, Collection<Annotation> annotations, Map<String, Object> context) {

        // Relies on List.set, so the list must allow elements to be replaced, and an immutable
        // list throws UnsupportedOperationException; elements are processed from last to first.
        for(int i = list.size() - 1; i >= 0 ; --i) {
            list.set(i, resolver.convert(annotation, list.get(i), annotations, context));
        }

        return list;
    }

}
