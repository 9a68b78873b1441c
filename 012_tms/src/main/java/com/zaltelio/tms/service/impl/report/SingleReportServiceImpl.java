package com.zaltelio.tms.service.impl.report;

import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.mapper.report.SingleReportMapper;
import com.zaltelio.tms.service.report.SingleReportService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Single campaign report service. Each one-argument overload passes a null postId, meaning the
 * query is scoped by msgId alone.
 */
@Service
public class SingleReportServiceImpl implements SingleReportService{

    @Autowired
    SingleReportMapper singleReportMapper;

    /**
     * @Description 보고서 캠페인명,메세지명 정보
     * @param msgId
     * @return 보고서 캠페인명,메세지명 정보
     */
    @Override
    public Map<String, Object> getCampMsgName(String msgId) {
        // A null postId keeps the lookup at the message level.
        return singleReportMapper.getCampMsgName(msgId, null);
    }

    /**
     * @Description 보고서 캠페인명,메세지명 정보
     * @param msgId
     * @return 보고서 캠페인명,메세지명 정보
     */
    @Override
    public Map<String, Object> getCampMsgName(String msgId, String postId) {
        // A non-null postId narrows the result to that post.
        return singleReportMapper.getCampMsgName(msgId, postId);
    }

    /**
     * @Description 보고서 메세지 정보
     * @param msgId
     * @return 보고서 메세지 정보
     */
    @Override
    public Map<String, Object> getSingleCampMsgInfo(String msgId) {
        return singleReportMapper.getSingleCampMsgInfo(msgId, null);
    }

    /**
     * @Description 보고서 메세지 정보
     * @param msgId
     * @return 보고서 메세지 정보
     */
    @Override
    public Map<String, Object> getSingleCampMsgInfo(String msgId, String postId) {
        return singleReportMapper.getSingleCampMsgInfo(msgId, postId);
    }


    /**
     * @Description 디바이스 오픈 리스트
     * @param msgId
     * @return 디바이스 오픈 리스트
     */
    @Override
    public List<Map<String, Object>> getSingleCampDeviceOpenList(String msgId) {
        // Same convention: null postId means the whole message.
        return singleReportMapper.getSingleCampDeviceOpenList(msgId, null);
    }

    /**
     * @Description 디바이스 오픈 리스트
     * @param msgId
     * @return 디바이스 오픈 리스트
     */
    @Override
    public List<Map<String, Object>> getSingleCampDeviceOpenList(String msgId, String postId) {
        return singleReportMapper.getSingleCampDeviceOpenList(msgId, postId);
    }


    /**
     * @Description 디바이스 클릭 리스트
     * @param msgId
     * @return 디바이스 클릭 리스트
     */
    @Override
    public List<Map<String, Object>> getSingleCampDeviceClickList(String msgId) {
        return singleReportMapper.getSingleCampDeviceClickList(msgId, null);
    }

    /**
     * @Description 디바이스 클릭 리스트
     * @param msgId
     * @return 디바이스 클릭 리스트
     */
    @Override
    public List<Map<String, Object>> getSingleCampDeviceClickList(String msgId, String postId) {
        return singleReportMapper.getSingleCampDeviceClickList(msgId, postId);
    }


    /**
     * @Description 모바일 오픈 리스트
     * @param msgId
     * @return 모바일 오픈 리스트
     */
    @Override
    public List<Map<String, Object>> getSingleCampMobileOpenList(String msgId) {
        return singleReportMapper.getSingleCampMobileOpenList(msgId, null);
    }

    /**
     * @Description 모바일 오픈 리스트
     * @param msgId
     * @return 모바일 오픈 리스트
     */
    @Override
    public List<Map<String, Object>> getSingleCampMobileOpenList(String msgId, String postId) {
        return singleReportMapper.getSingleCampMobileOpenList(msgId, postId);
    }


    /**
     * @Description 모바일 클릭 리스트
     * @param msgId
     * @return 모바일 클릭 리스트
     */
    @Override
    public List<Map<String, Object>> getSingleCampMobileClickList(String msgId) {
        return singleReportMapper.getSingleCampMobileClickList(msgId, null);
    }

    /**
     * @Description 모바일 클릭 리스트
     * @param msgId
     * @return 모바일 클릭 리스트
     */
    @Override
    public List<Map<String, Object>> getSingleCampMobileClickList(String msgId, String postId) {
        return singleReportMapper.getSingleCampMobileClickList(msgId, postId);
    }


    /**
     * @Description 일별 오픈 리스트
     * @param msgId
     * @param orderBy
     * @param size
     * @return 일별 오픈 리스트
     */
    @Override
    public List<Map<String, Object>> getSingleCampTrackingDailyOpen(String msgId, String orderBy, int size) {
        // orderBy and size are passed through unchanged; this layer does not check them.
        return singleReportMapper.getSingleCampTrackingDailyOpen(msgId, null, orderBy, size);
    }

