package com.zaltelio.tms.service.impl.campaign.multi;

import com.zaltelio.tms.convert.aop.ConvertTarget;
import com.zaltelio.tms.convert.bind.DecryptAndMasking;
import com.zaltelio.tms.mapper.campaign.multi.CampaignMultiMapper;
import com.zaltelio.tms.model.MassSendListInfo;
import com.zaltelio.tms.model.MessageInfo;
import com.zaltelio.tms.model.MultiCampListInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.PeriodInfo;
import com.zaltelio.tms.model.TmsCampInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;
import com.zaltelio.tms.service.campaign.multi.CampaignMultiService;
import com.zaltelio.tms.service.excel.FillManagerMultiCamp;
import com.zaltelio.tms.service.excel.Layouter;
import com.zaltelio.tms.service.excel.Writer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
*
* Multi Campaign 서비스  구현 클래스
*
**/
@Service
public class CampaignMultiServiceImpl implements CampaignMultiService {
	
	@Autowired
	private CampaignMultiMapper campaignMultiMapper;
	
	/**
	* 멀티 캠페인 크기 메소드 구현
	*
	* @param param  DB select에 사용할 파라미터 정보
	* @return int multi campaign Total 크기
	**/
	@Override
	public int multiCampTotal(Map<String, String> param, TmsUserSession tmsUserSession) {
		return campaignMultiMapper.multiCampTotal(param, tmsUserSession);
	}

	/**
	* 멀티 메시지 크기 메소드 구현
	*
	* @param param  DB select에 사용할 파라미터 정보
	* @return int multi message Total 크기
	**/
	@Override
	public int multiMsgTotal(Map<String, String> param) {
		return campaignMultiMapper.multiMsgTotal(param);
	}

	/**
	* 멀티 캠페인 리스트 메소드 구현
	*
	* @param pageInfo 캠페인 리스트 paging 처리를 위한 클래스
	* @param param DB select 사용할 파라미터 정보
	* @return  List<MultiCampListInfo> Multi Campaign list 정보
	**/
	@Override
	public List<MultiCampListInfo> multiCampList(PageInfo pageInfo, Map<String, String> param, TmsUserSession tmsUserSession) {
		if( param.get("search_period") != null && ! "".equals(param.get("search_period")) ){
			// The period arrives as "start - end" and is split on "-"; the start and end must not
			// contain a hyphen themselves, and a value with no hyphen throws
			// ArrayIndexOutOfBoundsException on period[1].
			String period[] = param.get("search_period").split("-");

			String startDate = period[0].trim();
			String endDate = period[1].trim();

			param.put("start_date", startDate);
			param.put("end_date", endDate);
		}

		// The total is computed with the same start_date/end_date that were just put into param,
		// so the page count and the list query see the same filter.
		pageInfo.calculate(multiCampTotal(param, tmsUserSession));
		return campaignMultiMapper.multiCampList(pageInfo, param, tmsUserSession);
	}

	/**
	* 멀티 메시지 리스트 메소드 구현
	* @param pageInfo 메시지 리스트 paging 처리를 위한 클래스
	* @param param DB select 사용할 파라미터 정보
	* @return  List<MessageInfo> Message list 정보
	**/
	@Override
	public List<MessageInfo> multiMsgList(PageInfo pageInfo, Map<String, String> param, TmsUserSession tmsUserSession) {
		// msg_search_period wins over search_period; as in the campaign list, an empty
		// msg_search_period is skipped.
		if( param.get("msg_search_period") != null && ! "".equals(param.get("msg_search_period")) ){
			String period[] = param.get("msg_search_period").split("-");  

			String startDate = period[0].trim();
			String endDate = period[1].trim();

			param.put("start_date", startDate);
			param.put("end_date", endDate);
		}else if( param.get("hiddenMsgCampId") != null && param.get("search_period") != null  && ! "".equals(param.get("search_period"))){
			String period[] = param.get("search_period").split("-");
			
			String startDate = period[0].trim();
			String endDate = period[1].trim();
			
			param.put("start_date", startDate);
			param.put("end_date", endDate);
		}
		
		// The page is sized from multiMsgTotal, which takes param only and not the session.
		pageInfo.calculate(multiMsgTotal(param));

		return campaignMultiMapper.multiMsgList(pageInfo, param, tmsUserSession);
	}

