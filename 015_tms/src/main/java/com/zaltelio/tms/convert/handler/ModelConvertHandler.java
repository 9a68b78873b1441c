/*
 * Converts a bean's fields in place. It asks the resolver for the class's descriptor, takes the
 * fields grouped under the current annotation and reads each one through its bean getter. Non-null
 * values go back to resolver.convert with the same annotation, and the result is written back with
 * the setter. The resolver selects this handler through isHandlePossible.
 */
package com.zaltelio.tms.convert.handler;

import com.zaltelio.tms.convert.ConvertInfoResolver;

import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModelConvertHandler implements ConvertInfoHandleCheckable, ConvertInfoHandler<Object, Annotation> {

    private static final Logger log = LoggerFactory.getLogger(ModelConvertHandler.class);
    @Autowired
    ConvertInfoResolver resolver;

    @Override
    public Object convert(Annotation annotation, Object bean, Collection<Annotation> annotations, Map<String, Object> context) {
        ConvertInfoResolver.ModelConvertInfoDescriptor modelDescriptor = resolver.getModelDescriptor(bean.getClass());
        Object target = null;
        List<Field> fieldList = modelDescriptor.getFieldByAnnotation(annotation);
        // Null means no declared field of this class is grouped under this annotation's key, so
        // the bean is returned untouched.
        if(fieldList == null) return bean;

        for(Field field : modelDescriptor.getFieldByAnnotation(annotation)) {
            boolean converting = false;
            try {
                // getPropertyDescriptor may return null, and a getter or setter may be missing;
                // those failures happen outside the converting window, so they are only logged and
                // the loop moves to the next field.
                PropertyDescriptor propDescriptor = BeanUtils.getPropertyDescriptor(bean.getClass(), field.getName());
                target = propDescriptor.getReadMethod().invoke(bean);
                if(target == null)
                    continue;
                // The flag marks the nested conversion: an exception from resolver.convert leaves
                // it true, so the exception is rethrown wrapped in IllegalStateException and stops
                // the whole conversion.
                converting = true;
                Object converted = resolver.convert(annotation, target, annotations, context);
                converting = false;
                propDescriptor.getWriteMethod().invoke(bean, converted);

            }catch(Exception e){
                log.error("\n ModelConvertHandler field convert error\n" + " annotation: {}, class : {}, field : {}, error : {} \n\n",
                        annotations, bean.getClass().getName(), field.getName(), e.getMessage());
                if(converting)
                    throw new IllegalStateException("ModelConvertHandler field convert error, field : " + field.getName(), e);
            }
        }
        
        return bean;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public boolean isHandlePossible(Object obj, Annotation annotation) {
        // Accepts any type that Spring does not treat as a simple property, except the maps, lists
        // and arrays that the Map, List and array handlers take, whatever the handlers' order.
        return !BeanUtils.isSimpleProperty(obj.getClass()) && !(obj instanceof Map) && !(obj instanceof List)
                && !obj.getClass().isArray();
    }
}
