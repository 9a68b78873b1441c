/*
 * Builds thread pools and asynchronous SimpleJobLaunchers per trigger code (O1, O8, O9, C1 to C5),
 * plus a default DF launcher, all on tmsJobRepository. Each bean method derives its code from its
 * own name: c3JobLauncher gives C3, and that launcher then finds c3TaskExecutor by reflection, so
 * both method names must follow the pattern. Launchers built with save=true are kept in launchers
 * under their code, where getLauncher looks them up, and unknown codes fall back to DF. Pool sizes
 * come from AsyncTaskPoolExecutorProperty, per code when a named entry exists.
 */
package com.zaltelio.tms.trans.module.batch.confing;

import com.zaltelio.tms.adaptor.jdbc.mybatis.DefaultDatabaseConfig;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.batch.core.launch.support.SimpleJobLauncher;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

@Component
@Configuration
@EnableBatchProcessing
@DependsOn({"defaultDatabaseConfig"})
public class TmsSimpleJobLauncherConfiguration implements ImportBeanDefinitionRegistrar, InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(TmsSimpleJobLauncherConfiguration.class);

    @Autowired
    AsyncTaskPoolExecutorProperty asyncTaskPoolExecutorProperty;

    // Code-to-launcher map, filled only by createSimpleJobLauncher with save=true; keys are
    // upper-case codes like "O1", so lookups must use that form.
    private Map<String, SimpleJobLauncher> launchers = new HashMap<>();

    @Autowired
    @Qualifier("tmsJobRepository")
    JobRepository jobRepository;

    @Autowired
    DefaultDatabaseConfig defaultDatabaseConfig;


    // Upper-cases the first two characters, so o8TaskExecutor gives O8; a name shorter than two
    // characters throws StringIndexOutOfBoundsException.
    private String getName(String methodName) {
        return methodName.substring(0, 2).toUpperCase();
    }


    // A missing key does not fail: the method logs it and returns dfJobLauncher(), so a misspelled
    // code runs on the DF pool.
    public SimpleJobLauncher getLauncher(String triggerMethod) throws Exception {
        if (launchers.containsKey(triggerMethod)) {
            return launchers.get(triggerMethod);
        }
        log.info("this job launcher[{}] not existed. so return default job launcher", triggerMethod);

        return dfJobLauncher();
    }

    @Bean
    public SimpleJobLauncher o1JobLauncher() throws Exception {
        // Index 0 of the stack is getStackTrace itself and index 1 is the running method, so this
        // yields "o1JobLauncher"; renaming the method changes the code.
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

        return createSimpleJobLauncher(getName(methodName));
    }

    @Bean
    public SimpleJobLauncher o8JobLauncher() throws Exception {
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

        return createSimpleJobLauncher(getName(methodName));
    }

    @Bean
    public SimpleJobLauncher o9JobLauncher() throws Exception {
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

        return createSimpleJobLauncher(getName(methodName));
    }

    @Bean
    public SimpleJobLauncher c1JobLauncher() throws Exception {
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

        return createSimpleJobLauncher(getName(methodName));
    }

    @Bean
    public SimpleJobLauncher c2JobLauncher() throws Exception {
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

        return createSimpleJobLauncher(getName(methodName));
    }

    @Bean
    public SimpleJobLauncher c3JobLauncher() throws Exception {
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

        return createSimpleJobLauncher(getName(methodName));
    }

    @Bean
    public SimpleJobLauncher c4JobLauncher() throws Exception {
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
        return createSimpleJobLauncher(getName(methodName));
    }

    @Bean
    public SimpleJobLauncher c5JobLauncher() throws Exception {
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

        return createSimpleJobLauncher(getName(methodName));
    }

    // There is no dfTaskExecutor method, so DF skips the reflective path and gets its pool
    // directly; without a "DF" entry, that pool uses the top-level sizes.
    @Bean
    public SimpleJobLauncher dfJobLauncher() throws Exception {
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

        return createSimpleJobLauncher(getName(methodName), getAsyncTaskExecutor(getName(methodName)), true);
    }

    private ThreadPoolTaskExecutor defaultAsyncTaskPoolExecutor(String jobName) {

        return getAsyncTaskExecutor(jobName, null);

    }

    // Builds a fresh pool and launcher on every call and stores neither in launchers, so each
    // repeated call starts another thread pool.
    public SimpleJobLauncher getSimpleJobLauncher(String jobName) throws Exception {
        return createSimpleJobLauncher(jobName, getAsyncTaskExecutor(jobName), false);
    }

    public SimpleJobLauncher createSimpleJobLauncher(String jobName) throws Exception {

        // Reflective lookup of a method such as "c3TaskExecutor"; a code without a public
        // no-argument method of that name throws NoSuchMethodException.
        Method method = this.getClass().getMethod(jobName.toLowerCase() + "TaskExecutor");

        return createSimpleJobLauncher(jobName, (ThreadPoolTaskExecutor) method.invoke(this), true);
    }

    // Every launcher shares the injected tmsJobRepository; afterPropertiesSet checks that a
    // repository is set.
    public SimpleJobLauncher createSimpleJobLauncher(String jobName, ThreadPoolTaskExecutor executor, boolean save) throws Exception {
        SimpleJobLauncher simpleJobLauncher = new SimpleJobLauncher();
        simpleJobLauncher.setJobRepository(jobRepository);
        // Jobs run on this executor, so run returns once the job is handed to the pool, not when
        // the job finishes.
        simpleJobLauncher.setTaskExecutor(executor);
        simpleJobLauncher.afterPropertiesSet();

        if (save) {
            launchers.put(jobName, simpleJobLauncher);
        }

        return simpleJobLauncher;
    }


    // Bean names like "O1.task.executor" carry the upper-case code, but the method name must still
    // begin with the lower-case code, since getName reads the method name and not the bean name.
    @Bean("O1.task.executor")
    public ThreadPoolTaskExecutor o1TaskExecutor() {
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

        return getAsyncTaskExecutor(getName(methodName));
    }

    @Bean("O8.task.executor")
    public ThreadPoolTaskExecutor o8TaskExecutor() {
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

        return getAsyncTaskExecutor(getName(methodName));
    }

    @Bean("O9.task.executor")
    public ThreadPoolTaskExecutor o9TaskExecutor() {
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

        return getAsyncTaskExecutor(getName(methodName));
    }

    @Bean("C1.task.executor")
    public ThreadPoolTaskExecutor c1TaskExecutor() {
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

        return getAsyncTaskExecutor(getName(methodName));
    }

    @Bean("C2.task.executor")
    public ThreadPoolTaskExecutor c2TaskExecutor() {
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

        return getAsyncTaskExecutor(getName(methodName));
    }

    @Bean("C3.task.executor")
    public ThreadPoolTaskExecutor c3TaskExecutor() {
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

        return getAsyncTaskExecutor(getName(methodName));
    }

    @Bean("C4.task.executor")
    public ThreadPoolTaskExecutor c4TaskExecutor() {
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

        return getAsyncTaskExecutor(getName(methodName));
    }

    @Bean("C5.task.executor")
    public ThreadPoolTaskExecutor c5TaskExecutor() {
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

        return getAsyncTaskExecutor(getName(methodName));
    }

    public ThreadPoolTaskExecutor getAsyncTaskExecutor(String jobName) {
        List<AsyncTaskPoolExecutorProperty.AsyncTaskPoolExecutor> asyncTaskPoolExecutor =
                asyncTaskPoolExecutorProperty.getAsyncTaskPoolExecutor();

        // Exact, case-sensitive match on the entry name: the first matching entry wins, and an
        // unmatched code gets the top-level sizes.
        for (AsyncTaskPoolExecutorProperty.AsyncTaskPoolExecutor executor : asyncTaskPoolExecutor) {
            if (jobName.equals(executor.getName())) {
                return getAsyncTaskExecutor(jobName, executor);
            }
        }

        return getAsyncTaskExecutor(jobName, null);

    }

    public ThreadPoolTaskExecutor getAsyncTaskExecutor(String jobName,
                                                       AsyncTaskPoolExecutorProperty.AsyncTaskPoolExecutor executorConfig) {

        ThreadPoolTaskExecutor taskExecutor = new ThreadPoolTaskExecutor();

        // A null config selects the top-level batch.async sizes. The two cases also differ in
        // thread prefix, "DS-O1-ASYNC-D-" versus "DS-O1-ASYNC-"; both keep the code right after
        // "DS-", where BatchTaskExecutorMonitor looks for it.
        if (executorConfig == null) {
            taskExecutor.setCorePoolSize(asyncTaskPoolExecutorProperty.core_pool_size);
            taskExecutor.setMaxPoolSize(asyncTaskPoolExecutorProperty.max_pool_size);
            taskExecutor.setQueueCapacity(asyncTaskPoolExecutorProperty.capacity);
            taskExecutor.setThreadGroupName(jobName);
            taskExecutor.setThreadNamePrefix("DS-" + jobName + "-ASYNC-D-");
        } else {
            taskExecutor.setCorePoolSize(executorConfig.getCore_pool_size());
            taskExecutor.setMaxPoolSize(executorConfig.getMax_pool_size());
            taskExecutor.setQueueCapacity(executorConfig.getCapacity());
            taskExecutor.setThreadGroupName(jobName);
            taskExecutor.setThreadNamePrefix("DS-" + jobName + "-ASYNC-");
        }

        // initialize creates the underlying pool from the sizes set above, so it must come after
        // them; an uninitialized ThreadPoolTaskExecutor cannot run tasks.
        taskExecutor.initialize();
        log.info("async batch job[{}] / task executor[{}] launcher created", jobName, taskExecutor);

        return taskExecutor;
    }

    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {
        // launcher 를 빈에 추가 하지 않음
    }

    private void register(BeanDefinitionRegistry registry, String jobName) {
        BeanDefinition bd = new RootBeanDefinition(SimpleJobLauncher.class);
        bd.getConstructorArgumentValues().addGenericArgumentValue(jobName);

        registry.registerBeanDefinition(jobName, bd);
    }

    // Runs after injection and only logs the configured job names; the pool list read here is not
    // kept.
    @Override
    public void afterPropertiesSet() throws Exception {
        asyncTaskPoolExecutorProperty.getAsyncTaskPoolExecutor();

        log.info("async task pool job name [{}]", asyncTaskPoolExecutorProperty.getJobs());
    }

}