	/**
	* 멀티 메시지 paging 처리 리스트 메소드 구현
	*
	* @param pageInfo 메시지 리스트 paging 처리를 위한 클래스
	* @param param DB select 사용할 파라미터 정보
	* @return  List<MessageInfo> Message list 정보
	**/
	@Override
	public List<MessageInfo> multiPageingMsgList(PageInfo pageInfo, Map<String, String> param, TmsUserSession tmsUserSession) {
		if( param.get("msg_search_period") != null && ! "".equals(param.get("msg_search_period")) ){
			String period[] = param.get("msg_search_period").split("-");  

			String startDate = period[0].trim();
			String endDate = period[1].trim();

			param.put("start_date", startDate);
			param.put("end_date", endDate);
		}else if( param.get("hiddenMsgCampId") != null && param.get("search_period") != null  && ! "".equals(param.get("search_period"))){
			String period[] = param.get("search_period").split("-");
			
			String startDate = period[0].trim();
			String endDate = period[1].trim();
			
			param.put("start_date", startDate);
			param.put("end_date", endDate);
		}
		// Paging here is sized from multiMsgChnTotal, the channel-level count, not from
		// multiMsgTotal.
		pageInfo.calculate(campaignMultiMapper.multiMsgChnTotal(param, tmsUserSession));
		return campaignMultiMapper.multiPageingMsgList(pageInfo, param, tmsUserSession);
	}

	/**
	* 멀티 메시지 채널 리스트 메소드 구현
	* @param pageInfo 메시지 리스트 paging 처리를 위한 클래스
	* @param param DB select 사용할 파라미터 정보
	* @return  Map<String,List<MessageInfo>> Message List 정보
	**/
	@Override
	public Map<String, List<MessageInfo>> multiMsgChnList(PageInfo pageInfo, Map<String, String> param, TmsUserSession tmsUserSession) {

		if( param.get("msg_search_period") != null && ! "".equals(param.get("msg_search_period")) ){
			String period[] = param.get("msg_search_period").split("-");  
			
			String startDate = period[0].trim();
			String endDate = period[1].trim();
			
			param.put("start_date", startDate);
			param.put("end_date", endDate);
		}else if( param.get("hiddenMsgCampId") != null && param.get("search_period") != null  && ! "".equals(param.get("search_period"))){
			String period[] = param.get("search_period").split("-");  
			
			String startDate = period[0].trim();
			String endDate = period[1].trim();
			
			param.put("start_date", startDate);
			param.put("end_date", endDate);
		}
		// The page bounds count channel rows, so one message's channels can be split across two
		// pages and appear partly in each map.
		pageInfo.calculate(campaignMultiMapper.multiMsgChnTotal(param, tmsUserSession));
		List<MessageInfo> allMsgChnList = campaignMultiMapper.multiMsgChnList(pageInfo, param, tmsUserSession);

		List<MessageInfo> msgChnList = null;
		Map<String, List<MessageInfo>> msgChnMap = new HashMap<String, List<MessageInfo>>();

		// Rows are grouped by msgId with the mapper's row order kept inside each group; the
		// HashMap does not keep msgId order. An empty result gives an empty map.
		for(MessageInfo messageInfo : allMsgChnList){
			if(! msgChnMap.containsKey(messageInfo.getMsgId())){
				msgChnList = new ArrayList<MessageInfo>();
				msgChnList.add(messageInfo);
				msgChnMap.put(messageInfo.getMsgId(), msgChnList);
			}else{
				msgChnMap.get(messageInfo.getMsgId()).add(messageInfo);
			}
		}

		return msgChnMap;
	}

	/**
	* 멀티 캠페인 등록 메소드 구현
	*
	* @param param DB insert 사용할 캠페인 정보
	* @return  int 멀티 캠페인 등록 성공 : 1 , 실패 : 0
	**/
	@Override
	public int multiCampRegist(Map<String, String> param) {
		// campaign_period is required here: a null value throws NullPointerException, and a value
		// without "-" fails on period[1].
		String campPeriod = param.get("campaign_period"); 
		String period[] = campPeriod.split("-");  

		String startDate = period[0].trim();
		String endDate = period[1].trim();

		param.put("start_date", startDate);
		param.put("end_date", endDate);

		return campaignMultiMapper.multiCampRegist(param);
	}

