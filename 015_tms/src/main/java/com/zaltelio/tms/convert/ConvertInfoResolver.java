/*
 * Finds which conversion annotations apply to a value and dispatches the value to a matching
 * ConvertInfoHandler. At startup, afterPropertiesSet sorts the injected handlers. Checkable ones
 * go into a list that is probed in order; the rest go into handlerCache, keyed by the annotation
 * and target types read from their generic type arguments. findConvertInfoAnnotation filters an
 * annotation array down to convert annotations, then convertAll runs each one through getHandler
 * and the chosen handler. The shown handlers call back into convert for elements, map values and
 * bean fields, and ModelConvertInfoDescriptor caches which declared fields of a bean class carry
 * which convert annotation.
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
     * Optional injection of every ConvertInfoHandler bean, checkable ones included;
     * afterPropertiesSet iterates it once to fill the caches below.
     */
    @Autowired(required = false)
    List<ConvertInfoHandler<?, ?>> convertInfoHandlerList;
    /**
     * Checkable handlers in injection order; getHandler returns the first one whose
     * isHandlePossible accepts the value, so this order decides overlaps.
     */
    List<ConvertInfoHandler<?, ?>> checkableConvertInfoHandlerList = new ArrayList<>();
    
    /**
     * Typed handlers keyed by getHashCode(annotation type, target class). The map is filled only
     * in afterPropertiesSet, and a lookup matches only the exact runtime class of the target, not
     * its supertypes.
     */
    Map<Integer, ConvertInfoHandler<?, ?>> handlerCache = new HashMap<>();
    Map<Integer, Class<? extends Annotation>> handlerAnnotationCache = new ConcurrentHashMap<>();
    /**
     * For each annotation type, its own declared annotations that have typed handlers; filled
     * lazily by getContainAnnotation.
     */
    Map<Integer, List<Annotation>> containAnnotationCache = new ConcurrentHashMap<>();

    Map<Integer, ModelConvertInfoDescriptor> modelDescriptorCache = new ConcurrentHashMap<>();
    
    MapConvertHandler mapConvertHandler = null;
    ModelConvertHandler modelConvertHandler = null;
    ListConvertHandler listConvertHandler = null;

    @Override
    @SuppressWarnings("unchecked")
    public void afterPropertiesSet() throws Exception {
        Class<? extends Annotation> annoClz = null;
        Class<? extends Object> objClz = null;

        for(ConvertInfoHandler<?, ?> handler : convertInfoHandlerList){
            annoClz = null;
            objClz = null;
            if(handler instanceof ConvertInfoHandleCheckable) {
                // ConvertInfoHandleCheckable 인터페이스를 구현한 핸들러는 따로 핸들러 리스트에 추가.
                checkableConvertInfoHandlerList.add(handler);
                continue;
            }

            // Type arguments are read only from interfaces the handler class itself declares, so a
            // handler must directly implement ConvertInfoHandler with concrete type arguments.
            for(Type type : handler.getClass().getGenericInterfaces()) {
                if(!(type instanceof ParameterizedType)) {
                    continue;
                }
                ParameterizedType parameterized = (ParameterizedType) type;

                if(!parameterized.getRawType().equals(ConvertInfoHandler.class)) {
                    continue;
                }

                Type[] typeArgs = parameterized.getActualTypeArguments();

                // Index 0 is TARGET and index 1 is the annotation TYPE, matching the order of
                // ConvertInfoHandler's type parameters.
                objClz = (Class<? extends Object>) typeArgs[0];
                annoClz = (Class<? extends Annotation>) typeArgs[1];
                break;
            }

            // If the handler class directly declares no parameterized ConvertInfoHandler, annoClz
            // is still null here. getName then throws NullPointerException, which is rethrown and
            // fails bean initialization.
            try{
                // annotation 타입 이름의 해시값이 -1 이면 등록하지 않음
                if(getAnnotationHashCode(annoClz) == -1) continue;
            }catch(NullPointerException e){
                // todo 여기와서 exception이 남는건 등록된 핸들러의 문제!
                throw e;
            }

            handlerAnnotationCache.put(getAnnotationHashCode(annoClz), annoClz);
            handlerCache.put(getHashCode(annoClz, objClz), handler);
        }
    }

    /**
     * Key is 31 * hash(annotation type name) + hash(class name), with int overflow wrapping;
     * registration and getHandler must both build keys this way for lookups to meet.
     */
    public int getHashCode(Class<? extends Annotation> annoClz, Class<?> clz) {
        return 31 * annoClz.getName().hashCode() + clz.getName().hashCode();
    }

    /**
     * Tries the exact typed lookup first, then the checkable list in order; null means no handler,
     * and convert then returns the value unchanged. For example, among the shown checkable
     * handlers only MapConvertHandler accepts a Map.
     */
    @SuppressWarnings("unchecked")
    public ConvertInfoHandler<?, ?> getHandler(Annotation annotation, Object obj) {
        int hashCode = getHashCode(annotation.annotationType(), obj.getClass());
        ConvertInfoHandler<?, ?> handler = handlerCache.get(hashCode);

        if(handler != null) return handler;

        for(ConvertInfoHandler<?, ?> h : checkableConvertInfoHandlerList) {
            if(((ConvertInfoHandleCheckable) h).isHandlePossible(obj, annotation)) return h;
        }
        return null;
    }

    private int getAnnotationHashCode(Class<? extends Annotation> clz) {
        return clz.getName().hashCode();
    }

    private void cacheContainAnnotation(Class<? extends Annotation> clz, List<Annotation> list) {
        containAnnotationCache.put(getAnnotationHashCode(clz), list);
    }

    private List<Annotation> getCachedContainAnnotation(Class<? extends Annotation> clz) {
        return containAnnotationCache.get(getAnnotationHashCode(clz));
    }

    public Collection<Annotation> findConvertInfoAnnotation(Annotation[] annotations) {
        Set<Integer> hashSet = new HashSet<>();
        List<Annotation> annoList = new LinkedList<>();
        int hashCode = 0;
        for(Annotation anno : annotations) {
            hashCode = getAnnotationHashCode(anno.annotationType());

            if(hashSet.contains(hashCode))  continue;
            if(!handlerAnnotationCache.containsKey(hashCode)
                    && !isConvertInfoAnnotation(anno)) continue;
            hashSet.add(hashCode);
            annoList.add(anno);

            for(Annotation containAnno: getContainAnnotation(anno.annotationType())) {
                hashCode = getAnnotationHashCode(containAnno.annotationType());
                if(!handlerAnnotationCache.containsKey(hashCode) || hashSet.contains(hashCode)) continue;

                hashSet.add(hashCode);
                annoList.add(containAnno);
            }
        }

        return annoList;
    }

    /**
     * Reads the annotations declared directly on the annotation type and keeps those with typed
     * handlers. It caches the list, even when empty, so later calls skip the scan.
     */
    private List<Annotation> getContainAnnotation(Class<? extends Annotation> clz) {
        List<Annotation> list = getCachedContainAnnotation(clz);
        if(list != null) return list;

        list = new LinkedList<>();
        int hashCode = 0;
        for(Annotation anno : clz.getDeclaredAnnotations()) {
            hashCode = getAnnotationHashCode(anno.annotationType());
            if (!handlerAnnotationCache.containsKey(hashCode)) continue;

            list.add(anno);
        }
        cacheContainAnnotation(clz, list);
        return list;
    }

    /**
     * Double-checked creation: the lock and the second read keep two threads from building and
     * storing separate descriptors for the same class key.
     */
    public ModelConvertInfoDescriptor getModelDescriptor(Class<?> clz){
        int hashCode = clz.getName().hashCode();
        ModelConvertInfoDescriptor descriptor = modelDescriptorCache.get(hashCode);
        if(descriptor == null){
            synchronized (modelDescriptorCache) {
                descriptor = modelDescriptorCache.get(hashCode);
                if(descriptor == null) {
                    descriptor = new ModelConvertInfoDescriptor(clz, this);
                    modelDescriptorCache.put(hashCode, descriptor);
                }
            }
        }
        return descriptor;
    }

    public boolean isConvertInfoAnnotation(Annotation annotation) {
        return annotation.annotationType().isAnnotationPresent(Convert.class);
    }

    /**
     * Single-annotation dispatch that the handlers use for nested values; a null target stays
     * null, and a target with no handler is returned as is.
     */
    @SuppressWarnings({"rawtype", "unchecked"})
    public Object convert(Annotation annotation, Object target, Collection<Annotation> annotations, Map<String, Object> context) {

        if(target == null) return null;

        ConvertInfoHandler handler = getHandler(annotation, target);

        if(handler != null)
            target = handler.convert(annotation, target, annotations, context);

        return target;
    }

    /**
     * One context map is shared by every annotation of this call and by every nested convert, so
     * state such as MapConvertHandler's cached props lasts the whole call. Each handler's result
     * becomes the input for the next annotation.
     */
    public Object convertAll(Collection<Annotation> annotations, Object target) {
        final Map<String, Object> context = new HashMap<>();

        if(target == null) return null;

        ConvertInfoHandler handler = null;
        for(Annotation anno : annotations) {
            handler = getHandler(anno, target);
            if(handler != null)
                target = handler.convert(anno, target, annotations, context);
        }
            
        return target;
    }

    @SuppressWarnings("unchecked")
    public Object findConvertAnnotationsAndconvert(Annotation[] annotations, Object target) {
        return convertAll(findConvertInfoAnnotation(annotations), target);
    }

    /**
     * Intersection in left's order using Annotation.equals, so same-type annotations with
     * different member values do not match; duplicates in left are kept.
     */
    public Collection<Annotation> getSameAnnotation(Collection<Annotation> left, Collection<Annotation> right) {
        List<Annotation> list = new LinkedList<>();
        for(Annotation anno : left) {
            if(right.contains(anno)) {
                list.add(anno);
            }
        }

        return list;
    }

    /**
     * Built by getModelDescriptor; for each annotation key it holds the declared fields that carry
     * that annotation.
     */
    public class ModelConvertInfoDescriptor{
        Class<?> thisClz;
        Map<Integer, List<Field>> annotationFieldList;

        public ModelConvertInfoDescriptor(Class<?> clz, ConvertInfoResolver resolver) {
            this.thisClz = clz;
            initAnnotationMap(clz, resolver);
        }

        public void initAnnotationMap(Class<?> clz, ConvertInfoResolver resolver) {
            annotationFieldList = new HashMap<>();
            List<Field> fieldList = null;

            // getDeclaredFields leaves out superclass fields, so annotated fields inherited from a
            // parent class are not grouped or converted.
            for(Field field : clz.getDeclaredFields()) {
                Collection<Annotation> annotations = resolver.findConvertInfoAnnotation(field.getAnnotations());

                if(annotations == null || annotations.size() == 0) continue;
                
                for(Annotation anno : annotations) {
                    fieldList = annotationFieldList.get(getAnnotationHashCode(anno));

                    if(fieldList == null) {
                        fieldList = new LinkedList<>();
                        annotationFieldList.put(getAnnotationHashCode(anno), fieldList);
                    }

                    fieldList.add(field);
                }
            }
        }

        /**
         * Shadows the outer getAnnotationHashCode and keys by the runtime class name of the
         * annotation instance, not by annotationType(); getFieldByAnnotation computes its key the
         * same way.
         */
        public Integer getAnnotationHashCode(Annotation annotation) {
            return annotation.getClass().getName().hashCode();
        }

        public List<Field> getFieldByAnnotation(Annotation annotation) {
            return annotationFieldList.get(getAnnotationHashCode(annotation));
        }
    }
}
