/*
 * MyBatis mapper that inserts send list rows and hard bounce errors from a SendListModel, and
 * reads test info for a send.
 */
package com.zaltelio.tms.manager.repository.dao;

import com.zaltelio.tms.manager.repository.model.SendListModel;

import java.util.HashMap;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ResultDao {

    int insertSendList(SendListModel sendListModel);
    int insertHardbounceErr(SendListModel sendListModel);

    /**
     * The send id is a String here. The result map holds one row keyed by the names the query
     * returns.
     */
    HashMap<String, Object> getTestMNInfo(@Param("sendId") String sendId);

}
