/*
 * Prunes or renames bean definitions while they are being registered, so that classes marked
 * @TmsComponent give way to plain @Component classes. A single pass over every registered
 * definition loads its class, records @Qualifier values and the types of unqualified @Autowired
 * fields, and maps each supertype and interface of @TmsComponent and @Component classes to its
 * bean name in instance maps. Two filters then run in order. The qualifier filter removes or
 * re-registers definitions by key. The type filter removes @TmsComponent definitions whose type a
 * @Component also provides and some field injects by type. The three type maps are cleared at the
 * end.
 */
package com.zaltelio.tms.config;

import com.zaltelio.tms.config.annotation.TmsComponent;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

/**
 * Batch Annotation Bean Definition Registry Post procecss
 * 
 * 파라미터별 비동기 실행을 위해 사용되는 스코프 @StepScope @TmsComponent 를 리스트 추출하여 중복되는 요소를 제거한다.<br/>
 * @StepScope @Qualifier 가 선언되면 @TmsComponet가 Config에 선언된 bean을 사용하게 됨<br/>
 * @StepScope @Qualifier 가 @Components이 선언된 bean이면 @TmsComponet bean이 중복되므로 제거한다.<br/>
 */

@Configuration
public class TmsBeanDefinitionRegistryPostProcessor implements BeanDefinitionRegistryPostProcessor {
    
    private static final Logger log = LoggerFactory.getLogger(TmsBeanDefinitionRegistryPostProcessor.class);
    
    /** tms component registry */
    private Map<String, String> componentRegistry = new HashMap<>();
    private Map<String, String> tmsComponentRegistry = new HashMap<>();
    
    private Map<String, String> autowiredRegistry = new HashMap<>();
    
    private Map<String, BeanDefinition> removeWaitStateBeanDefinition = new HashMap<>();
    
    /** qulifiers name */
    private List<String> qulifiers = new ArrayList<>();
    
