/*
 * Looks up A/B send targets through SendInfoDao and hands them, tagged with the caller's trigger
 * method, to the inherited createEventer; subclasses decide when searchABEvent runs.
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

@Deprecated
public abstract class ABTargetEventer extends SendTargetEventer<TmsSendInfo> {
    private static final Logger log = LoggerFactory.getLogger(ABTargetEventer.class);

    @Autowired
    private SendInfoDao sendInfoDao;

    public ABTargetEventer(ApplicationEventPublisher publisher) {
        super(publisher);
    }

    /**
     * Ab 가능 from tms
     *
     * @param triggerMethod the trigger method
     */
    protected void searchABEvent(Constants.TriggerMethod triggerMethod) {
        // Any failure from the query or from createEventer is logged with the trigger name and
        // swallowed, so a failing pass does not reach the caller.
        try {
            List<TmsSendInfo> targetInfos = sendInfoDao.selectABTargetSchedule();
            createEventer(targetInfos, triggerMethod);
        } catch (Exception e) {
            log.error("cycle target[{}] select error.", triggerMethod.name(), e);
        }
    }
}
