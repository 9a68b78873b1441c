package com.zaltelio.tms.model.targeting;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * <pre>
 * Class Name : TmsCampTargetInfo
 * Description : 캠페인대상작업정보 모델
 * </pre>
 */
@Data
@Accessors(chain=true)
public class TmsCampTargetInfo {
    // postId
    private String postId;
    // 메시지ID
    private String msgId;
    // 채널유형
    private String channelType;           
    // 대상유형
    private String targetType;      
    // 대상상태
    private String targetStatus;      
    // 업로드대상파일명
    private String targetFileName;     
    // 파일분리자
    private String targetFileDelim;                                     
    // 대상파일 인코딩
    private String targetFileEncoding;                       
    // 파일헤더플래그
    private String targetFileHeadFlag;                             
    // 대상DB ID
    private String targetDbId;
    // 타겟질의
    private String targetDbQuery;
    // where 정보
    private String whereInfo;
    // 다음타겟 사용여부
    private String nextTargetYn;
    // A/B Test 사용여부
    private String abTestYn;    
    // 개별고객발송 사용여부
    private String idTargetYn; 
    // 개별사이트발송 사용여부
    private String siteTargetYn;
    // 추출되는 타겟수
    private int targetCnt;       
    // 총대상고객수
    private int targetTotalCnt; 
    // 유효하지 않은 대상수
    private int filterInvalidCnt;
    // 오류 대상수
    private int filterErrorCnt;
    // 중복 대상수
    private int filterDeduplicationCnt;
    // 삭제된 고객수
    private int filterDelCnt;
    // 타겟소요시간
    private String runTime;
    // 타겟시작시간
    private String targetStart;
    // 타겟종료시간
    private String targetEnd;
    // 분할발송수
    private int schdCnt;
    // 캠페인명
    private String msgName;
    
    /**
     * Kept as a String with the generated getContinu and setContinu. Under the chained accessors
     * its setter returns this object, like every other setter here.
     */
    private String continu;
    // 앱 세션 시작일시
    private String appSessStart; 
    // 앱 세션 종료일시
    private String appSessEnd;
    
    // 발송 시작일시
    private String startDate;
    // 발송 종료일시
    private String endDate;
    
    private String regId;
    
    /**
     * The request, registration and update times are held as plain Strings, so this class checks
     * no date format and no ordering between them.
     */
    private String reqDate;
    
    private String regDate;
    
    private String uptDate;
    
    private String targetFileIdx;
    
    // 사이트고객 추가 여부
    private String addSiteUserYn;
    
    // 타겟 Platform 추출 여부
    private String usePlatform;
    
    // 최종 로그인 일시 추출 여부
    private String useLogin;
    
    // 제한 조건 조회 여부
    private String useCondition =  "N";
    
    /**
     * Lombok derives the accessor names from this field as spelled, giving getEncryptYN and
     * setEncryptYN rather than getEncryptYn. Renaming the field changes those names for every
     * caller and property mapping.
     */
    private String encryptYN;
    
    private String deduplicationYn;   
    
    /**
     * Held as a String, so sequence values are compared as text here, not as numbers.
     */
    private String seqNo;
    
    private String audienceSeq;
    
    
}
