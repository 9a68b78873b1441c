/*
 * MyBatis mapper that reads SendListModel rows with no parameters and writes ResultWebModel
 * results through an insert and a flag update, each returning an int.
 */
package com.zaltelio.tms.manager.custom.repository.dao;

import com.zaltelio.tms.manager.custom.repository.model.ResultWebModel;
import com.zaltelio.tms.manager.repository.model.SendListModel;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ResultSendListDao {

	List<SendListModel>  resultSendList();

	int insertSendListResult(ResultWebModel resultWebModel);


	int updateSendListFlagCheck(ResultWebModel result);
	
}
