/*
 * MyBatis mapper for resend jobs that reads resends by job status, reads one resend's targets and
 * sets its job status. It also inherits every schedule and send statement.
 */
package com.zaltelio.tms.dataschd.repository.dao;

import com.zaltelio.tms.dataschd.repository.model.TmsResendInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsResendTarget;

import java.sql.SQLException;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ResendInfoDao  extends SchdInfoDao, SendInfoDao {

    public List<TmsResendInfo> selectResendInfo(@Param("JOB_STATUS") String jobStatus) throws SQLException;
    public List<TmsResendTarget> selectResendTarget(@Param("RESEND_ID") int resendId) throws SQLException;
    /**
     * Returns the affected row count; zero means no resend matched.
     */
    public int updateResendInfoJobStatus(@Param("RESEND_ID") int resendId, @Param("JOB_STATUS") String jobStatus) throws SQLException;
}