    /**
     * Every class hierarchy ends in this type, so both registries always hold it; the type filter
     * skips it so this shared root alone never triggers a removal.
     */
    public static final String CONSTANTS_OBJECT = "java.lang.Object";
    
    
    /**
     * No work is done in the bean-factory phase; all changes are made in the registry phase below,
     * which Spring runs first.
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }
    
    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        String[] beanNames = registry.getBeanDefinitionNames();
        
        // Maps @TmsComponent key to class name, filled only for non-empty keys.
        Map<String, String> removeWaitStateTmsComponents = new HashMap<>();
        // Maps @Component name to class name, filled only for non-empty names.
        Map<String, String> componentBeanNames = new HashMap<>();
        
        for (String beanName : beanNames) {
            BeanDefinition beanDefinition = registry.getBeanDefinition(beanName);
            
            try {
                // Definitions that carry no class name are not scanned at all.
                String beanClassName = beanDefinition.getBeanClassName();
                
                if (beanClassName != null) {
                    Class<?> beanDefinitionClass = Class.forName(beanClassName);
                    
                    if (beanDefinitionClass != null) {
                        // autowiredScan
                        autowiredFieldScan(beanDefinitionClass, beanName);
                        
                        // getAnnotations also returns @Inherited annotations from superclasses.
                        Annotation[] beanDefinitationAnnotations = beanDefinitionClass.getAnnotations();
                        
                        for (Annotation beanDefinitationAnnotation : beanDefinitationAnnotations) {
                            if (beanDefinitationAnnotation.annotationType() == StepScope.class) {
                                log.info("@StepScope annotaion. BeanDefinition Name [{}], Bean class[{}]", beanName,
                                        beanDefinitionClass.getName());
                            }
                            
                            // The match is on the exact annotation type, so annotations that
                            // merely carry @TmsComponent or @Component as a meta-annotation, such
                            // as @Service, are not counted here.
                            if (beanDefinitationAnnotation.annotationType() == TmsComponent.class) {
                                
                                String tmsComponentName = ((TmsComponent) beanDefinitationAnnotation).key();
                                
                                // A component with an empty key still has its types buffered, but
                                // it takes no part in qualifier matching.
                                if (!tmsComponentName.isEmpty()) {
                                    removeWaitStateTmsComponents.put(tmsComponentName, beanDefinitionClass.getName());
                                    removeWaitStateBeanDefinition.put(tmsComponentName, beanDefinition);
                                }
                                
                                log.info(" Scanned TmsComponent annotaion. BeanDefinition Name [{}]", beanName);
                                
                                componentScanToBuffer(tmsComponentRegistry, beanDefinitionClass, beanName);
                            } else if (beanDefinitationAnnotation.annotationType() == Component.class) {
                                
                                String componentName = ((Component) beanDefinitationAnnotation).value();
                                
                                if (!componentName.isEmpty()) {
                                    componentBeanNames.put(componentName, beanDefinitionClass.getName());
                                }
                                
                                componentScanToBuffer(componentRegistry, beanDefinitionClass, beanName);
                            }
                        }
                    }
                }
            } catch (ClassNotFoundException ce) {
                // An unloadable class is logged and skipped, and the loop goes on with the next
                // definition.
                log.error("0230|class not found Exception", ce);
            } catch (Exception e) {
                log.error("0231|TmsComponent bean[{}] scanning Exception", beanName, e);
                // Any other exception propagates, so the remaining definitions and both filters
                // are not processed.
                throw e;
            }
        }
        
        // TmsComponent key와 Component의 key(name)가 같은 경우 존재하면 제거한다. (TmsComponent key가 우선된다)
        removeSameQulifierCompoent(registry, removeWaitStateTmsComponents, componentBeanNames);
        
        // re-check
        // tms compoent bean 이면서 Compoent 에 선언되어 있으면 @TmsComponet bean을 제거한다.
        duplicateTmsComponentFilter(registry);
        
        // Must run after both filters, because both read these maps.
        bufferclear();
    }
    
    
    /**
     * TmsComponent key와 Component의 key(name)가 같은 경우 존재하면 제거한다. (TmsComponent key가 우선된다)
     * 
     * @param registry
     * @param removeWaitStateTmsComponents
     * @param componentBeanNames
     */
    private void removeSameQulifierCompoent(BeanDefinitionRegistry registry,
            Map<String, String> removeWaitStateTmsComponents, Map<String, String> componentBeanNames) {
        if (log.isDebugEnabled()) {
            log.debug("qulifiers info[{}]", qulifiers);
            log.debug("tmsComponents key info[{}]", removeWaitStateTmsComponents);
            log.debug("components info[{}]", componentBeanNames);
        }
        
        // The qualifiers are complete here because every bean was scanned before this call.
        // Example: @TmsComponent(key="sampleItemReader") on class A (bean "a"),
        // @Component("sampleItemReader") on class B, and a field marked
        // @Qualifier("sampleItemReader") lead to the removal of definition "a".
        for (String tmsComponentKey : removeWaitStateTmsComponents.keySet()) {
            
            // Diagnostic only: logs whether this key is also a qualifier; it changes no state.
            if ("sampleItemReader".equals(tmsComponentKey)) {
                log.info("sampleItemReader tmsComponet value={}", qulifiers.contains(tmsComponentKey));
            }
            
            if (qulifiers.contains(tmsComponentKey) && componentBeanNames.containsKey(tmsComponentKey)) {
                log.info("Removed qulifier same bean [{}]", tmsComponentKey);
                
                // component와 겹치는 custom tms component bean 제거
                removeTmsComponentBean(registry, removeWaitStateTmsComponents.get(tmsComponentKey),
                        componentBeanNames.get(tmsComponentKey));
            } else if (qulifiers.contains(tmsComponentKey) && !componentBeanNames.containsKey(tmsComponentKey)) {
                // tmsComponent key와 Component name 일치하지 않을 경우
                // TmsComponet default key로 변경한다.
                log.info("Bean Definition change[{}] -> [{}]",
                        tmsComponentRegistry.get(removeWaitStateTmsComponents.get(tmsComponentKey)), tmsComponentKey);
                
                // The original definition stays under its old name. Example: key "myReader" on
                // bean "aReader" with a field marked @Qualifier("myReader") makes the same
                // definition reachable as "myReader" too.
                registry.registerBeanDefinition(tmsComponentKey,
                        removeWaitStateBeanDefinition.get(tmsComponentKey));
            }
        }
    }
    
    
    private void bufferclear() {
        componentRegistry.clear();
        tmsComponentRegistry.clear();
        autowiredRegistry.clear();
    }
    
    
    /**
     * tms component bean 이면서 재 component 에 선언되어 있으면 tms component bean을 제거한다.
     * 
     * @param registry
     */
    private void duplicateTmsComponentFilter(BeanDefinitionRegistry registry) {
        // Iterates type names and removes only registry entries, never map entries, so the
        // iterator stays valid.
        Iterator<String> iter = tmsComponentRegistry.keySet().iterator();
        
        while (iter.hasNext()) {
            String key = iter.next();
            
            if (key.equals(CONSTANTS_OBJECT)) {
                continue;
            }
            
            // Example: TmsComponent T (bean "t") and Component C both implement ItemReader, and
            // some bean autowires ItemReader without a qualifier, so "t" is removed. When later
            // keys of T's other types map to "t", they fail the containsBeanDefinition check, as
            // do beans already removed by the qualifier filter.
            if (componentRegistry.containsKey(key) && autowiredRegistry.containsKey(key)
                    && registry.containsBeanDefinition(tmsComponentRegistry.get(key))) {
                
                log.info("Removed Component key[{}] value[{}]", key, componentRegistry.containsKey(key));
                
                removeTmsComponentBean(registry, key);
            }
        }
    }
    
    
    /**
     * TmsComponent 와 Component 의 클래스명이 같은 경우 @TmsComponent를 제거한다.
     * 
     * @param registry
     * @param key
     */
    private void removeTmsComponentBean(BeanDefinitionRegistry registry, String key) {
        // Used by the type filter, where one type name serves as the key into both registries.
        removeTmsComponentBean(registry, key, key);
    }
    
    
    /**
     * TmsComponent 와 Component 의 클래스명이 같은 경우 @TmsComponent를 제거한다.
     * 
     * @param registry
     * @param tmsComponentKey
     * @param componentKey
     */
    private void removeTmsComponentBean(BeanDefinitionRegistry registry, String tmsComponentKey, String componentKey) {
        log.info("Removed TmsComponent bean [{}] because Custom bean[{}] injected.",
                tmsComponentRegistry.get(tmsComponentKey), componentRegistry.get(componentKey));
        
        // The key is a class or type name; it is turned into the @TmsComponent bean name before
        // removal.
        registry.removeBeanDefinition(tmsComponentRegistry.get(tmsComponentKey));
    }
    
