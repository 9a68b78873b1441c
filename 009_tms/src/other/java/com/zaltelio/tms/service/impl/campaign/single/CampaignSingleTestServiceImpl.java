/*
 * Serves the single-campaign test-send screens: lists test users, records test sends and picks
 * post ids for a message. The two send-list methods read rows with a channelType and a
 * separator-joined list, and when member fields are configured as encrypted they decrypt and mask
 * each list entry in place before returning; with encryption off they return the mapper rows
 * untouched.
 */
package com.zaltelio.tms.service.impl.campaign.single;

import com.zaltelio.tms.common.util.MaskingUtil;
import com.zaltelio.tms.config.TmsConfig;
import com.zaltelio.tms.convert.aop.ConvertTarget;
import com.zaltelio.tms.convert.bind.DecryptAndMasking;
import com.zaltelio.tms.mapper.campaign.single.CampaignSingleTestMapper;
import com.zaltelio.tms.model.CampaignChannelInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.account.TmsTestUserInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;
import com.zaltelio.tms.service.CommonCodeService;
import com.zaltelio.tms.service.MemberFieldSecurityService;
import com.zaltelio.tms.service.campaign.single.CampaignSingleTestService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CampaignSingleTestServiceImpl implements CampaignSingleTestService {
	
	private static final Logger log = LoggerFactory.getLogger(CampaignSingleTestServiceImpl.class);
	
    @Autowired
    TmsConfig tmsConfig;

    @Autowired
    CampaignSingleTestMapper campaignSingleTestMapper;

	@Autowired
	CommonCodeService commonCodeService;

	@Autowired
	MemberFieldSecurityService memberFieldSecurityService;

	@Override
	@ConvertTarget
	@DecryptAndMasking
	public List<TmsTestUserInfo> testUserList(TmsUserSession tmsUserSession, int appGrpId, String channelType) {
		// Each user's member email and phone are copied into the email and phone fields before the
		// list is returned.
		List<TmsTestUserInfo> list = campaignSingleTestMapper.testUserList(tmsUserSession, appGrpId, channelType);
		for (TmsTestUserInfo user : list) {
			user.setEmail(user.getMemberEmail());
			user.setPhone(user.getMemberPhone());
		}
		return list;
	}

	@Override
	public int insertTestSend(Map<String, String> param) {
		int resultCnt = campaignSingleTestMapper.insertTestSend(param);
		return resultCnt;
	}

	@Override
	public List<CampaignChannelInfo> selectPostId(String msgId, String abTestYn) {
		
		// Only the exact value Y selects the A/B query; any other value uses the plain one, and a
		// null abTestYn throws NullPointerException.
		if(abTestYn.equals("Y")) {
			return campaignSingleTestMapper.selectABPostId(msgId);
		} else {
			return campaignSingleTestMapper.selectPostId(msgId);
		}
	}
	
	@Override
	public List<Map<String,String>> selectTestSendList(String msgId) {
		List<Map<String, String>> testSendList = campaignSingleTestMapper.selectTestSendList(msgId);

		List<Map<String, String>> newTestSendList = new ArrayList<>();
		if (!tmsConfig.isMemberFieldEncrypted()) {
			return testSendList;
		}
		for(Map<String, String> testSendMap:testSendList) {
			// A PU row ends the loop and returns the mapper's list itself, whose earlier rows
			// already hold masked lists because each map is changed in place.
			if(testSendMap.get("channelType").equals("PU")) {
				return testSendList;
			}
			String sendList = testSendMap.get("list");
			String newSendList = "";
			String info;
			// Entries are separated by double colons: a::b becomes the masked decryption of a,
			// then ::, then the masked decryption of b, with no separator after the last.
			String [] memberInfo = sendList.split("::");
			for (int i=0; i<memberInfo.length; i++) {
				info = memberInfo[i];
				log.info("info : {}", info);
				info = memberFieldSecurityService.decrypt(info);
				info = MaskingUtil.getMaskedStr(info);
				newSendList += info;
				if(i != (memberInfo.length-1)) {
					newSendList += "::";
				}
			}
			testSendMap.put("list", newSendList);
			newTestSendList.add(testSendMap);
		}
		return newTestSendList;
	}

	@Override
	public List<Map<String, String>> selectTestCampSendList(String msgId, PageInfo pageInfo) {
		// With a page, the total count is fetched first so pageInfo is calculated before the page
		// query; a null pageInfo skips counting and goes to the mapper as is.
		if (pageInfo != null) {
			pageInfo.calculate(campaignSingleTestMapper.selectTestCampSendListCount(msgId));
		}
		List<Map<String, String>> testSendList = campaignSingleTestMapper.selectTestCampSendList(msgId,pageInfo);
		List<Map<String, String>> newTestSendList = new ArrayList<>();
		if (!tmsConfig.isMemberFieldEncrypted()) {
			return testSendList;
		}
		for(Map<String, String> testSendMap:testSendList) {
			if(testSendMap.get("channelType").equals("PU")) {
				return testSendList;
			}
			String sendList = testSendMap.get("list");
			String newSendList = "";
			String info;
			// Here entries are split and rejoined on a single colon, unlike the double colon in
			// selectTestSendList.
			String [] memberInfo = sendList.split(":");
			for (int i=0; i<memberInfo.length; i++) {
				info = memberInfo[i];
				log.info("info : {}", info);
				info = memberFieldSecurityService.decrypt(info);
				info = MaskingUtil.getMaskedStr(info);
				newSendList += info;
				if(i != (memberInfo.length-1)) {
					newSendList += ":";
				}
			}
			testSendMap.put("list", newSendList);
			newTestSendList.add(testSendMap);
		}

		return newTestSendList;
	}
}
