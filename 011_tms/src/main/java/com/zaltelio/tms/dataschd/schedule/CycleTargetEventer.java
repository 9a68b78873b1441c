/*
 * Finds cycle-type send targets for a trigger method, cycle type code and option, and passes them
 * to the inherited createEventer, so subclasses only supply the timing and the arguments.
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
public abstract class CycleTargetEventer extends SendTargetEventer<TmsSendInfo> {
    private static final Logger log = LoggerFactory.getLogger(CycleTargetEventer.class);
    @Autowired
    private SendInfoDao sendInfoDao;

    public CycleTargetEventer(ApplicationEventPublisher publisher) {
        super(publisher);
    }

    /**
     * Search event ctype.
     *
     * @param triggerMethod the trigger method
     * @param cycleType     the cycle type
     * @param option        the option
     */
    public void searchEventCtype(Constants.TriggerMethod triggerMethod, String cycleType, String option) {
        try {
            // The trigger method's enum name goes to the query as a string, and the option may be
            // null, as the C3 and C4 jobs in CycleTargetScheduler pass.
            List<TmsSendInfo> targetInfos = sendInfoDao.selectCtypeTargetSchedule(triggerMethod.name(), cycleType, option);
            createEventer(targetInfos, triggerMethod);
        } catch (Exception e) {
            // Errors are logged with code DS0144 and swallowed, so one failed pass leaves the next
            // scheduled run unaffected.
            log.error("DS0144|cycle target[{}] select error.", triggerMethod.name(), e);
        }
    }
}
