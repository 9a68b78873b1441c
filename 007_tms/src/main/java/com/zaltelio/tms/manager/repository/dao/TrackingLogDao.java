/*
 * MyBatis mapper that writes a tracking row from either a SendListModel or a TrackingVo.
 */
package com.zaltelio.tms.manager.repository.dao;

import com.zaltelio.tms.manager.repository.model.SendListModel;
import com.zaltelio.tms.manager.repository.model.TrackingVo;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TrackingLogDao {
    
    int insertSendListTracking(SendListModel sendListModel);
    
    /**
     * MyBatis keys mapped statements by method name, so both overloads run the one
     * insertSendListTracking statement. Its placeholders must be properties that both types
     * provide.
     */
    int insertSendListTracking(TrackingVo trackingVo);

}