	/**
	* 멀티 캠페인 삭제 메소드 구현
	*
	* @param param DB update 사용할 삭제 캠페인 정보
	* @return  int 삭제 및 관련 데이터 처리 건수의 합
	**/
	@Override
	public int multiCampDelete(Map<String, String> param) {
		// The return value adds up all affected rows, so it can be above 1; for example 1 campaign
		// + 3 schedule rows + 2 channel rows returns 6.
		int cnt = campaignMultiMapper.multiCampDelete(param);
		// 삭제된 캠페인에 속한 TMS_CHANNEL_SCHD 테이블 데이터 삭제 처리체크 
		if(cnt > 0){
			cnt += campaignMultiMapper.deletedCampSchdUpdate(param);
			cnt += campaignMultiMapper.deletedCampOptmzChnUpdate(param);
		}
		
		return cnt;
	}

	/**
	* 멀티 메시지 삭제 메소드 구현
	*
	* @param param DB update 사용할 삭제 메시지 정보
	* @return  int 삭제 및 관련 데이터 처리 건수의 합
	**/
	@Override
	public int deleteMsg(Map<String, String> param) {
		int cnt = campaignMultiMapper.deleteMsg(param);
		// 삭제된 메시지에 속한 TMS_CHANNEL_SCHD 테이블 데이터 삭제 처리체크 
		if(cnt > 0){
			cnt += campaignMultiMapper.deletedMsgSchdUpdate(param);
			cnt += campaignMultiMapper.deletedMsgOptmzChnUpdate(param);
		}
		return cnt;
	}

	/**
	* 캠페인 정보 리턴 메소드 구현
	*
	* @param param DB select 사용할 캠페인 ID
	* @return   TmsCampInfo 캠페인 정보 
	**/
	@Override
	public TmsCampInfo getCampInfo(Map<String, String> param) {
		return campaignMultiMapper.getCampInfo(param);
	}

	/**
	* 멀티 캠페인 수정 메소드 구현
	*
	* @param param DB update 사용할 수정 캠페인 정보
	* @return  int 멀티 캠페인 수정 성공 : 1 , 실패 : 0
	**/
	@Override
	public int multiCampModify(Map<String, String> param) {
		// When campaign_period is absent, start_date/end_date are not set here and keep whatever
		// param already holds.
		if( param.get("campaign_period") != null ){
			String period[] = param.get("campaign_period").split("-");  

			String startDate = period[0].trim();
			String endDate = period[1].trim();

			param.put("start_date", startDate);
			param.put("end_date", endDate);
		}

		return campaignMultiMapper.multiCampModify(param);
	}

	/**
	* 엑셀 다운로드 기능을 처리 메소드 구현
	*
	* @param response HttpServletResponse
	* @param param DB select 사용할 파라미터 정보
	* @param periodInfo 조회 기간 정보
	**/
	@Override
	public void downloadXLS(HttpServletResponse response, Map<String, String> param, PeriodInfo periodInfo, TmsUserSession tmsUserSession) {
		String title = "Multi Campaign";

		List<String> columnList = new ArrayList<String>(); 
		columnList.add("Campaign Name");
		columnList.add("Dates");
		// Header texts are written as given, trailing space included.
		columnList.add("Message ");
		columnList.add("Total");
		columnList.add("Success");
		columnList.add("Open");
		columnList.add("Click");

		List<String> columnListMsg = new ArrayList<String>(); 
		columnListMsg.add("Campaign Name");
		columnListMsg.add("Message Name");
		columnListMsg.add("Dates");        
		columnListMsg.add("Job Status");              
		columnListMsg.add("Total");
		columnListMsg.add("Success");
		columnListMsg.add("Open");
		columnListMsg.add("Click");
		columnListMsg.add("Fail"); 

		/* 출력할 데이터 */
		List<MultiCampListInfo> dataList = campaignMultiMapper.multiCampList(null, param, tmsUserSession);
		List<MessageInfo> dataListMsg = campaignMultiMapper.multiMsgList(null, param, tmsUserSession);

		/* Create a new workbook */
		XSSFWorkbook workbook = new XSSFWorkbook();
		// Index 0 is the campaign sheet and index 1 the message sheet; the fill calls and Writer
		// use the same order.
		XSSFSheet worksheet[] = new XSSFSheet[2];
		/* create a new sheet */
		worksheet[0] = workbook.createSheet("Campaign");
		worksheet[1] = workbook.createSheet("Message");

		/* 컬럼의 시작라인 */
		int startRowIndex = 0;
		/* 컬럼의 시작컬럼 */
		int startColIndex = 0;

		/* sheet 레이아웃 */
		Layouter.buildReport(worksheet[0], startRowIndex, startColIndex, title, columnList, periodInfo);
		// Both sheets get the same title and period header; only the column lists differ.
		Layouter.buildReport(worksheet[1], startRowIndex, startColIndex, title, columnListMsg, periodInfo);
		/* sheet 데이터 */
		FillManagerMultiCamp.fillReport(worksheet[0], startRowIndex, startColIndex, dataList);
		FillManagerMultiCamp.fillReportMsg(worksheet[1], startRowIndex, startColIndex, dataListMsg);

		// The file is named .xls and sent as application/vnd.ms-excel, although an XSSFWorkbook is
		// built.
		String fileName = title+".xls";
		/* 컨텐츠 타입과 파일명 지정 */
		response.setHeader("Content-Disposition", "inline; filename=" + fileName);
		response.setContentType("application/vnd.ms-excel");
		
		/* Writer 를 이용하여 파일 다운로드 */
		Writer.write(response, worksheet);
	}
	
