package com.zaltelio.tms.service.impl.automation;

import com.zaltelio.tms.common.DynamicDatabaseDao;
import com.zaltelio.tms.common.security.ZaltelioDecryptor;
import com.zaltelio.tms.common.util.FileUtil;
import com.zaltelio.tms.common.util.SiteUtil;
import com.zaltelio.tms.mapper.TmsAutoLinkInfoMapper;
import com.zaltelio.tms.mapper.TmsAutoSchdInfoMapper;
import com.zaltelio.tms.mapper.automation.AutoSpotSendListMapper;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.automation.TmsAutoQryInfo;
import com.zaltelio.tms.model.automation.TmsAutoSpotSendListInfo;
import com.zaltelio.tms.model.system.TmsSysCodeInfo;
import com.zaltelio.tms.model.vo.AutoListInfo;
import com.zaltelio.tms.model.vo.AutoPreviewInfo;
import com.zaltelio.tms.model.vo.EntityMap;
import com.zaltelio.tms.model.vo.TmsUserSession;
import com.zaltelio.tms.service.automation.AutoSpotSendListService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 자동화 Spot 발송 List 서비스 구현
 */
@Service
public class AutoSpotSendListServiceImpl implements AutoSpotSendListService {
    /** logger */
    private static final Logger log = LoggerFactory.getLogger(AutoSpotSendListServiceImpl.class);

    /** spot 발송 목록 관련 sql */
    @Autowired
    AutoSpotSendListMapper autoSpotSendListMapper;

    @Autowired
    TmsAutoSchdInfoMapper tmsAutoSchdInfoMapper;

    /** tms autolink info query 실행 */
    @Autowired
    TmsAutoLinkInfoMapper tmsAutoLinkInfoMapper;

    @Autowired
    DynamicDatabaseDao dynamicDao;

    /** auto service content path */
    @Value("${auto.content.path}")
    private String autoContentPath;

    /** db repository 용 암호화 키 */
    @Value("${db.enc.key:#{null}}")
    String encKey;

    /**
     * 발송 list 조회
     * @param pageInfo 페이징 정보
     * @param param 검색 정보
     * @return lst TMS_AUTO_SPOT_SEND_LIST_INFO 조회 데이터
     */
    @Override
    public List<TmsAutoSpotSendListInfo> selectSpotSendList(PageInfo pageInfo, Map<String,String> param, TmsUserSession tmsUserSession) {
        // The page total is computed from the same param and session filter before the list is
        // fetched.
        pageInfo.calculate(selectSpotSendListTotal(param, tmsUserSession));
        return autoSpotSendListMapper.selectSpotSendList(pageInfo, param, tmsUserSession);
    }

    /**
     * 발송 list Count
     * @param param 검색 정보
     * @return int 자동 조회 data 전체 수
     */
    @Override
    public int selectSpotSendListTotal(Map<String, String> param, TmsUserSession tmsUserSession) {
        return autoSpotSendListMapper.selectSpotSendListTotal(param, tmsUserSession);
    }
    /**
     * 자동화 spot 발송 contents 정보 조회
     * @param param 조회 정보 map
     * @return Map 조회 contents 결과
     */
    @Override
    public Map<String, String> autoSpotSendInfo(Map<String, String> param) {
        return autoSpotSendListMapper.autoSpotSendInfo(param);
    }

    /**
     * 자동화 spot 발송 channel type별 대상자수 조회
     * @param param 조회 정보 map
     * @return List 채널별 대상자수 결과
     */
    @Override
    public List<EntityMap> autoSpotMailSendTargetCount(Map<String, String> param) {
        List<EntityMap> targetList = new ArrayList<>();
        EntityMap entityMap = new EntityMap();
        entityMap.putAll(param);
        // Each returned query row carries its own connection details and a select statement whose
        // rows are counted.
        List<TmsAutoQryInfo> dsInfoList = autoSpotSendListMapper.autoSpotMsgQueryInfo(entityMap);

        try{
            for(TmsAutoQryInfo dsInfo : dsInfoList){
                try {
                    // A password that fails to decrypt is only logged, and the connection is then
                    // attempted with the stored value.
                    dsInfo.setQueryPswd(ZaltelioDecryptor.decrypt(dsInfo.getQueryPswd(), encKey));
                }catch (Exception ee){
                    log.error("Exception", ee);
                }
                DataSource ds = dynamicDao.createDataSource(dsInfo.getQueryDbDriver(),dsInfo.getQueryDbUrl(),dsInfo.getQueryUid(),dsInfo.getQueryPswd());
                // The stored select is wrapped as a subquery, so any valid select is counted the
                // same way.
                String query = "select count(1) targetCnt from ("+dsInfo.getQuerySelect()+") A ";
                Map<String,Object> result = dynamicDao.queryForMap(query, ds);
                EntityMap tempMap = new EntityMap();
                tempMap.put("CHANNEL_TYPE" , dsInfo.getChannelType());
                tempMap.put("USE_YN" , dsInfo.getUseYn());
                // The count is read under the upper-case key "TARGETCNT", which relies on the
                // driver returning the column alias in upper case.
                tempMap.put("TARGETCNT" , result.get("TARGETCNT"));
                targetList.add(tempMap);
            }
        }catch(Exception e){
            log.error("Exception", e);
        }

        return targetList;
    }

