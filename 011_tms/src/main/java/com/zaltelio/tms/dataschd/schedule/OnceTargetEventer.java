/*
 * Loads one-time send targets for a trigger method through SendInfoDao and passes them to the
 * inherited createEventer; subclasses choose the trigger and the timing.
 */
package com.zaltelio.tms.dataschd.schedule;

import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.dataschd.repository.dao.SendInfoDao;
import com.zaltelio.tms.dataschd.repository.model.TmsSendInfo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

@Component
public abstract class OnceTargetEventer extends SendTargetEventer<TmsSendInfo> {
    private static final Logger log = LoggerFactory.getLogger(OnceTargetEventer.class);

    @Autowired
    private SendInfoDao sendInfoDao;

    public OnceTargetEventer(final ApplicationEventPublisher publisher) {
        super(publisher);
    }

    /**
     * Search once event.
     *
     * @param triggerMethod the trigger method
     */
    public void searchOnceEvent(Constants.TriggerMethod triggerMethod) {
        try {
            List<TmsSendInfo> tmsSendInfos = sendInfoDao.selectOnceTarget(triggerMethod.name());

            // The guard avoids calling size() and building the message unless debug logging is on;
            // the O1 tag is printed for every trigger method.
            if (log.isDebugEnabled()) {
                log.debug("[O1] selectOnceTarget result size={}", tmsSendInfos.size());
            }

            createEventer(tmsSendInfos, triggerMethod);
        } catch (Exception e) {
            // Errors are logged as DS0146 with the trigger name and swallowed, so the caller's
            // schedule keeps running.
            log.error("DS0146|once target[{}] select error.", triggerMethod.name(), e);
        }
    }
}
