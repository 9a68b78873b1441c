/*
 * Passes each call straight to UserHistoryMapper with its arguments unchanged, covering
 * received-message history and resend targets for campaign and auto messages. The read methods
 * carry @Decrypt or @DecryptAndMasking, the inserts mark their argument @Encrypt, and every method
 * except userReceiveMessageTotal is also under @ConvertTarget. The conversion these markers
 * trigger is not done in this class.
 */
package com.zaltelio.tms.service.impl.report;

import com.zaltelio.tms.convert.aop.ConvertTarget;
import com.zaltelio.tms.convert.bind.Decrypt;
import com.zaltelio.tms.convert.bind.DecryptAndMasking;
import com.zaltelio.tms.convert.bind.Encrypt;
import com.zaltelio.tms.mapper.report.UserHistoryMapper;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.TMSResendInfo;
import com.zaltelio.tms.model.UserHistoryInfo;
import com.zaltelio.tms.service.report.UserHistoryService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserHistoryServiceImpl implements UserHistoryService{

    @Autowired
    private UserHistoryMapper userHistoryMapper;

    /**
     * Returns one page of received-message rows. userReceiveMessageTotal takes the same nine
     * filter arguments, so the count matches the page only when both get identical values.
     */
    @ConvertTarget
    @Decrypt
	@Override
	public List<UserHistoryInfo> userReceiveMessageList(PageInfo pageInfo, String startDate, String endDate,
			String searchKeyword, ArrayList<String> month, String channelType, String kakaoType, String searchType, int siteId) {
        
		return userHistoryMapper.userReceiveMessageList(pageInfo, startDate, endDate, searchKeyword, month, channelType, kakaoType, searchType, siteId);
	}

	/**
	 * Unlike the report services, this never calls pageInfo.calculate. It hands pageInfo to the
	 * mapper and returns the count for the caller to use.
	 */
	@Override
	public int userReceiveMessageTotal(PageInfo pageInfo, String startDate, String endDate, String searchKeyword,
			ArrayList<String> month, String channelType, String kakaoType, String searchType, int siteId) {
        
		return userHistoryMapper.userReceiveMessageTotal(pageInfo, startDate, endDate, searchKeyword, month, channelType, kakaoType, searchType, siteId);
	}

	@ConvertTarget
	@DecryptAndMasking
	@Override
	public List<TMSResendInfo> resendCampTargetList(TMSResendInfo tmsResendInfo) {
		return userHistoryMapper.selectCampResendTargetList(tmsResendInfo);
	}

	@ConvertTarget
	@Override
	public int registCampResendTargetData(@Encrypt TMSResendInfo tmsResendInfo) {
		return userHistoryMapper.insertCampResendTargetData(tmsResendInfo);
	}

	/**
	 * The auto counterpart of resendCampTargetList, reading through selectAutoResendTargetList.
	 */
	@ConvertTarget
	@DecryptAndMasking
	@Override
	public List<TMSResendInfo> resendAutoTargetList(TMSResendInfo tmsResendInfo) {
		return userHistoryMapper.selectAutoResendTargetList(tmsResendInfo);
    }

    /**
     * The auto counterpart of registCampResendTargetData, writing through
     * insertAutoResendTargetData.
     */
    @ConvertTarget
    @Override
    public int registAutoResendTargetData(@Encrypt TMSResendInfo tmsResendInfo) {
        return userHistoryMapper.insertAutoResendTargetData(tmsResendInfo);
    }
}
