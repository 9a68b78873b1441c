package com.zaltelio.tms.batch.lotteDuty.service;

import com.zaltelio.tms.batch.lotteDuty.model.LotteMasterInfo;
import com.zaltelio.tms.batch.lotteDuty.model.TmsSendModel;

import java.util.List;

/**
 *<p>
 * 캠페인메세지 전송에 사용되는 기능
 * </P>
 *
 */
public interface LotteDutyCampautoSendService {
	
	/**
	 * 마스터 정보 조회
	 */
	public List<LotteMasterInfo> listMsterInfo();
	
	/**
	 * 캠페인 메세지 포스트ID 조회
	 */
	public List<TmsSendModel> listCampMsgPostId(TmsSendModel tmsSendModel);
	
	/**
	 * 마스터 정보 수정
	 */
	public int updateMasterInfo(LotteMasterInfo lotInfo);
	
	/**
	 * TMS 기본 정보 저장
	 */
	public TmsSendModel tmsSaveDefaultInfo(TmsSendModel tmsSendModel);
	
	/**
	 * TMS 메세지 저장
	 */
	public int insertTmsCampMsgInfo(TmsSendModel tmsSendModel);
	
	/**
	 * TMS 채널 저장
	 */
	public int insertTmsCampChnInfo(TmsSendModel tmsSendModel);
	
	/**
	 * SEND LIST 삭제
	 */
	public int deleteSendList(TmsSendModel tmsSendModel);
	
	/**
	 * SEND TEMP LIST 삭제
	 */
	public int deleteSendTempList(TmsSendModel tmsSendModel);
	
	/**
	 * 타겟정보 삭제
	 */
	public int deleteTmsCampTargetInfo(TmsSendModel tmsSendModel);
	
	/**
	 * 서버정보 삭제
	 */
	public int deleteTmsCampServerInfo(TmsSendModel tmsSendModel);
	
	/**
	 * 링크정보 삭제
	 */
	public int deleteTmsCampLinkInfo(TmsSendModel tmsSendModel);
	
	/**
	 * SEND TEMP LIST 등록
	 */
	public int insertSendTempList(TmsSendModel tmsSendModel);

	/**
	 * SEND LIST 등록
	 */
	public int insertSendList(TmsSendModel tmsSendModel);
	
	/**
	 * 타겟정보 등록
	 */
	public int insertTmsCampTargetInfo(TmsSendModel tmsSendModel);
	
	/**
	 * 타겟 ERROR 테이블에 데이터 생성
	 */
	public int insertTmsTargetErrorList(TmsSendModel tmsSendModel);
	
	/**
	 * 푸시 사용자 정보 조회
	 */
	public TmsSendModel getPushUserInfo(TmsSendModel tmsSendModel);
	
	/**
	 * 타겟정보 수정
	 */
	public int updateTmsCampTargetInfo(TmsSendModel tmsSendModel);
	
	/**
	 * TMS 서버정보 등록
	 */
	public int insertTmsTargetServer(TmsSendModel tmsSendModel);
	
	/**
	 * 스케쥴 정보 등록
	 */
	public int insertScheduleInfo(TmsSendModel tmsSendModel);
	
	/**
	 * 템플릿 코드 조회
	 */
	public String templateCodeInfo(String msgType);
	
}
