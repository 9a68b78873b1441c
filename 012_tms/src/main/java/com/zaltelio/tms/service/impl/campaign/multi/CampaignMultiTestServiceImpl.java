package com.zaltelio.tms.service.impl.campaign.multi;

import com.zaltelio.tms.common.util.MaskingUtil;
import com.zaltelio.tms.config.TmsConfig;
import com.zaltelio.tms.convert.aop.ConvertTarget;
import com.zaltelio.tms.convert.bind.DecryptAndMasking;
import com.zaltelio.tms.mapper.campaign.multi.CampaignMultiTestMapper;
import com.zaltelio.tms.model.CampaignChannelInfo;
import com.zaltelio.tms.model.account.TmsTestUserInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;
import com.zaltelio.tms.service.CommonCodeService;
import com.zaltelio.tms.service.MemberFieldSecurityService;
import com.zaltelio.tms.service.campaign.multi.CampaignMultiTestService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
*
* MultiCampaignTest 서비스  구현 클래스
*
**/
@Service
public class CampaignMultiTestServiceImpl implements CampaignMultiTestService{
	
	private static final Logger log	= LoggerFactory.getLogger(CampaignMultiTestServiceImpl.class);

	@Autowired
	TmsConfig tmsConfig;
	
	@Autowired
	CampaignMultiTestMapper campaignMultiTestMapper;
	
	@Autowired
	CommonCodeService commonCodeService;

	@Autowired
	MemberFieldSecurityService memberFieldSecurityService;

    /**
    * 캠페인 테스트 대상자 리스트 메소드 구현(channelType) 
    * @param tmsUserSession 세션 사용자 정보
    * @param appGrpId  앱 그룹 아이디
    * @return List<TmsTestUserInfo> 테스트 사용자 리스트 정보
    */
	@Override
	@ConvertTarget
	@DecryptAndMasking
	public List<TmsTestUserInfo> testUserList(TmsUserSession tmsUserSession, int appGrpId, String channelType) {
		// The results pass through the @ConvertTarget and @DecryptAndMasking annotations on this
		// method.
		List<TmsTestUserInfo> tmsTestUserInfoList = campaignMultiTestMapper.testUserList(tmsUserSession, appGrpId, channelType);

		// email and phone are copied from the member fields, so callers reading getEmail/getPhone
		// see the member values.
		for(TmsTestUserInfo tmsTestUser : tmsTestUserInfoList) {
			tmsTestUser.setEmail(tmsTestUser.getMemberEmail());
			tmsTestUser.setPhone(tmsTestUser.getMemberPhone());
		}
		
		return tmsTestUserInfoList;
	}

    /**
    * 청널 별로 캠페인 테스트 발송 전송 DB에 insert처리하는 메소드 구현
    * @param param 발송할 대상자 정보
    * @return int DB에 insert 성공시 1 , 실패시 0 리턴
    */
	@Override
	public int insertTestSend(Map<String, String> param) {
		return campaignMultiTestMapper.insertTestSend(param);
	}

    /**
    * 선택한 메시지의 post ID 리스트 리턴 메소드 구현
    * @param msgId 메시지 아이디
    * @param abTestYn AB테스트 여부
    * @return List<CampaignChannelInfo> 메시지 아이디별 포스트 아이디 리스트 
    */
	@Override
	public List<CampaignChannelInfo> selectPostId(String msgId, String abTestYn) {
		// abTestYn must not be null; any value other than "Y" uses the non-AB query.
		if(abTestYn.equals("Y")) {
			return campaignMultiTestMapper.selectABPostId(msgId);
		} else {
			return campaignMultiTestMapper.selectPostId(msgId);
		}
	}

    /**
    * Test 발송 리스트 가져오기 메소드 구현
    * @param msgId 메시지 아디디
    * @return List<Map<String, String>> 테스트 발송 리스트 
    */
	@Override
	public List<Map<String, String>> selectTestSendList(String msgId) {

		List<Map<String, String>> testSendList = campaignMultiTestMapper.selectTestSendList(msgId);

		List<Map<String, String>> newTestSendList = new ArrayList<>();
		// With member fields not encrypted, the rows are returned as read, with no decryption or
		// masking.
		if (!tmsConfig.isMemberFieldEncrypted()) {
			return testSendList;
		}
		for(Map<String, String> testSendMap : testSendList) {
			// A PU row is added to newTestSendList as read, with no decryption or masking.
			if(testSendMap.get("channelType").equals("PU")) {
				newTestSendList.add(testSendMap);
			} else {
				String sendList = testSendMap.get("list");
				String newSendList = "";

				// "list" holds ":"-separated member values; each one is decrypted and then masked,
				// and the ":" separators are put back, so 3 values stay 3.
				String[] memberInfo = sendList.split(":");

				for(int i = 0; i < memberInfo.length; i++) {
					String info = memberInfo[i];
					// This logs each value before it is decrypted.
					log.info("info : {}", info);
					info = memberFieldSecurityService.decrypt(info);
					info = MaskingUtil.getMaskedStr(info);
					
					newSendList += info;
					
					if(i != memberInfo.length - 1) {
						newSendList += ":";
					}
				}

				// The map from the mapper is changed in place and then added to the new list.
				testSendMap.put("list", newSendList);

				newTestSendList.add(testSendMap);
			}
		}
		
		return newTestSendList;
	}

}
