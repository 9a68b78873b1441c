/*
 * Wraps eight delete statements from the lotteDutySQL mapper namespace, each run with one
 * sequence-number string as its only parameter. All methods share one injected SqlSession and do
 * not depend on each other, so any order among the queue, result, master and custom deletes is
 * left to the caller.
 */
package com.zaltelio.tms.batch.lotteDuty.dao;

import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class LotteDutyDBCleansingDao
{
	
	@Autowired
	private SqlSession sqlSessionTemplate;
	
	public void campQueueDelete(String seqNo)
	{
		// The affected-row count returned by delete is thrown away, so a caller cannot tell
		// whether the seqNo matched any row.
		sqlSessionTemplate.delete("lotteDutySQL.campQueueDelete", seqNo);
	}

	public void campQueueResultDelete(String seqNo)
	{
		sqlSessionTemplate.delete("lotteDutySQL.campQueueResultDelete", seqNo);
	}

	public void campQueueMasterDelete(String seqNo)
	{
		sqlSessionTemplate.delete("lotteDutySQL.campQueueMasterDelete", seqNo);
	}	

	public void indiQueueDelete(String seqNo)
	{
		sqlSessionTemplate.delete("lotteDutySQL.indiQueueDelete", seqNo);
	}

	public void indiQueueMasterDelete(String seqNo)
	{
		sqlSessionTemplate.delete("lotteDutySQL.indiQueueMasterDelete", seqNo);
	}

	public void indiQueueResultDelete(String seqNo)
	{
		sqlSessionTemplate.delete("lotteDutySQL.indiQueueResultDelete", seqNo);
	}

	public void queueCustomDelete(String seqNo)
	{
		sqlSessionTemplate.delete("lotteDutySQL.queueCustomDelete", seqNo);
	}

	public void queueResultDelete(String seqNo)
	{
		sqlSessionTemplate.delete("lotteDutySQL.queueResultDelete", seqNo);
	}	
}
