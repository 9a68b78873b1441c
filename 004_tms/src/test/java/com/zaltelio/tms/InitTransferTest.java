package com.zaltelio.tms;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItems;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;

import com.zaltelio.tms.trans.module.batch.confing.BatchTaskExecutorMonitor;
import com.zaltelio.tms.trans.schedule.realtime.CreatorChangedRealtimeScheduler;
import com.zaltelio.tms.trans.schedule.realtime.CreatorOnceAdayRealtimeScheduler;
import com.zaltelio.tms.trans.schedule.realtime.RealtimeOnlyPushTargetScheduler;
import com.zaltelio.tms.trans.schedule.realtime.RealtimeTargetScheduler;
import com.zaltelio.tms.util.license.LicenseJudge;

import java.util.HashSet;
import java.util.Set;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * Starts the TRANSFER engine's own context against the local services, behind the licence check.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = InitTransfer.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class InitTransferTest {

    @ClassRule
    public static OutputCapture output = new OutputCapture();

    @MockBean
    LicenseJudge licenseJudge;

    @Autowired
    ApplicationContext context;

    @Autowired
    RequestMappingHandlerMapping handlerMapping;

    @Test
    public void startsWithSchedulersBatchAndEndpoints() {
        assertThat(output.toString(), containsString("### TMS 5.0 TRANSFER[TR01] START ###"));

        assertNotNull(context.getBean(CreatorChangedRealtimeScheduler.class));
        assertNotNull(context.getBean(CreatorOnceAdayRealtimeScheduler.class));
        assertNotNull(context.getBean(RealtimeTargetScheduler.class));
        assertNotNull(context.getBean(RealtimeOnlyPushTargetScheduler.class));
        assertNotNull(context.getBean(StepBuilderFactory.class));
        assertNotNull(context.getBean("tmsJobRepository"));
        assertNotNull(context.getBean("C5.task.executor"));
        assertNotNull(context.getBean(BatchTaskExecutorMonitor.class));

        Set<String> patterns = new HashSet<>();
        for (RequestMappingInfo info : handlerMapping.getHandlerMethods().keySet()) {
            patterns.addAll(info.getPatternsCondition().getPatterns());
        }
        assertThat(patterns, hasItems("/controlCentor", "/watcher", "/lock", "/unlock", "/monitor",
                "/sizeFileTarget", "/sizeDbTarget", "/random", "/sampleUser"));
    }
}
