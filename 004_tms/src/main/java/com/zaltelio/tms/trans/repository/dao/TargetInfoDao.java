/*
 * MyBatis mapper for target data: linked target queries, target DB connection info, A/B test info,
 * target counts and the TMS_TARGET_TEMP sequence. SendInfoDao and RealtimeDao extend it, so the
 * same statements are reached through those mappers.
 */
package com.zaltelio.tms.trans.repository.dao;

import com.zaltelio.tms.trans.repository.model.TmsABInfo;
import com.zaltelio.tms.trans.repository.model.TmsTargetDbInfo;
import com.zaltelio.tms.trans.repository.model.TmsTargetInfo;
import com.zaltelio.tms.trans.repository.model.TmsTargetLinkQueryInfo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TargetInfoDao {

    /**
     * Returns one query of the given type. The next method returns every matching one, so this one
     * needs exactly one matching row.
     */
    public TmsTargetLinkQueryInfo selectOneTargetLinkQueryInfo(@Param("TARGET_ID") long targetId, @Param("QUERY_TYPE") String queryType); 
    public List<TmsTargetLinkQueryInfo> selectTargetLinkUpdateQueryInfo(@Param("TARGET_ID") long targetId, @Param("QUERY_TYPE") String queryType);
    public List<TmsTargetLinkQueryInfo> selectTargetLinkQueryInfo(@Param("TARGET_ID") long targetId, @Param("TARGET_TYPE") String targetType);
    public TmsTargetLinkQueryInfo selectFileTargetLinkQueryInfo(long targetId);
    public TmsTargetInfo selectOneTargetInfo(@Param("TARGET_ID") long targetId);
    public TmsTargetDbInfo selectTargetDbInfo(@Param("DB_ID") int dbId);
    /**
     * Takes the target id first and the count second, the reverse order of
     * CommonSendInfoDao.updateTargetCount.
     */
    public int updateTargetCount(@Param("TARGET_ID") long target_id, @Param("TARGET_DS_COUNT") long cnt);

    /**
     * AB 테스트 정보를 구해옴
     * @param sendId 캠페인 ID
     * @return AB 테스트 정보
     */
    public List<TmsABInfo> selectAbTestInfo(@Param("SEND_ID") long sendId);

    public int selectTmsTargetTmpMaxGrpSeq(@Param("SEND_ID") long sendId);

    /**
     * The lower-case targetColumn key must match the placeholder name as written in the statement.
     */
    int updateDuplicationFilter(@Param("SEND_ID") long sendId, @Param("WORKDAY") String workday, @Param("targetColumn") String targetColumn);

    /**
     * These sequence calls have no parameters except setTmsTargetTempSeq, which passes the target
     * count under TARGET_COUNT.
     */
    long selectAllSequence();
    long selectTmsTargetTempSeqNextVal();
    long selectTmsTargetTempSeqCurrentVal();
    void setTmsTargetTempSeq(@Param("TARGET_COUNT") long targetCount);
}