    /**
     * Recepient Preview 대상자 가져오기
     * @param msgId  메시지 아아디
     * @param postId 포스트 아아디
     * @return {@link MassSendListInfo} Recepient Preview 대상자 정보
     */
	@Override
	@ConvertTarget
	@DecryptAndMasking
	public MassSendListInfo getPreviewContent(String msgId, String postId) {
		MassSendListInfo ms = new MassSendListInfo();
		ms.setMSG_ID(msgId);
	    ms.setPOST_ID(postId);
	    // targetListTable is called after MSG_ID and POST_ID are set, before the mapper reads ms.
	    ms.targetListTable();
		return campaignMultiMapper.getPreviewContent(ms);
	}

    /**
     * Recepient Preview 대상자 랜덤 리스트 가져오기
     * @param msgId  메시지 아아디
     * @param postId 포스트 아아디
     * @return {@link MassSendListInfo} Recepient Preview 대상자
     */
	@Override
	@ConvertTarget
	@DecryptAndMasking
	public List<MassSendListInfo> randomTargetList(String msgId, String postId, String channelType) {
		MassSendListInfo ms = new MassSendListInfo();
		ms.setMSG_ID(msgId);
	    ms.setPOST_ID(postId);
	    ms.setCHANNEL_TYPE(channelType);
	    // CHANNEL_TYPE is set before targetListTable as well.
	    ms.targetListTable();
		return campaignMultiMapper.randomTargetList(ms);
	}

    /**
    * Search Recepient Preview 대상자
    * @param msgId  메시지 아아디
    * @param postId 포스트 아아디
    * @param searchType 검색조건명
    * @param searchValue 검색어
    * @return {@link MassSendListInfo} Recepient Preview 대상자
    */
	@Override
	@ConvertTarget
	@DecryptAndMasking
	public List<MassSendListInfo> previewSearch(String msgId, String postId, String searchType, String searchValue, String channelType) {
		MassSendListInfo ms = new MassSendListInfo();
		ms.setMSG_ID(msgId);
	    ms.setPOST_ID(postId);
	    ms.setCHANNEL_TYPE(channelType);
	    ms.targetListTable();
		return campaignMultiMapper.previewSearch(ms, searchType, searchValue);
	}

    /**
	 * Recepient Preview 대상자 중 회원 아이디와 동일한 데이터 가져오기
     * @param msgId  메시지 아아디
     * @param postId 포스트 아아디
     * @return {@link MassSendListInfo} Recepient Preview 대상자
     */
	@Override
	@ConvertTarget
	@DecryptAndMasking
	public List<MassSendListInfo> randomTargetListByMemberId(String msgId, String postId, String memberId, String channelType) {
		MassSendListInfo ms = new MassSendListInfo();
		ms.setMSG_ID(msgId);
	    ms.setPOST_ID(postId);
	    // MEMBER_ID narrows the preview to rows of that member.
	    ms.setMEMBER_ID(memberId);
	    ms.setCHANNEL_TYPE(channelType);
	    ms.targetListTable();
		return campaignMultiMapper.randomTargetListByMemberId(ms);
	}
	
}
