/*
 * Exposes the lotteDutySQL mapper statements that read master records and write, update or remove
 * campaign sending data. Each method passes a LotteMasterInfo, a TmsSendModel or a template code
 * straight to MyBatis. Every method is a one-line call on the shared injected SqlSession. Insert,
 * update and delete methods return the affected row count, and select methods return the mapped
 * result. The class sets no call order, so pairing deletes with later re-inserts of send lists or
 * target info is up to the caller.
 */
package com.zaltelio.tms.batch.lotteDuty.dao;

import com.zaltelio.tms.batch.lotteDuty.model.LotteMasterInfo;
import com.zaltelio.tms.batch.lotteDuty.model.TmsSendModel;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class LotteDutyDao
{
	
	@Autowired
	private SqlSession sqlSessionTemplate;
	
	/**
	 * No parameter object is passed, so the statement's own SQL decides which master rows come
	 * back. MyBatis returns an empty list, not null, when nothing matches.
	 */
	public List<LotteMasterInfo> listMsterInfo()
	{
		return sqlSessionTemplate.selectList("lotteDutySQL.listMsterInfo");
	}

	public List<TmsSendModel> listCampMsgPostId(TmsSendModel tmsSendModel)
	{
		return sqlSessionTemplate.selectList("lotteDutySQL.listCampMsgPostId", tmsSendModel);
	}	

	public int updateMasterInfo(LotteMasterInfo lotteMasterInfo)
	{
		return sqlSessionTemplate.update("lotteDutySQL.updateMasterInfo", lotteMasterInfo);
	}
	
	public int insertTmsCampMsgInfo(TmsSendModel tmsSendModel)
	{
		return sqlSessionTemplate.insert("lotteDutySQL.insertTmsCampMsgInfo", tmsSendModel);
	}

	public int insertTmsCampChnInfo(TmsSendModel tmsSendModel)
	{
		return sqlSessionTemplate.insert("lotteDutySQL.insertTmsCampChnInfo", tmsSendModel);
	}
	
	public int deleteSendList(TmsSendModel tmsSendModel)
	{
		return sqlSessionTemplate.delete("lotteDutySQL.deleteSendList", tmsSendModel);
	}	
	
	public int deleteSendTempList(TmsSendModel tmsSendModel)
	{
		return sqlSessionTemplate.delete("lotteDutySQL.deleteSendTempList", tmsSendModel);
	}	

	public int deleteTmsCampTargetInfo(TmsSendModel tmsSendModel)
	{
		return sqlSessionTemplate.delete("lotteDutySQL.deleteTmsCampTargetInfo", tmsSendModel);
	}	

	public int deleteTmsCampServerInfo(TmsSendModel tmsSendModel)
	{
		return sqlSessionTemplate.delete("lotteDutySQL.deleteTmsCampServerInfo", tmsSendModel);
	}	

	public int deleteTmsCampLinkInfo(TmsSendModel tmsSendModel)
	{
		return sqlSessionTemplate.delete("lotteDutySQL.deleteTmsCampLinkInfo", tmsSendModel);
	}

	public int insertSendTempList(TmsSendModel tmsSendModel)
	{
		return sqlSessionTemplate.insert("lotteDutySQL.insertSendTempList", tmsSendModel);
	}	

	public int insertSendList(TmsSendModel tmsSendModel)
	{
		return sqlSessionTemplate.insert("lotteDutySQL.insertSendList", tmsSendModel);
	}	

	public int insertTmsCampTargetInfo(TmsSendModel tmsSendModel)
	{
		return sqlSessionTemplate.insert("lotteDutySQL.insertTmsCampTargetInfo", tmsSendModel);
	}	

	public int insertTmsTargetErrorList(TmsSendModel tmsSendModel)
	{
		return sqlSessionTemplate.insert("lotteDutySQL.insertTmsTargetErrorList", tmsSendModel);
	}	

	
	/**
	 * MyBatis selectOne returns null when no row matches and throws TooManyResultsException when
	 * more than one row comes back, so callers must handle both cases.
	 */
	public TmsSendModel getPushUserInfo(TmsSendModel tmsSendModel)
	{
		return sqlSessionTemplate.selectOne("lotteDutySQL.getPushUserInfo", tmsSendModel);
	}	

	public int updateTmsCampTargetInfo(TmsSendModel tmsSendModel)
	{
		return sqlSessionTemplate.update("lotteDutySQL.updateTmsCampTargetInfo", tmsSendModel);
	}	
	
	public int insertTmsTargetServer(TmsSendModel tmsSendModel)
	{
		return sqlSessionTemplate.insert("lotteDutySQL.insertTmsTargetServer", tmsSendModel);
	}

	public int insertScheduleInfo(TmsSendModel tmsSendModel)
	{
		return sqlSessionTemplate.insert("lotteDutySQL.insertScheduleInfo", tmsSendModel);
	}	


	/**
	 * The result is read as a single String, so the statement must select exactly one column. It
	 * is null when the template code has no row, and it throws if several rows match.
	 */
	public String templateCodeInfo(String templateCode)
	{
		return sqlSessionTemplate.selectOne("lotteDutySQL.templateCodeInfo", templateCode);
	}	

}
