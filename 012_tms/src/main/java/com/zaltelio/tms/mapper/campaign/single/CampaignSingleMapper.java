package com.zaltelio.tms.mapper.campaign.single;

import com.zaltelio.tms.model.MassSendListInfo;
import com.zaltelio.tms.model.MessageInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.SingleCampListInfo;
import com.zaltelio.tms.model.TmsCampInfo;
import com.zaltelio.tms.model.TmsCodeInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper for the single-campaign list, messages and previews. Methods with a param map
 * take it under the key "param", while the unannotated ones expose map keys directly.
 */
public interface CampaignSingleMapper {
	/**
	 * 단일 캠페인 카운트
	 * @param params
	 * @return
	 */
	int singleCampTotal(@Param("param") Map<String, String> params, @Param("tmsUserSession") TmsUserSession tmsUserSession);
	
    /**
     * 메세지 타입 카운트
     * @param typeInfo
     * @return
     */
	int singleCampMsgTotal(Map<String, String> typeInfo);
	/**
	 * 메세지 타입 카운트
	 * @param params
	 * @return
	 */
	int singleMsgChnTotal(@Param("param") Map<String, String> params, @Param("tmsUserSession") TmsUserSession tmsUserSession);
	/**
	 * 캠페인 등록
	 * @param regist
	 * @return
	 */
	int singleCampRegist(Map<String, String> regist);

	/**
	 * Returns rows affected; 0 means no matching campaign.
	 */
	int singleCampDelete(Map<String, String> campInfo);
	
	TmsCampInfo getCampInfo(Map<String, String> param);
	
	int singleCampModify(Map<String, String> campInfo);

	/**
	 * Must use the same filters as singleCampTotal so paging counts match the rows listed.
	 */
	List<SingleCampListInfo> singleCampList(@Param("pageInfo") PageInfo pageInfo, @Param("param") Map<String, String> params, @Param("tmsUserSession") TmsUserSession tmsUserSession);

	List<MessageInfo> singleMsgList(@Param("pageInfo") PageInfo pageInfo, @Param("param") Map<String, String> params, @Param("tmsUserSession") TmsUserSession tmsUserSession);

	List<MessageInfo> singleMsgChnList(@Param("pageInfo") PageInfo pageInfo, @Param("param") Map<String, String> params, @Param("tmsUserSession") TmsUserSession tmsUserSession);

	/**
	 * Same parameters as singleMsgList; the two must stay in step with singleMsgChnTotal for
	 * paging.
	 */
	List<MessageInfo> singlePageingMsgList(@Param("pageInfo") PageInfo pageInfo, @Param("param") Map<String, String> params, @Param("tmsUserSession") TmsUserSession tmsUserSession);

	/**
	 * 삭제
	 * @param campInfo
	 * @return
	 */
	int deleteMsg(Map<String, String> campInfo);
	/**
	 * cfg_code 에서 Message Table 명 조회
	 * @return
	 */
	List<TmsCodeInfo> campListTableTypeList();

	/**
	 * 미리보기 화면내용
	 */
	MassSendListInfo getPreviewContent(@Param("massSendListInfo") MassSendListInfo massSendListInfo);

        /**
         * 추출대상자 발송테스트
         */
        List<MassSendListInfo> randomTargetList(@Param("massSendListInfo") MassSendListInfo massSendListInfo);

        /**
         * 특정조회조건
         * @param searchType
         * @param searchValue
         * @return
         */
        List<MassSendListInfo> previewSearch(@Param("massSendListInfo") MassSendListInfo massSendListInfo, @Param("searchType") String searchType, @Param("searchValue") String searchValue);

        /**
         * 테스트 발송 사용자 추출
         */
        List<MassSendListInfo> randomTargetListByMemberId(@Param("massSendListInfo") MassSendListInfo massSendListInfo);
        
        /**
         * 캠페인 삭제시 cmp_schd_list삭제
         * @param params
         * @return
         */
        int deletedCampSchdUpdate(Map<String, String> params);

        /**
         * 캠페인 메시지 삭제시 cmp_msg_schd 삭제
         * @param params
         * @return
         */
        int deletedMsgSchdUpdate(Map<String, String> params);
}
