/*
 * Stores multi-channel campaign messages and their step plans. multiMsgChnSave creates the message
 * under a new id with one first-step channel row, or one row per A/B variant plus a result row.
 * updatePostIdTask then reads the highest post id and, for A/B messages only, writes it back as
 * the parent post id. multiMsgPlanSave reads the plan tree from JSON, renames the first-step rows,
 * inserts or updates the first-step optimisation row and deletes removed posts. It then inserts or
 * updates second- and third-step rows, linking each to its parent and storing day waits as hours.
 * getMultiMsgPlan rebuilds that tree and turns hours back into days.
 */
package com.zaltelio.tms.service.impl.campaign.multi;

import com.google.gson.Gson;
import com.zaltelio.tms.mapper.campaign.multi.CampaignMultiManagerMapper;
import com.zaltelio.tms.model.CampaignChannelInfo;
import com.zaltelio.tms.model.CampaignMsgInfo;
import com.zaltelio.tms.model.CampaignOptmzChnInfo;
import com.zaltelio.tms.model.MultiMsgPlanGson;
import com.zaltelio.tms.service.campaign.multi.CampaignMultiManagerService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CampaignMultiManagerServiceImpl implements CampaignMultiManagerService {

	private static final Logger log = LoggerFactory.getLogger(CampaignMultiManagerServiceImpl.class);
	
	@Autowired
	private CampaignMultiManagerMapper campaignMultiManagerMapper;
	
	@Override
	public String getNewMsgId() {
		return campaignMultiManagerMapper.getNewMsgId();
	}
	
	@Override
	public String multiMsgChnSave(CampaignMsgInfo campaignMsgInfo, CampaignChannelInfo campaignChannelInfo) {
		
		// AB Test - 'A, B, C, D, E, F 타입'
		String[] msgNameArray = {"Type A_","Type B_","Type C_","Type D_","Type E_","Type F_"};
		
		// return result
		String resultMsgId = "fail";
		
		// 메시지 정보 저장
		String msgId = getNewMsgId();
		// The message and the channel info get the same new id so every channel row inserted below
		// points at the message row.
		campaignMsgInfo.setMsgId(msgId);
		campaignChannelInfo.setMsgId(msgId);
		
		campaignMultiManagerMapper.multiMsgSave(campaignMsgInfo);
		
		// 채널 메시지 정보 저장
		//  AB Test Y이면 abTestCount 만큼 + AB_Result ,아니면 그냥 한개만
		if(campaignMsgInfo.getAbTestYn().equals("N")) {
			// Any abTestYn other than "N" takes the A/B branch, and a null value throws here.
			campaignChannelInfo.setChannelMsgName("1차_"+campaignMsgInfo.getMsgName());
			campaignMultiManagerMapper.saveCampChannelInfo(campaignChannelInfo);
			resultMsgId = campaignMsgInfo.getMsgId();
		} else {
			// abTestCount indexes the six-entry name array, so a count above six throws. With
			// count 2 and name "Spring" the rows are "1차_Type A_Spring", "1차_Type B_Spring" and
			// then "1차_AB result_Spring". The same campaignChannelInfo object is reused, and only
			// its name changes between inserts.
			for(int i=0; i<campaignMsgInfo.getAbTestCount(); i++) {
				campaignChannelInfo.setChannelMsgName("1차_"+msgNameArray[i]+campaignMsgInfo.getMsgName());
				
				campaignMultiManagerMapper.saveCampChannelInfo(campaignChannelInfo);
			}
			campaignChannelInfo.setChannelMsgName("1차_AB result_"+campaignMsgInfo.getMsgName());
			
			campaignMultiManagerMapper.saveCampChannelInfo(campaignChannelInfo);
			resultMsgId = campaignMsgInfo.getMsgId();
		}
		
		return resultMsgId;
		
	}

	@Override
	@Transactional
	public String updatePostIdTask(String msgId, String abTestYn) {
		
		String pPostId = "";
		int result = 0;
		
		// select max post_id(ppost_id)
		pPostId = selectMaxPostId(msgId);
		
		// AB Test Y일 경우 update ppost_id
		if(abTestYn.equals("Y")) {
			// Only "Y" writes the parent post id; pPostId is returned either way, in one
			// transaction with the select.
			result = updatePostId(msgId, pPostId);
		}
		
		return pPostId;
	}
	
	@Override
	@Transactional
	public Map<String, String> multiMsgPlanSave(String planJson, String regId, String removedPostIds, String filterUseYn) {
		
		Map<String, String> resultMap = new HashMap<String, String>();
		// Preset to "N" so the early return below reports failure without any write having
		// happened.
		resultMap.put("result", "N");

		  String[] msgNameArray = {"Type A_","Type B_","Type C_","Type D_","Type E_","Type F_"};
		  String firstPpostId = "";
		  String secondPpostId = "";
		  String channelName = "";
		  
		  // The JSON root is the first-step message, and each node's children map holds the next
		  // step down to a third level.
		  MultiMsgPlanGson multiMsgPlanGson = new Gson().fromJson(planJson, MultiMsgPlanGson.class);
		  String msgId = multiMsgPlanGson.getMsgId();

		  firstPpostId = multiMsgPlanGson.getPostId();
		  String channelType = multiMsgPlanGson.getChannel();
		  if(firstPpostId == null || firstPpostId.equals("")) {
		    log.info("firstPpostId 없음");
		    return resultMap;
		  }
		  // 멀티채널 메시지정보 가져오기.
		  CampaignMsgInfo campaignMsgInfo = campaignMultiManagerMapper.getMsgInfo(msgId);

		  // 1차 메시지 저장
		  if(channelType.equals("EM")) {
		    channelName = "이메일";
		  } else if(channelType.equals("SM")) {
		    channelName = "문자";
		  } else if(channelType.equals("PU")) {
		    channelName = "푸시";
		  }
		  
		  // AB Test 상태값에 따라 메시지명 업데이트
		  if(campaignMsgInfo.getAbTestYn().equals("N")) {
		    // A plain message gets one name with the channel label, for example "1차_Spring_이메일"
		    // for EM. A channel code outside EM, SM and PU leaves the label empty.
		    campaignMultiManagerMapper.updateChnInfo("1차_"+campaignMsgInfo.getMsgName()+"_"+channelName, channelType, firstPpostId, filterUseYn);
		  } else {
		    // Post ids from getPostIds are matched to the Type A to F names by position, so more
		    // than six rows throw. The root post id itself is then renamed as the A/B result row.
		    List<Map<String, String>> postIdList = campaignMultiManagerMapper.getPostIds(msgId);
		    for(int i=0; i<postIdList.size(); i++) {
		      campaignMultiManagerMapper.updateChnInfo("1차_"+msgNameArray[i]+campaignMsgInfo.getMsgName()+"_"+channelName, channelType, postIdList.get(i).get("POST_ID"), filterUseYn);
		    }
		    campaignMultiManagerMapper.updateChnInfo("1차_AB result_"+campaignMsgInfo.getMsgName()+"_"+channelName, channelType, firstPpostId, filterUseYn);
		  }

		  // 1차 최적화 저장
		  // 최적화 채널정보 유무에 따라 수정 또는 등록
		  if(campaignMultiManagerMapper.checkOptmzChnInfo(msgId) > 0) {
		    // 기존 최적화 채널정보가 있을경우
		    campaignMultiManagerMapper.updateOptmzChnInfo(firstPpostId, channelType);
		    } else {
		      // 기존 최적화 채널정보가 없을경우
		      campaignMultiManagerMapper.insertOptmzChnInfo(firstPpostId, firstPpostId, multiMsgPlanGson.getMsgId(), multiMsgPlanGson.getChannel(), 1, multiMsgPlanGson.getTarget());   
		    }
		  
		   // 삭제된 채널 정보 제거
		  if(removedPostIds != null && !removedPostIds.equals("")) {
		    // Ids are split on commas without trimming, and each id loses both its channel row and
		    // its optimisation row.
		    String[] removePostIds = removedPostIds.split(",");
		    for(String postId : removePostIds) {
		      campaignMultiManagerMapper.deleteChnInfo(postId);
		      campaignMultiManagerMapper.deleteOptmzChnInfo(postId);
		    }
		  }

		  // 2차 메시지 저장
		  for(MultiMsgPlanGson mChild : multiMsgPlanGson.getChildren().values()) {

		    // channelName is not reset for each child, so a code outside EM, SM and PU keeps the
		    // label set by an earlier branch.
		    if(mChild.getChannel().equals("EM")) {
		      channelName = "이메일";
		    } else if(mChild.getChannel().equals("SM")) {
		      channelName = "문자";
		    } else if(mChild.getChannel().equals("PU")) {
		      channelName = "푸시";
		    }
		    
		    // An empty post id marks a new node: a fresh id is drawn and stored on the node so
		    // later steps can reference it.
		    if(mChild.getPostId() == null || mChild.getPostId().equals("")) {
		      // 신규등록인경우
		      String newPostId = campaignMultiManagerMapper.getNewPostId();
		      mChild.setPostId(newPostId);
		      campaignMultiManagerMapper.insertChildChnInfo(mChild.getChannel(),mChild.getPostId(), msgId, "2차_"+campaignMsgInfo.getMsgName()+"_"+channelName, regId, filterUseYn);
		      
		      // 2차메시지 최적화 정보 등록 (일 단위는 시간으로 환산)
		      if(mChild.getTimeUnit().equals("D")) {
		        // Day waits are stored as hours while the unit stays "D", so "3" becomes "72". A
		        // non-numeric value throws NumberFormatException. The node itself is changed.
		        mChild.setTimeValue(String.valueOf(Integer.parseInt(mChild.getTimeValue())*24));
		      }
		      // Step level 2 with the first-step post id as parent.
		      campaignMultiManagerMapper.insertChildOptmzChnInfo(mChild.getPostId(), firstPpostId ,msgId, mChild.getChannel(), 2, mChild.getTarget(), mChild.getTimeUnit(), mChild.getTimeValue());
		      // Set in both branches before the inner loop so every third-step child under this
		      // node points at this post id.
		      secondPpostId = mChild.getPostId();
		      
		    } else {
		      // 기존등록정보인경우
		      // 채널 메시지 정보 수정
		      campaignMultiManagerMapper.updateChildChnInfo("2차_"+campaignMsgInfo.getMsgName()+"_"+channelName, mChild.getPostId(), mChild.getChannel());
		      // 최적화 정보 수정 (일 단위는 시간으로 환산)
		      if(mChild.getTimeUnit().equals("D")) {
		        mChild.setTimeValue(String.valueOf(Integer.parseInt(mChild.getTimeValue())*24));
		      }
		      campaignMultiManagerMapper.updateChildOptmzChnInfo(mChild.getPostId(), mChild.getChannel(), mChild.getTarget(), mChild.getTimeUnit(), mChild.getTimeValue());
		      secondPpostId = mChild.getPostId();
		    }

		    // 3차 메시지 저장
		    for(MultiMsgPlanGson mmChild : mChild.getChildren().values()) {

		      if(mmChild.getChannel().equals("EM")) {
		        channelName = "이메일";
		      } else if(mmChild.getChannel().equals("SM")) {
		        channelName = "문자";
		      } else if(mmChild.getChannel().equals("PU")) {
		        channelName = "푸시";
		      }
		      if(mmChild.getPostId() == null || mmChild.getPostId().equals("")) {
		        String newPostId = campaignMultiManagerMapper.getNewPostId();
		        mmChild.setPostId(newPostId);
		        campaignMultiManagerMapper.insertChildChnInfo(mmChild.getChannel(), mmChild.getPostId(), msgId, "3차_"+campaignMsgInfo.getMsgName()+"_"+channelName, regId, filterUseYn);
		        
		        // 3차메시지 최적화 정보 등록
		        if(mmChild.getTimeUnit().equals("D")) {
		          mmChild.setTimeValue(String.valueOf(Integer.parseInt(mmChild.getTimeValue())*24));
		        }
		        // Step level 3, parented to the enclosing second-step node through secondPpostId.
		        campaignMultiManagerMapper.insertChildOptmzChnInfo(mmChild.getPostId(), secondPpostId ,msgId, mmChild.getChannel(), 3, mmChild.getTarget(), mmChild.getTimeUnit(), mmChild.getTimeValue());
		      } else {
		        // 채널 메시지 정보 수정
		        campaignMultiManagerMapper.updateChildChnInfo("3차_"+campaignMsgInfo.getMsgName()+"_"+channelName, mmChild.getPostId(), mmChild.getChannel());
		        // 3차 메시지 최적화 정보 수정
		        if(mmChild.getTimeUnit().equals("D")) {
		          // Same day-to-hours conversion as the second step, for example "2" days is
		          // stored as "48".
		          mmChild.setTimeValue(String.valueOf(Integer.parseInt(mmChild.getTimeValue())*24));
		        }
		        campaignMultiManagerMapper.updateChildOptmzChnInfo(mmChild.getPostId(), mmChild.getChannel(), mmChild.getTarget(), mmChild.getTimeUnit(), mmChild.getTimeValue());
		      }
		    }
		  }
		  // "Y" is set only after every write. A runtime exception from any mapper call or parse
		  // instead propagates and, under Spring's default rules, rolls back the whole save.
		  resultMap.put("result", "Y");
		  resultMap.put("channelType", channelType);
		  return resultMap;
	}

	/**
	 * updatePostIdTask reads the parent post id through this method before any update.
	 */
	@Override
	public String selectMaxPostId(String msgId) {
		return campaignMultiManagerMapper.selectMaxPostId(msgId);
	}

	@Override
	public int updatePostId(String msgId, String pPostId) {
		return campaignMultiManagerMapper.updatePostId(msgId, pPostId);
	}

	    @Override
	    public MultiMsgPlanGson getMultiMsgPlan(String msgId) {
	        MultiMsgPlanGson multiMsgPlanGson= new MultiMsgPlanGson();
	        MultiMsgPlanGson childMsgPlanGson = new MultiMsgPlanGson();
	        
	        // Rows are linked to parents as they are read, so their order decides what can be
	        // attached.
	        List<CampaignOptmzChnInfo> optmzPlanList = campaignMultiManagerMapper.selectOptmzPlan(msgId);
	        
	        for(CampaignOptmzChnInfo optmzChnInfo : optmzPlanList) {
	            
	            // A row whose post id equals its parent id is the root, the first-step message.
	            if(optmzChnInfo.getPostId().equals(optmzChnInfo.getPPostId())) {
	                multiMsgPlanGson
	                .setChannel(optmzChnInfo.getChannelType())
	                .setPostId(optmzChnInfo.getPostId())
	                .setTarget(optmzChnInfo.getTargetType())
	                .setMsgId(optmzChnInfo.getMsgId())
	                .setChildren(new HashMap<String,MultiMsgPlanGson>());
	            }else{

	                childMsgPlanGson = new MultiMsgPlanGson();
	                childMsgPlanGson
	                .setChannel(optmzChnInfo.getChannelType())
	                .setTarget(optmzChnInfo.getTargetType())
	                .setTimeUnit(optmzChnInfo.getWaitType())
	                .setTimeValue(optmzChnInfo.getWaitType().equals("D")?String.valueOf(optmzChnInfo.getWaitHour() / 24) : optmzChnInfo.getWaitHour() +"")
	                .setPostId(optmzChnInfo.getPostId())
	                .setPPostId(optmzChnInfo.getPPostId())
	                .setChildren(new HashMap<String,MultiMsgPlanGson>());

	                // This needs the root row to come first, because its post id is read here.
	                // Children of the root go into its map, and third-step rows go under their
	                // second-step node.
	                if(multiMsgPlanGson.getPostId().equals(optmzChnInfo.getPPostId())){
	                    multiMsgPlanGson.getChildren().put(optmzChnInfo.getPostId(), childMsgPlanGson);
	                }else{
	                    // A third-step row whose parent has not been attached yet is silently
	                    // dropped.
	                    if(multiMsgPlanGson.getChildren().get(optmzChnInfo.getPPostId()) != null) {
	                        multiMsgPlanGson.getChildren().get(optmzChnInfo.getPPostId()).getChildren().put(optmzChnInfo.getPostId(), childMsgPlanGson);
	                    }
	                }
	            }
	        }

	        log.info("multiMsgPlanGson : {}", multiMsgPlanGson.toString());

	        return multiMsgPlanGson;
	    }

	@Override
	public String selectMsgChnList(String msgId) {
		return campaignMultiManagerMapper.selectMsgChnList(msgId);
	}

	@Override
	public CampaignChannelInfo selectFirstMsgChn(String msgId) {
		return campaignMultiManagerMapper.selectFirstMsgChn(msgId);
	}

	@Override
	public CampaignMsgInfo getMsgInfo(String msgId) {
		return campaignMultiManagerMapper.getMsgInfo(msgId);
	}

	@Override
	public int multiMsgUpdate(CampaignMsgInfo campaignMsgInfo) {
		return campaignMultiManagerMapper.multiMsgUpdate(campaignMsgInfo);
	}

	@Override
	public String getFirstPostId(String msgId) {
		return campaignMultiManagerMapper.getFirstPostId(msgId);
	}

	@Override
	public String getFirstChannelType(String postId) {
		return campaignMultiManagerMapper.getFirstChannelType(postId);
	}

	@Override
	public String getResultPostId(String msgId) {
		return campaignMultiManagerMapper.getResultPostId(msgId);
	}

	@Override
	public List<Map<String, String>> maxTimeValue() {
		return campaignMultiManagerMapper.maxTimeValue();
	}

	@Override
	public String selectFirstFilterUseYn(String msgId) {
		return campaignMultiManagerMapper.selectFirstFilterUseYn(msgId);
	}

	@Override
	public int updateMultiChn(String msgId, String filterUseYn) {
		return campaignMultiManagerMapper.updateMultiChn(msgId, filterUseYn);
	}

	@Override
	public String getPpostId(String msgId) {
		return campaignMultiManagerMapper.getPpostId(msgId);
	}

}
