package com.zaltelio.tms;

import static org.assertj.core.api.Assertions.assertThat;

import com.zaltelio.tms.dataschd.module.batch.confing.TmsSimpleJobLauncherConfiguration;
import com.zaltelio.tms.dataschd.module.event.TargetEventListener;
import com.zaltelio.tms.dataschd.schedule.CycleTargetScheduler;
import com.zaltelio.tms.dataschd.schedule.OnceTargetScheduler;
import com.zaltelio.tms.dataschd.schedule.ResendScheduler;
import com.zaltelio.tms.dataschd.schedule.TestSendScheduler;
import com.zaltelio.tms.dataschd.schedule.TmsBatchTargetScheduler;
import com.zaltelio.tms.dataschd.schedule.realtime.CreatorChangedRealtimeScheduler;
import com.zaltelio.tms.dataschd.schedule.realtime.RealtimeTargetingStatusScheduler;
import com.zaltelio.tms.util.license.LicenseJudge;

import java.util.HashSet;
import java.util.Set;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * Starts the DATA SCHEDULER's own context against the local services, behind the licence check
 * (only LicenseJudge replaced), and shows its banner, schedulers, job launchers and REST API.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = InitDataScheduler.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class InitDataSchedulerTest {

    @ClassRule
    public static OutputCapture output = new OutputCapture();

    @MockBean
    LicenseJudge licenseJudge;

    @Autowired
    ApplicationContext context;

    @Autowired
    RequestMappingHandlerMapping handlerMapping;

    @Test
    public void startsWithItsSchedulersLaunchersAndApi() throws Exception {
        assertThat(output.toString()).contains("DATA SCHEDULER[", "] START");

        assertThat(context.getBean(OnceTargetScheduler.class)).isNotNull();
        assertThat(context.getBean(CycleTargetScheduler.class)).isNotNull();
        assertThat(context.getBean(TargetEventListener.class)).isNotNull();
        assertThat(context.getBean(TmsBatchTargetScheduler.class)).isNotNull();
        assertThat(context.getBean(TestSendScheduler.class)).isNotNull();
        assertThat(context.getBean(ResendScheduler.class)).isNotNull();
        assertThat(context.getBean(CreatorChangedRealtimeScheduler.class)).isNotNull();
        assertThat(context.getBean(RealtimeTargetingStatusScheduler.class)).isNotNull();

        // each trigger's launcher is the one bean of its name, the others fall back to DF
        TmsSimpleJobLauncherConfiguration launchers = context.getBean(TmsSimpleJobLauncherConfiguration.class);
        for (String trigger : new String[] {"O1", "O8", "O9", "C1", "C2", "C3", "C4", "C5"}) {
            assertThat(launchers.getLauncher(trigger)).isSameAs(context.getBean(trigger.toLowerCase() + "JobLauncher"));
        }
        assertThat(launchers.getLauncher("O7")).isSameAs(context.getBean("dfJobLauncher"));

        Set<String> paths = new HashSet<>();
        for (RequestMappingInfo info : handlerMapping.getHandlerMethods().keySet()) {
            paths.addAll(info.getPatternsCondition().getPatterns());
        }
        assertThat(paths).contains("/controlCentor", "/watcher", "/test", "/alock", "/play", "/lock", "/unlock",
                "/monitor", "/sizeFileTarget", "/sizeDbTarget", "/random", "/sampleUser");
    }
}
