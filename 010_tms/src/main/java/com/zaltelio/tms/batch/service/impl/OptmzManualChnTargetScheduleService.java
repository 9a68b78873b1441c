/*
 * Supplies OptmzSchedule rows to a scheduler through an injected SELECT and sets a row's status
 * through an injected UPDATE. It also keeps an in-memory running flag per key that callers read
 * and write between runs. Both SQL strings arrive through the setters and must be set before
 * getScheduleList or updateScheduleStatus is called. isCanceled always answers false.
 */
package com.zaltelio.tms.batch.service.impl;

import com.zaltelio.tms.batch.domain.OptmzSchedule;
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

public class OptmzManualChnTargetScheduleService implements ScheduleService<OptmzSchedule> {

    private static final Logger log = LoggerFactory.getLogger(OptmzManualChnTargetScheduleService.class);

    /**
     * Shared between threads and keyed by schedule key. A key that was never set reads as not
     * running. This class never removes entries, so a finished key stays in the map with the value
     * false.
     */
    ConcurrentHashMap<String, Boolean> runningScheduleMap = new ConcurrentHashMap<String, Boolean>();

    private String selectSchedule;
    private String updateSchedule;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public boolean isRunning(String key) {
        // get returns null for an unknown key, and unboxing that null would throw, hence the
        // explicit check.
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
    public List<OptmzSchedule> getScheduleList(Object[] params) {

        // Each result row becomes one OptmzSchedule. The params are bound in order to the
        // placeholders of selectSchedule.
        List<OptmzSchedule> list = jdbcTemplate.query(selectSchedule, new RowMapper<OptmzSchedule>() {
            @Override
            public OptmzSchedule mapRow(ResultSet rs, int rowNum) throws SQLException {
                OptmzSchedule schedule = new OptmzSchedule();
                schedule.setPPostId(rs.getString("P_POST_ID"));
                schedule.setPostId(rs.getString("POST_ID"));
                schedule.setOptmzTargetType(rs.getString("TARGET_TYPE"));
                schedule.setMsgId(rs.getString("MSG_ID"));
                schedule.setJobStatus(rs.getString("JOB_STATUS"));
                // The CHN_TYPE code is mapped to a ChannelType constant before it is stored.
                schedule.setChannelType(ChannelType.valueOfCode(rs.getString("CHN_TYPE")));
                schedule.setStepApprovalUseYn(rs.getString("STEP_APPROVAL_USE_YN"));
                return schedule;
            }
        }, params);

        return list;
    }

    @Override
    public int updateScheduleStatus(String key, String status) {
        // Binds status first and key second, so the UPDATE text must place its status placeholder
        // before its key placeholder. Returns the number of affected rows, which is 0 when no row
        // matches the key.
        int cnt = jdbcTemplate.update(updateSchedule, status, key);
        log.info("update schedule status [key:{}, status:{}, uptCnt:{}]", key, status, cnt);
        return cnt;
    }

    @Override
    public List<OptmzSchedule> getScheduleList() {
        // An empty argument array suits a SELECT with no placeholders.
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
