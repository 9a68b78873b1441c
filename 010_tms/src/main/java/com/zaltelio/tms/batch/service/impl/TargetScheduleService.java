/*
 * Supplies TargetSchedule rows to a scheduler through an injected SELECT and sets a schedule's
 * status by message id through an injected UPDATE. It keeps an in-memory running flag per key. The
 * two SQL strings must be set through the setters before use. isCanceled always returns false, so
 * callers never see a cancellation from this class.
 */
package com.zaltelio.tms.batch.service.impl;

import com.zaltelio.tms.batch.domain.TargetSchedule;
import com.zaltelio.tms.batch.service.ScheduleService;
import com.zaltelio.tms.constrants.ChannelType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class TargetScheduleService implements ScheduleService<TargetSchedule> {

    private static final Logger log = LoggerFactory.getLogger(TargetScheduleService.class);

    /**
     * A concurrent map so that scheduler threads can read and set flags by key. Entries are
     * overwritten but never removed here.
     */
    ConcurrentHashMap<String, Boolean> runningScheduleMap = new ConcurrentHashMap<String, Boolean>();

    private String selectSchedule;
    private String updateSchedule;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public boolean isRunning(String key) {
        // A key that was never set yields null, which is reported as not running instead of being
        // unboxed.
        Boolean isRun = runningScheduleMap.get(key);
        if(isRun == null) {
            return false;
        }else {
            return isRun;
        }
    }

    @Override
    public void setRunning(String id, boolean isRun) {
        runningScheduleMap.put(id, isRun);
    }

    @Override
    public List<TargetSchedule> getScheduleList(Object[] params) {
        // One TargetSchedule per row. The params fill the placeholders of selectSchedule in order.
        return jdbcTemplate.query(selectSchedule, new RowMapper<TargetSchedule>() {
            @Override
            public TargetSchedule mapRow(ResultSet rs, int rowNum) throws SQLException {
                TargetSchedule schedule = new TargetSchedule();
                schedule.setPostId(rs.getString("POST_ID"));
                schedule.setChannelType(ChannelType.valueOfCode(rs.getString("CHN_TYPE")));
                schedule.setTargetType(rs.getString("TARGET_TYPE"));
                schedule.setMsgId(rs.getString("MSG_ID"));
                schedule.setDeduplicationYn(rs.getString("DEDUPLICATION_YN"));

                // The toString call is guarded so it runs only when debug logging is on.
                if(log.isDebugEnabled()) log.debug("target schedule : {}", schedule.toString());

                return schedule;
            }
        }, params);
    }

    @Override
    public int updateScheduleStatus(String msgId, String status) {
        // Binds status before msgId, matching the UPDATE's placeholder order. Returns 0 when no
        // row has that message id.
        int cnt = jdbcTemplate.update(updateSchedule, status, msgId);
        log.info("update schedule status [msgId:{}, status:{}, uptCnt:{}]", msgId, status, cnt);
        return cnt;
    }

    @Override
    public List<TargetSchedule> getScheduleList() {
        // An empty argument array, for a SELECT without placeholders.
        return getScheduleList(new Object[] {});
    }

    @Override
    public boolean isCanceled(String key) {
        return false;
    }

    public void setSelectSchedule(String selectSchedule) {
        this.selectSchedule = selectSchedule;
    }

    public void setUpdateSchedule(String updateSchedule) {
        this.updateSchedule = updateSchedule;
    }


}
