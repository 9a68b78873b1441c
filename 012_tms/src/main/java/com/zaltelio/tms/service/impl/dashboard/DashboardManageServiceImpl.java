/*
 * Returns a page of the dashboard message list through one mapper call.
 */
package com.zaltelio.tms.service.impl.dashboard;

import com.zaltelio.tms.mapper.dashboard.DashboardManageMapper;
import com.zaltelio.tms.model.MessageInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;
import com.zaltelio.tms.service.dashboard.DashboardManageService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DashboardManageServiceImpl implements DashboardManageService {

    @Autowired
    DashboardManageMapper dashManageMapper;

    @Override
    public List<MessageInfo> msgList(PageInfo pageInfo, Map<String, String> param,
            TmsUserSession tmsUserSession) {
        // calculate gets the constant total 1 instead of a counted total, so no count query runs
        // and the paging values derive from one row; a null pageInfo throws.
        pageInfo.calculate(1);
        return dashManageMapper.msgList(pageInfo,param,tmsUserSession);
    }

}
