/*
 * Backs the single-campaign test-send screens by reading test users, post ids and test-send
 * history through CampaignSingleTestMapper. When TmsConfig reports member fields as encrypted,
 * both history methods rewrite each row's colon-separated "list" value: every entry is decrypted
 * with MemberFieldSecurityService and then masked with MaskingUtil. Otherwise rows come back
 * exactly as the mapper returned them. The paged history method first sets the page totals from a
 * count query, then fetches the page.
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
    @Autowired TmsConfig tmsConfig;
    @Autowired CampaignSingleTestMapper campaignSingleTestMapper;
    @Autowired CommonCodeService commonCodeService;
    @Autowired MemberFieldSecurityService memberFieldSecurityService;


    @Override
    @ConvertTarget
    @DecryptAndMasking
    public List<TmsTestUserInfo> testUserList(TmsUserSession tmsUserSession, int appGrpId, String channelType) {
        List<TmsTestUserInfo> list =campaignSingleTestMapper.testUserList(tmsUserSession,appGrpId, channelType);

        // Copies memberEmail and memberPhone into the email and phone properties of each row,
        // changing the mapper's objects in place; an empty list is returned as is.
        for(TmsTestUserInfo user : list) {
            user.setEmail(user.getMemberEmail());
            user.setPhone(user.getMemberPhone());
        }
        return list;
    }

    @Override
    public int insertTestSend(Map<String,String> param) {
        return campaignSingleTestMapper.insertTestSend(param);
    }

    @Override
    public List<CampaignChannelInfo>selectPostId(String msgId, String abTestYn) {
        // Only the exact string "Y" selects the A/B query; "y", "N" or any other value uses the
        // regular one, and a null abTestYn throws NullPointerException.
        if (abTestYn.equals("Y")) {
            return campaignSingleTestMapper.selectABPostId(msgId);
        }

        return campaignSingleTestMapper.selectPostId(msgId);
    }

    @Override
    public List<Map<String, String>> selectTestSendList(String msgId) {
        List<Map<String, String>> testSendList = campaignSingleTestMapper.selectTestSendList(msgId);
        List<Map<String, String>> newTestSendList = new ArrayList<>();

        // With encryption off, rows go back untouched, stored list values included.
        if (tmsConfig.isMemberFieldEncrypted() == false) {
            return testSendList;
        }

        for(Map<String,String> testSendMap : testSendList) {

            // A "PU" row is added as read, with no decrypting or masking. A null channelType throws.
            if(testSendMap.get("channelType").equals("PU")) { newTestSendList.add(testSendMap); continue; }
            String sendList = testSendMap.get("list");
            String newSendList = "";
            // split drops trailing empty pieces, so "a:b:" yields two entries and the rebuilt
            // value has no trailing colon; a null list throws. Example: "e1:e2" becomes
            // masked(decrypt(e1)) + ":" + masked(decrypt(e2)).
            String[] memberInfo = sendList.split(":");
            for (int i = 0; i < memberInfo.length; i++) {
                String info = memberInfo[i];
                log.info("info : {}", info);
                info = memberFieldSecurityService.decrypt(info);
                info = MaskingUtil.getMaskedStr(info);
                newSendList += info;

                // The colon goes between entries only, keeping the entry count and order.
                if(i != memberInfo.length-1){
                    newSendList += ":";
                }
            }
            // The rebuilt value replaces "list" in the same map, so the mapper's row object is
            // changed rather than copied.
            testSendMap.put("list",newSendList);
            newTestSendList.add(testSendMap);
        }
        return newTestSendList;
    }

    @Override
    public List<Map<String, String>> selectTestCampSendList(String msgId, PageInfo pageInfo) {
        // A null pageInfo skips the count query and is passed on as null to the page query;
        // otherwise calculate gets the total count before the page is fetched.
        if(pageInfo!=null){
            pageInfo.calculate(campaignSingleTestMapper.selectTestCampSendListCount(msgId));
        }
        List<Map<String, String>> testSendList = campaignSingleTestMapper.selectTestCampSendList(msgId,pageInfo);
        List<Map<String, String>> newTestSendList = new ArrayList<>();

        if (tmsConfig.isMemberFieldEncrypted() == false) {
            return testSendList;
        }

        for(Map<String,String> testSendMap : testSendList) {

            // Same "PU" handling as selectTestSendList.
            if(testSendMap.get("channelType").equals("PU")) { newTestSendList.add(testSendMap); continue; }
            String sendList = testSendMap.get("list");
            String newSendList = "";
            String[] memberInfo = sendList.split(":");
            for (int i = 0; i < memberInfo.length; i++) {
                String info = memberInfo[i];
                log.info("info : {}", info);
                info = memberFieldSecurityService.decrypt(info);
                info = MaskingUtil.getMaskedStr(info);
                newSendList += info;

                if(i != memberInfo.length-1){
                    newSendList += ":";
                }
            }
            testSendMap.put("list",newSendList);
            newTestSendList.add(testSendMap);
        }
        return newTestSendList;
    }
}
