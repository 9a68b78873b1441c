/*
 * Dispatches value conversion to ConvertInfoHandler beans chosen by annotation type and target
 * class. afterPropertiesSet indexes the handlers once. Handlers implementing
 * ConvertInfoHandleCheckable go into a list that is probed in order; the others are keyed by a
 * hash of their generic type arguments. findConvertInfoAnnotation picks the annotations that have
 * handlers or carry Convert, plus the handled annotations declared on them. convertAll then passes
 * each handler's output to the next. ModelConvertInfoDescriptor caches, per class, which fields
 * carry each annotation. The caches are keyed by the int hash codes of class names.
 */
package com.zaltelio.tms.convert;

import com.zaltelio.tms.convert.bind.Convert;
import com.zaltelio.tms.convert.handler.ConvertInfoHandleCheckable;
import com.zaltelio.tms.convert.handler.ConvertInfoHandler;
import com.zaltelio.tms.convert.handler.ListConvertHandler;
import com.zaltelio.tms.convert.handler.MapConvertHandler;
import com.zaltelio.tms.convert.handler.ModelConvertHandler;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConvertInfoResolver implements InitializingBean {

    /**
     * Optional injection: with no handler beans this stays null, afterPropertiesSet returns at
     * once, and every handler lookup finds nothing.
     */
    @Autowired(required = false)
    List<ConvertInfoHandler<?, ?>> convertInfoHandlerList;

    List<ConvertInfoHandler<?, ?>> checkableConvertInfoHandlerList = new ArrayList<>();

    /**
     * A plain HashMap, filled only in afterPropertiesSet and afterwards only read.
     */
    Map<Integer, ConvertInfoHandler<?, ?>> handlerCache = new HashMap<Integer, ConvertInfoHandler<?, ?>>();
    Map<Integer, Class<? extends Annotation>> handlerAnnotationCache = new ConcurrentHashMap<>();

    /**
     * Caches, per annotation type, the handled annotations declared on that type.
     */
    Map<Integer, List<Annotation>> containAnnotationCache = new ConcurrentHashMap<Integer, List<Annotation>>();

    Map<Integer, ModelConvertInfoDescriptor> modelDescriptorCache =
        new ConcurrentHashMap<Integer, ModelConvertInfoDescriptor>();

    MapConvertHandler mapConvertHandler = null;
    ModelConvertHandler modelConvertHandler = null;
    ListConvertHandler listConvertHandler = null;

    public void afterPropertiesSet() throws Exception {
        if (convertInfoHandlerList == null) {
            return;
        }
        Class<? extends Annotation> annoClz = null;
        Class<?> objClz = null;
        for (ConvertInfoHandler<?, ?> handler : convertInfoHandlerList) {
            annoClz = null;
            objClz = null;
            // Checkable handlers are not keyed by type; getHandler asks each of them in
            // registration order.
            if (handler instanceof ConvertInfoHandleCheckable) {
                checkableConvertInfoHandlerList.add(handler);
                continue;
            }
            // Only interfaces the handler's class implements directly are inspected. The first
            // type argument is taken as the target class and the second as the annotation type,
            // and both must be plain classes or the casts fail.
            for (Type type : handler.getClass().getGenericInterfaces()) {
                if (type instanceof ParameterizedType) {
                    ParameterizedType parameterizedType = (ParameterizedType) type;
                    if (parameterizedType.getRawType().equals(ConvertInfoHandler.class)) {
                        Type[] typeArguments = parameterizedType.getActualTypeArguments();
                        objClz = (Class<?>) typeArguments[0];
                        annoClz = (Class<? extends Annotation>) typeArguments[1];

                        break;
                    }
                }
            }



            // annoClz stays null when no matching interface is found, and the handler is not
            // keyed.
            if (annoClz != null) {
                handlerAnnotationCache.put(getAnnotationHashCode(annoClz), annoClz);
                // If two handlers declare the same annotation and target pair, the later one in
                // the list replaces the earlier.
                handlerCache.put(getHashCode(annoClz, objClz), handler);
            }
        }
    }

    public int getHashCode(Class<? extends Annotation> annoClz, Class<?> clz) {
        // Combines the two class-name hashes as 31*a+b. Because the target side uses the exact
        // class name, a handler for a superclass is not found for a subclass instance by this key.
        return 31 * (annoClz.getName().hashCode()) + clz.getName().hashCode();
    }

    /**
     * Tries the exact annotation-and-class key first, then the first checkable handler that
     * accepts the pair. It returns null when neither matches.
     */
    public ConvertInfoHandler<?, ?> getHandler(Annotation annotation, Object obj) {

        // Convert: annotation annotationType hashCode + object class
        int hashCode = getHashCode(annotation.annotationType(), obj.getClass());

        // class여부로  handler를 찾음
        ConvertInfoHandler<?, ?> handler = handlerCache.get(hashCode);
        if (handler != null) {
            return handler;
        }
        // matcher를 통해 handler를 찾음


        for (ConvertInfoHandler<?, ?> h : checkableConvertInfoHandlerList) {
            if (((ConvertInfoHandleCheckable) h).isHandlePossible(obj, annotation)) {
                return h;
            }
        }
        return null;
    }


    private int getAnnotationHashCode(Class<? extends Annotation> clz) {
        // A null class hashes to 0.
        return clz != null ? clz.getName().hashCode() : 0;
    }

    private void cacheContainAnnotation(Class<? extends Annotation> clz, List<Annotation> list) {
        containAnnotationCache.put(getAnnotationHashCode(clz), list);
    }

    private List<Annotation> getCachedContainAnnotation(Class<? extends Annotation> clz) {
        return containAnnotationCache.get(getAnnotationHashCode(clz));
    }

    public Collection<Annotation> findConvertInfoAnnotation(Annotation[] annotations) {
        //get unique annotation list for field
        Set<Integer> hashSet = new HashSet<>();
        List<Annotation> annoList = new LinkedList<>();
        int hashCode = 0;
        for (Annotation anno : annotations) {
            hashCode = getAnnotationHashCode(anno.annotationType());

            if (!hashSet.contains(hashCode)
                    && (handlerAnnotationCache.containsKey(hashCode)
                    || isConvertInfoAnnotation(anno))) {

                hashSet.add(hashCode);
                annoList.add(anno);

                // Handled annotations found on an accepted annotation are appended right after it,
                // so they convert immediately after their owner.
                for (Annotation containAnno : getContainAnnotation(anno.annotationType())) {


                    hashCode = getAnnotationHashCode(containAnno.annotationType());
                    // handler 가 등록된 annotation 만 수집함
                    if (handlerAnnotationCache.containsKey(hashCode)) {
                        if (!hashSet.contains(hashCode)) {
                            hashSet.add(hashCode);
                            annoList.add(containAnno);
                        }
                    }
                }
            }
        }
        return annoList;
    }

    /**
     * Looks one level deep, at annotations declared directly on the type. The check-then-put is
     * unlocked, so two threads may build equal lists and the last put wins.
     */
    private List<Annotation> getContainAnnotation(Class<? extends Annotation> clz) {

        List<Annotation> list = getCachedContainAnnotation(clz);
        if (list != null) {
            return list;
        }
        list = new LinkedList<>();
        int hashCode = 0;
        for (Annotation anno : clz.getDeclaredAnnotations()) {
            hashCode = getAnnotationHashCode(anno.annotationType());


            // convert-info 일 때 만 수집함
            if (handlerAnnotationCache.containsKey(hashCode)) {
                list.add(anno);
            }

             
        }
        // 수집된 결과를 cache
        cacheContainAnnotation(clz, list);
        return list;
    }

    /**
     * Double-checked lookup: the lock is taken only on a miss, and the second get stops a
     * descriptor being built twice for the same class-name hash.
     */
    public ModelConvertInfoDescriptor getModelDescriptor(Class<?> clz) {
        int hashCode = clz.getName().hashCode();
        ModelConvertInfoDescriptor descriptor = modelDescriptorCache.get(hashCode);
        if (descriptor == null) {
            synchronized (modelDescriptorCache) {
                descriptor = modelDescriptorCache.get(hashCode);
                if (descriptor == null) {
                    descriptor = new ModelConvertInfoDescriptor(clz, this);
                    modelDescriptorCache.put(hashCode, descriptor);
                }
            }
        }
        return descriptor;
    }
    

    public boolean isConvertInfoAnnotation(Annotation annotation) {
        // True when the annotation's type is itself annotated with Convert.
        return annotation.annotationType().isAnnotationPresent( Convert.class);
    }

    /**
     * A null target returns null before any handler lookup; when no handler matches, the target
     * comes back unchanged.
     */
    public Object convert(Annotation annotation, Object target,
            Collection<Annotation> annotations, Map<String, Object> context) {
        if (target == null) {
            return null;
        }

        // get handler by class hashCode and type
        ConvertInfoHandler handler = getHandler(annotation, target);

        if (handler != null) {
            // do convert
            target = handler.convert(annotation, target, annotations, context);
        }
        return target;
    }

    /**
     * One context map is shared by every handler in this call. Each handler gets the previous
     * handler's output and is chosen by that output's class, so a conversion that changes the type
     * changes which handlers later annotations find.
     */
    public Object convertAll(Collection<Annotation> annotations, Object target) {
        Map<String, Object> context = new HashMap<>();
        if (target == null) {
            return null;
        }
        ConvertInfoHandler handler = null;
        for (Annotation anno : annotations) {
            handler = getHandler(anno, target);
            if (handler != null) {
                target = handler.convert(anno, target, annotations, context);
            }
        }
        return target;
    }

    public Object findConvertAnnotationsAndconvert(Annotation[] annotations, Object target) {
        return convertAll(findConvertInfoAnnotation(annotations), target);
    }

    /**
     * Returns the members of l that r contains, in l's order, compared by Annotation.equals (same
     * type and equal member values).
     */
    public Collection<Annotation> getSameAnnotation(Collection<Annotation> l, Collection<Annotation> r) {
        List<Annotation> list = new LinkedList<>();
        for (Annotation a : l) {
            if (r.contains(a)) {
                list.add(a);
            }
        }
        return list;
    }

    /**
     * Maps each annotation to the declared fields of one class that carry it, for a field lookup
     * by annotation.
     */
    public class ModelConvertInfoDescriptor {
        Class<?> thisClz;
        Map<Integer, List<Field>> annotationFieldList;

        public ModelConvertInfoDescriptor(Class<?> clz, ConvertInfoResolver resolver) {
            thisClz = clz;
            initAnnotationMap(clz, resolver);
        }

        public void initAnnotationMap(Class<?> clz, ConvertInfoResolver resolver) {
            annotationFieldList = new HashMap<>();
            List<Field> fieldList = null;

            // getDeclaredFields covers only this class's own fields, not inherited ones.
            for (Field field : clz.getDeclaredFields()) {


                Collection<Annotation> annotations =
                    resolver.findConvertInfoAnnotation(field.getAnnotations());

                if (annotations != null && annotations.size() != 0) {
                    for (Annotation anno : annotations) {
                        fieldList = annotationFieldList.get(getAnnotationHashCode(anno));
                        if (fieldList == null) {
                            fieldList = new LinkedList<>();
                            annotationFieldList.put(getAnnotationHashCode(anno), fieldList);
                        }
                        fieldList.add(field);
                    }
                }
            }
        }

        /**
         * Keys use the name of the annotation instance's runtime class (getClass()), not
         * annotationType(), so getFieldByAnnotation must hash the same way to find entries.
         */
        public Integer getAnnotationHashCode(Annotation annotation) {
            return annotation.getClass().getName().hashCode();
        }

        public List<Field> getFieldByAnnotation(Annotation annotation) {
            // Returns null when no field of the class carries the annotation.
            return annotationFieldList.get(getAnnotationHashCode(annotation));
        }
    }
}
