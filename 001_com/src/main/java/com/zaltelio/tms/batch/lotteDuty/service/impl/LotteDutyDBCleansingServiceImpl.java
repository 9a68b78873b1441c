/*
 * Spring service whose eight delete methods each pass their seq string unchanged to the matching
 * LotteDutyDBCleansingDao method and return nothing, so callers get no count of removed rows. No
 * method declares a transaction, so each delete runs in its caller's transaction context.
 */
package com.zaltelio.tms.batch.lotteDuty.service.impl;

import com.zaltelio.tms.batch.lotteDuty.dao.LotteDutyDBCleansingDao;
import com.zaltelio.tms.batch.lotteDuty.service.LotteDutyDBCleansingService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LotteDutyDBCleansingServiceImpl implements LotteDutyDBCleansingService {

    @Autowired
    private LotteDutyDBCleansingDao lotteDutyDBCleansingDao;
    
    /**
     * No order among the deletes is enforced here, so a caller removing related queue, result and
     * master rows must choose that order itself.
     */
    @Override
    public void campQueueDelete(String seq) {
        lotteDutyDBCleansingDao.campQueueDelete(seq);
    }
    
    @Override
    public void campQueueResultDelete(String seq) {
        lotteDutyDBCleansingDao.campQueueResultDelete(seq);
    }
    
    @Override
    public void campQueueMasterDelete(String seq) {
        lotteDutyDBCleansingDao.campQueueMasterDelete(seq);
    }
    
    @Override
    public void indiQueueDelete(String seq) {
        lotteDutyDBCleansingDao.indiQueueDelete(seq);   
    }
    
    @Override
    public void indiQueueMasterDelete(String seq) {
        lotteDutyDBCleansingDao.indiQueueMasterDelete(seq);
    }
    @Override
    public void indiQueueResultDelete(String seq) {
        lotteDutyDBCleansingDao.indiQueueResultDelete(seq);
    }
    
    @Override
    public void queueCustomDelete(String seq) {
        lotteDutyDBCleansingDao.queueCustomDelete(seq); 
    }
    
    @Override
    public void queueResultDelete(String seq) {
        lotteDutyDBCleansingDao.queueResultDelete(seq); 
    }
    
}
