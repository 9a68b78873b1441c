/*
 * MyBatis mapper for daemon records: a list query filtered by a map, a single-record lookup by a
 * StrdDaemonInfo probe, and four updates that each return the affected row count.
 */
package com.zaltelio.tms.mapper.dashboard;

import com.zaltelio.tms.model.vo.StrdDaemonInfo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface DaemonListMapper {
    public List<StrdDaemonInfo> selectDaemonList(@Param("param") Map<String, String> paramMap);
    public StrdDaemonInfo selectDaemon(StrdDaemonInfo DaemonInfo);
    public int updateDaemonData(StrdDaemonInfo DaemonInfo);
    public int updateDaemon(StrdDaemonInfo DaemonInfo);
    public int updateFlag(StrdDaemonInfo DaemonInfo);
    public int updateIsAuto(StrdDaemonInfo DaemonInfo);
}
