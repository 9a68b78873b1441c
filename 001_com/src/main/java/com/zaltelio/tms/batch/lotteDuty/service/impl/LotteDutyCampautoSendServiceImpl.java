/*
 * Spring service whose methods pass their TmsSendModel, LotteMasterInfo or file code straight to
 * the injected LotteDutyDao and return the DAO's result unchanged. tmsSaveDefaultInfo is the one
 * method that combines calls: it runs the message-info insert and then the channel-info insert on
 * a single model. Three inserts are marked to run outside any transaction. The remaining methods
 * declare no transaction, so they run in whatever transaction their caller has, if any.
 */
package com.zaltelio.tms.batch.lotteDuty.service.impl;

import com.zaltelio.tms.batch.lotteDuty.dao.LotteDutyDao;
import com.zaltelio.tms.batch.lotteDuty.model.LotteMasterInfo;
import com.zaltelio.tms.batch.lotteDuty.model.TmsSendModel;
import com.zaltelio.tms.batch.lotteDuty.service.LotteDutyCampautoSendService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class LotteDutyCampautoSendServiceImpl implements LotteDutyCampautoSendService {
    
    /**
     * Injected by Spring, and every method here depends on it, directly or through another method,
     * so the service cannot work without a LotteDutyDao bean.
     */
    @Autowired
    private LotteDutyDao lotteDutyDao;
    
    @Override
    public List<LotteMasterInfo> listMsterInfo() {
        return lotteDutyDao.listMsterInfo();
    }
    @Override
    public List<TmsSendModel> listCampMsgPostId(TmsSendModel tmsSendModel) {
        return lotteDutyDao.listCampMsgPostId(tmsSendModel);    
    }
    
    @Override
    public int updateMasterInfo(LotteMasterInfo lotteMasterInfo) {
        return lotteDutyDao.updateMasterInfo(lotteMasterInfo);
    }
    
    /**
     * Calls the two inserts directly on this instance, so message info is always written before
     * channel info and both run in the caller's transaction, if one exists. Their int results are
     * dropped, and the same model object that was passed in is returned, carrying any fields the
     * DAO set on it.
     */
    @Override
    public TmsSendModel tmsSaveDefaultInfo(TmsSendModel tmsSendModel) {
        insertTmsCampMsgInfo(tmsSendModel);
        insertTmsCampChnInfo(tmsSendModel); 
        return tmsSendModel;
    }

    @Override
    public int insertTmsCampMsgInfo(TmsSendModel tmsSendModel) {
        return lotteDutyDao.insertTmsCampMsgInfo(tmsSendModel);
    }

    @Override
    public int insertTmsCampChnInfo(TmsSendModel tmsSendModel) {
        return lotteDutyDao.insertTmsCampChnInfo(tmsSendModel);
    }

    @Override
    public int deleteSendList(TmsSendModel tmsSendModel) {
        return lotteDutyDao.deleteSendList(tmsSendModel);
    }

    @Override
    public int deleteSendTempList(TmsSendModel tmsSendModel) {
        return lotteDutyDao.deleteSendTempList(tmsSendModel);
    }

    @Override
    public int deleteTmsCampTargetInfo(TmsSendModel tmsSendModel) {
        return lotteDutyDao.deleteTmsCampTargetInfo(tmsSendModel);
    }
    
    @Override
    public int deleteTmsCampServerInfo(TmsSendModel tmsSendModel) {
        return lotteDutyDao.deleteTmsCampServerInfo(tmsSendModel);
    }
    
    
    @Override
    public int deleteTmsCampLinkInfo(TmsSendModel tmsSendModel) {
        return lotteDutyDao.deleteTmsCampLinkInfo(tmsSendModel);
    }

    /**
     * NOT_SUPPORTED makes Spring suspend any active caller transaction while this insert runs,
     * when called through the Spring proxy, so the insert does not take part in that transaction.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED, rollbackFor = Throwable.class)
    public int insertSendTempList(TmsSendModel tmsSendModel) {
        return lotteDutyDao.insertSendTempList(tmsSendModel);
    }

    /**
     * Same non-transactional rule as insertSendTempList: a caller's transaction is suspended for
     * this insert when it is invoked through the proxy.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED, rollbackFor = Throwable.class)
    public int insertSendList(TmsSendModel tmsSendModel) {
        return lotteDutyDao.insertSendList(tmsSendModel);
    }

    @Override
    public int insertTmsCampTargetInfo(TmsSendModel tmsSendModel) {
        return lotteDutyDao.insertTmsCampTargetInfo(tmsSendModel);
    }
    
    
    /**
     * Error rows are also written outside any caller transaction, through the same NOT_SUPPORTED
     * setting.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED, rollbackFor = Throwable.class)
    public int insertTmsTargetErrorList(TmsSendModel tmsSendModel) {
        return lotteDutyDao.insertTmsTargetErrorList(tmsSendModel);
    }

    @Override
    public TmsSendModel getPushUserInfo(TmsSendModel tmsSendModel) {
        return lotteDutyDao.getPushUserInfo(tmsSendModel);
    }

    @Override
    public int updateTmsCampTargetInfo(TmsSendModel tmsSendModel) {
        return lotteDutyDao.updateTmsCampTargetInfo(tmsSendModel);
    }

    @Override
    public int insertTmsTargetServer(TmsSendModel tmsSendModel) {
        return lotteDutyDao.insertTmsTargetServer(tmsSendModel);
    }

    @Override
    public int insertScheduleInfo(TmsSendModel tmsSendModel) {
        return lotteDutyDao.insertScheduleInfo(tmsSendModel);   
    }
    
    /**
     * Returns the DAO's String for the given file code as is, with no check on it here.
     */
    @Override
    public String templateCodeInfo(String fileCode) {
        return lotteDutyDao.templateCodeInfo(fileCode);
    }
    
}
