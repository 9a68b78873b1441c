package com.zaltelio.tms;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;

import com.zaltelio.tms.util.license.LicenseJudge;
import com.zaltelio.tms.watcher.scheduler.CheckLiveScheduler;

import java.util.HashSet;
import java.util.Set;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * Starts the WATCHER engine's own context against the local services, behind the licence check.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = InitWatcher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "server.ajp.port=0")
public class InitWatcherTest {

    @ClassRule
    public static OutputCapture output = new OutputCapture();

    @MockBean
    LicenseJudge licenseJudge;

    @Autowired
    ApplicationContext context;

    @Autowired
    RequestMappingHandlerMapping handlerMapping;

    @LocalServerPort
    int port;

    @Test
    public void startsWithSchedulerAndEndpoints() {
        assertThat(output.toString(), containsString("TMS 5.0 WATCHER[WT01] run"));
        assertNotNull(context.getBean(CheckLiveScheduler.class));
        assertNotNull(context.getBean("tmsRestTemplate"));
        assertNotNull(context.getBean("tmsBatchSqlExecutor"));

        Set<String> patterns = new HashSet<>();
        for (RequestMappingInfo info : handlerMapping.getHandlerMethods().keySet()) {
            patterns.addAll(info.getPatternsCondition().getPatterns());
        }
        assertThat(patterns, hasItems("/watcher/auto/campaign", "/watcher/auto/campaign/active",
                "/watcher/auto/campaign/target", "/watcher/monitor", "/watcher/file", "/watcher/realView", "/ping"));
        assertEquals("I'm Alive", new RestTemplate().getForObject("http://127.0.0.1:" + port + "/ping", String.class));
    }
}
