/*
 * Reads server status through ServerMgrMapper, either one server's status selected by a parameter
 * map or the whole server list, each as a single pass-through call with the result unchanged.
 */
package com.zaltelio.tms.service.impl.dashboard;

import com.zaltelio.tms.mapper.dashboard.ServerMgrMapper;
import com.zaltelio.tms.model.vo.StrdServerInfo;
import com.zaltelio.tms.service.dashboard.ServerMgrService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ServerMgrServiceImpl implements ServerMgrService {

    @Autowired ServerMgrMapper serverMgrMapper;

    @Override
    public StrdServerInfo selectServerStatus(Map<String, String> param) {
        return serverMgrMapper.selectServerStatus(param);
    }

    @Override
    public List<StrdServerInfo> selectServerList() {
        return serverMgrMapper.selectServerList();
    }

}