    /**
     * 인터페이스 상속, 클래스등의 상속에 대한 클래스 정보를 추출한다.
     * @param registryComponent
     * @param beanDefinitionClass
     * @param beanName
     */
    private void componentScanToBuffer(Map<String, String>  registryComponent, Class<?> beanDefinitionClass, String beanName) {
        
        // extends
        Class<?> superClass = beanDefinitionClass.getSuperclass();
        
        // getSuperclass is null for Object and for interfaces, which ends the recursion.
        if (superClass != null) {
            componentScanToBuffer(registryComponent, superClass, beanName);
        }
        
        // implements
        Class<?>[] interfaceClasses = beanDefinitionClass.getInterfaces();
        
        if (interfaceClasses != null) {
            for (Class<?> interfaceClass : interfaceClasses) {
                // Recursing also collects superinterfaces of interfaces.
                componentScanToBuffer(registryComponent, interfaceClass, beanName);
            }
        }
        
        // Supertypes are written before the class itself. Example: T extends AbstractX implements
        // ItemReader records T, AbstractX, Object, ItemReader and ItemReader's superinterfaces,
        // all mapped to T's bean name.
        registryComponent.put(beanDefinitionClass.getName(), beanName);
    }
    
    
    /**
     * Autowired Field Qulifier Scan
     * 
     * @param beanDefinitionClass
     * @param beanName
     */
    public void autowiredFieldScan(Class<?> beanDefinitionClass, String beanName) {
        // Only fields declared on this class are seen, not inherited ones. Constructor and setter
        // injection are not scanned.
        Field[] fields = beanDefinitionClass.getDeclaredFields();
        for (Field field : fields) {
            Annotation[] annotations = field.getAnnotations();
            
            // A field with @Qualifier is resolved by name, so it is kept out of the by-type
            // registry.
            if (!findQulifier(field, annotations)) {
                // 없으면 autowired 찾아라
                for (Annotation annotation : annotations) {
                    if (annotation.annotationType() == Autowired.class) {
                        Class<?> autoWiredClass = field.getType();
                        
                        // A later bean with a field of the same type overwrites the holder name.
                        autowiredRegistry.put(autoWiredClass.getName(), beanName);
                    }
                }
            }
        }
    }
    
    /**
     * @Qulifier annotation가 사용된 필드를 제외시킨다. 
     * 
     * @param field
     * @param annotations
     */
    private boolean findQulifier(Field field, Annotation[] annotations) {
        for(Annotation annotation : annotations) {
            // The method returns true for any @Qualifier, even one with an empty value, so such a
            // field is still excluded from the autowired scan.
            if(annotation.annotationType() == Qualifier.class) {
                Qualifier qualifier = (Qualifier)annotation;
                
                if(!qualifier.value().isEmpty()) {
                    // The same value may be added more than once; callers only test membership.
                    qulifiers.add(qualifier.value());
                }
                
                if (log.isDebugEnabled()) {
                    log.debug("this field[{}] is @Qualifier({}). Excluded from scan related to TmsComponent", field.getName(),
                            qualifier.value());
                }
                
                // 있으면 빠져나감
                return true;
            }
        }
        
        return false;
    }
}
