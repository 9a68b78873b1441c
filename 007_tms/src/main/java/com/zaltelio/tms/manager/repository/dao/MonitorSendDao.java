/*
 * MyBatis mapper for per-daemon send monitoring records. Records are keyed by send id, schedule
 * id, target sequence and daemon type.
 */
package com.zaltelio.tms.manager.repository.dao;

import com.zaltelio.tms.manager.repository.model.MonitorSendModel;
import com.zaltelio.tms.manager.repository.model.SprocInfo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MonitorSendDao {
    
    /**
     * All nine values bind by name. The target sequence, daemon fields, data fields and processing
     * date are all passed as Strings.
     */
    int insertMoniteSend(@Param("SEND_ID") long sendId,
            @Param("SCHD_ID") long schdId,
            @Param("TARGET_SEQ") String targetSeq, @Param("DAEMON_TYPE") String daemonType,
            @Param("DAEMON_ID") String daemonId, @Param("PROC_STATE") String procState,
            @Param("DATA_INPUT") String dataInput, @Param("DATA_OUTPUT") String dataOutput,
            @Param("PROC_DATE") String procDate);
    /**
     * This and the next two inserts take the same SprocInfo object. Each runs its own mapped
     * statement.
     */
    int insertSentInfoOfCtSproc(SprocInfo sprocInfo);
    int insertSentInfoOfMpsSproc(SprocInfo sprocInfo);      
    int insertSentInfoOfMpeSproc(SprocInfo sprocInfo);      
    
    /**
     * Uses the same four key values as insertMoniteSend, without the state and data fields. The
     * int is whatever the mapped query yields.
     */
    int checkAlreadyRecord(@Param("SEND_ID") long sendId,
            @Param("SCHD_ID") long schdId,
            @Param("TARGET_SEQ") String targetSeq,
            @Param("DAEMON_TYPE") String daemonType);

    /**
     * Narrows to one target sequence within a send and schedule. Daemon type is not a key here, so
     * several rows can come back.
     */
    List<MonitorSendModel> selectMoniteSendByTargetSeq(@Param("SEND_ID") long sendId,
            @Param("SCHD_ID") long schdId,
            @Param("TARGET_SEQ") String targetSeq);
    
    /**
     * Returns target sequences as Strings for one send and schedule.
     */
    List<String> selectTargetSeqBySchdId(@Param("SEND_ID") long sendId,
            @Param("SCHD_ID") long schdId);  



    
}