    /**
     * 자동화 spot 발송 스케줄 등록
     * @param param 등록 정보 map
     * @return int 생성된 시퀀스 값
     */
    @Override
    public int insertAutoScheduleInfo(Map<String, String> param) {
        EntityMap entityMap = new EntityMap();
        entityMap.putAll(param);

        autoSpotSendListMapper.insertAutoScheduleInfo(entityMap);

        // NEW_SEQNO is expected to be written back into the map by the insert statement.
        return entityMap.getInt("NEW_SEQNO");
    }

    /**
     * 자동화 spot 발송 시퀀스 조회
     * @param param 조회 정보 map
     * @return String 시퀀스 결과 값
     */
    @Override
    public String selectAutoScheduleInfo(Map<String, String> param) {
        EntityMap entityMap = new EntityMap();
        entityMap.putAll(param);

        String returnResult = null;
        returnResult = autoSpotSendListMapper.selectAutoScheduleInfo(entityMap);

        return  returnResult;
    }

    /**
     * 코드 정보 조회
     * @return List 조회 contents 결과
     */
    @Override
    public List<TmsSysCodeInfo> selectMsgTypeList() {
        return autoSpotSendListMapper.selectMsgTypeList();
    }


    /**
     * spot 발송 메시지 미리보기 조회
     * @param autoListInfo 자동화 spot 발송 단건 정보 하나
     */
    @Override
    public AutoPreviewInfo targetAutopreView (AutoListInfo autoListInfo) {

        AutoPreviewInfo autoPreview = autoSpotSendListMapper.targetAutopreView(autoListInfo);

        try {

            // Content that starts with "https" is fetched through the HTTPS reader; every other
            // value goes through readUrl. A read failure is logged and the stored value is
            // returned unchanged.
            if( autoPreview.getContents().startsWith("https") ) {
                autoPreview.setContents(FileUtil.readUrlForHttps(autoPreview.getContents()));
            } else {
                autoPreview.setContents(FileUtil.readUrl(autoPreview.getContents()));
            }


        } catch (IOException e) {
            log.error("Exception", e);
        }
        return autoPreview;
    }


    /**
     * push 컨텐츠의 링크 url 등록
     * @param insertedSeqNo 생성된 스케줄 시퀀스 번호
     * @throws Exception 링크 등록 실패 시
     */
    @Override
    public void insertPushClickUrl(int insertedSeqNo) throws Exception {
        String pushContentFilePath = tmsAutoSchdInfoMapper.selectTodaySchdContentBySeqNo(insertedSeqNo);
        String[] splitPushContentFilePath = pushContentFilePath.split("/");

        // Only the file name at the end of the stored path is kept, and it is read from the
        // configured content directory.
        String pushContent = FileUtil.readLocal(autoContentPath + "/" + splitPushContentFilePath[splitPushContentFilePath.length - 1]);

        //splitPushContent[0] : Push 팝업 내용
        //splitPushContent[1] : app in msg 팝업 내용
        String []splitPushContent = pushContent.split("/\\*\\*PUSH_DELIM\\*\\*/");

        // Content without exactly one PUSH_DELIM separator registers no links and returns quietly.
        if(splitPushContent.length != 2) {
            return;
        }

        String pushPopupContent = splitPushContent[0];
        String inAppMsg = splitPushContent[1];

        Map<Integer, String> popupContentLinkUrl = SiteUtil.getLinkFromHtml(pushPopupContent);
        Map<Integer, String> inAppMsgLinkUrl = SiteUtil.getLinkFromHtml(inAppMsg);

        int clickInsertCnt = 0;

        for(int i = 1 ; i <= popupContentLinkUrl.size() ; i++) {
            // Link codes are numbered from P01 for the popup and from M01 for the in-app message;
            // the keys read are 1 to size, so the link map is expected to hold consecutive keys
            // starting at 1.
            clickInsertCnt = tmsAutoLinkInfoMapper.insertLinkInfo(insertedSeqNo, "P"+String.format("%02d", i), popupContentLinkUrl.get(i));
            if(clickInsertCnt == 0) {
                // An insert that changes no row aborts the method, and links inserted before it
                // are not removed here.
                throw new Exception("Click Url Insert Fail Exception");
            }
        }

        for(int i = 1 ; i <= inAppMsgLinkUrl.size() ; i++) {
            clickInsertCnt = tmsAutoLinkInfoMapper.insertLinkInfo(insertedSeqNo, "M"+String.format("%02d", i), inAppMsgLinkUrl.get(i));
            if(clickInsertCnt == 0) {
                throw new Exception("Click Url Insert Fail Exception");
            }
        }
    }
}