    /**
     * @Description 일별 오픈 리스트
     * @param msgId
     * @param orderBy
     * @param size
     * @return 일별 오픈 리스트
     */
    @Override
    public List<Map<String, Object>> getSingleCampTrackingDailyOpen(String msgId, String postId, String orderBy, int size) {
        return singleReportMapper.getSingleCampTrackingDailyOpen(msgId, postId, orderBy, size);
    }


    /**
     * @Description 일별 클릭 리스트
     * @param msgId
     * @param orderBy
     * @param size
     * @return 일별 클릭 리스트
     */
    @Override
    public List<Map<String, Object>> getSingleCampTrackingDailyClick(String msgId, String orderBy, int size) {
        return singleReportMapper.getSingleCampTrackingDailyClick(msgId, null, orderBy, size);
    }

    /**
     * @Description 일별 클릭 리스트
     * @param msgId
     * @param orderBy
     * @param size
     * @return 일별 클릭 리스트
     */
    @Override
    public List<Map<String, Object>> getSingleCampTrackingDailyClick(String msgId, String postId, String orderBy, int size) {
        return singleReportMapper.getSingleCampTrackingDailyClick(msgId, postId, orderBy, size);
    }


    /**
     * @Description 시간별 오픈 리스트
     * @param msgId
     * @return 시간별 오픈 리스트
     */
    @Override
    public List<Map<String, Object>> getSingleCampTrackingHourlyOpen(String msgId) {
        return singleReportMapper.getSingleCampTrackingHourlyOpen(msgId, null);
    }

    /**
     * @Description 시간별 오픈 리스트
     * @param msgId
     * @return 시간별 오픈 리스트
     */
    @Override
    public List<Map<String, Object>> getSingleCampTrackingHourlyOpen(String msgId, String postId) {
        return singleReportMapper.getSingleCampTrackingHourlyOpen(msgId, postId);
    }




    /**
     * @Description 시간별 클릭 리스트
     * @param msgId
     * @return 시간별 클릭 리스트
     */
    @Override
    public List<Map<String, Object>> getSingleCampTrackingHourlyClick(String msgId) {
        return singleReportMapper.getSingleCampTrackingHourlyClick(msgId, null);
    }

    /**
     * @Description 시간별 클릭 리스트
     * @param msgId
     * @return 시간별 클릭 리스트
     */
    @Override
    public List<Map<String, Object>> getSingleCampTrackingHourlyClick(String msgId, String postId) {
        return singleReportMapper.getSingleCampTrackingHourlyClick(msgId, postId);
    }

    /**
     * @Description 에러 리스트
     * @param msgId
     * @param channelType
     * @return 에러 리스트
     */
    @Override
    public List<Map<String, Object>> getErrorCntList(String msgId, String channelType) {
        // Delegates with a null postId, so the send list table is resolved from msgId.
        return this.getErrorCntList(msgId, null, channelType);
    }



    /**
     * @Description 에러 리스트
     * @param msgId
     * @param channelType
     * @return 에러 리스트
     */
    @Override
    public List<Map<String, Object>> getErrorCntList(String msgId, String postId, String channelType) {
        String listTable = null;
        // The table name comes from postId when one is given, otherwise from msgId. An empty
        // postId counts as absent, yet it is still passed to the mapper unchanged.
        if(StringUtils.isEmpty(postId)) {
            listTable = StringUtils.getSendListTable(msgId);
        } else {
            listTable = StringUtils.getSendListTable(postId);
        }

        return singleReportMapper.getErrorCntList(msgId, postId, listTable, channelType);
    }

    /**
     * @Description 클릭 수
     * @param msgId
     * @return 클릭 수
     */
    @Override
    public List<Map<String, Object>> getChnClickViewInfo(String msgId) {
        // This lookup has no postId variant; it is scoped by msgId only.
        return singleReportMapper.getChnClickViewInfo(msgId);
    }

    /**
     * @Description 클릭 리스트 by postId
     * @param postId
     * @return 클릭 리스트
     */
    @Override
    public List<Map<String, Object>> getClickListByPostId(String postId) {
        // Unlike the methods above, these two are keyed only by postId.
        return singleReportMapper.getClickListByPostId(postId);
    }

    /**
     * @Description 클릭 합계 by postId
     * @param postId
     * @return 클릭 합계
     */
    @Override
    public Map<String, Object> getClickSumByPostId(String postId) {
        return singleReportMapper.getClickSumByPostId(postId);
    }
}
