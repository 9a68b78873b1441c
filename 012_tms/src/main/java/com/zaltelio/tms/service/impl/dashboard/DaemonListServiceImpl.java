/*
 * Passes daemon list reads and updates straight to DaemonListMapper, one mapper call per method,
 * with no checks or changes to arguments or results.
 */
package com.zaltelio.tms.service.impl.dashboard;

import com.zaltelio.tms.mapper.dashboard.DaemonListMapper;
import com.zaltelio.tms.model.vo.StrdDaemonInfo;
import com.zaltelio.tms.service.dashboard.DaemonListService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DaemonListServiceImpl implements DaemonListService {

    @Autowired DaemonListMapper daemonListMapper;

    /**
     * The filter map goes to the mapper unchanged; which keys matter is decided by the mapper
     * query.
     */
    @Override
    public List<StrdDaemonInfo> selectDaemonList(Map<String, String> param) {
        return daemonListMapper.selectDaemonList(param);
    }

    @Override
    public StrdDaemonInfo selectDaemon(StrdDaemonInfo strdDaemonInfo) {
        return daemonListMapper.selectDaemon(strdDaemonInfo);
    }

    /**
     * Each update method returns the mapper's int result as is, with no check that any row
     * changed.
     */
    @Override
    public int updateDaemonData(StrdDaemonInfo strdDaemonInfo) {
        return daemonListMapper.updateDaemonData(strdDaemonInfo);
    }

    @Override
    public int updateDaemon(StrdDaemonInfo strdDaemonInfo) {
        return daemonListMapper.updateDaemon(strdDaemonInfo);
    }

    @Override
    public int updateFlag(StrdDaemonInfo strdDaemonInfo) {
        return daemonListMapper.updateFlag(strdDaemonInfo);
    }

    @Override
    public int updateIsAuto(StrdDaemonInfo strdDaemonInfo) {
        return daemonListMapper.updateIsAuto(strdDaemonInfo);
    }

}
