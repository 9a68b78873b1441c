/*
 * Checks that a send info's target query of type 10 actually runs before a real-time schedule is
 * registered. It loads exactly one target link query row and passes file targets untested. For
 * other targets it picks a query optimizer for the target database, turns the query into a one-row
 * select and executes it there. Lookup and execution failures set the send info to job status 31.
 * Once the row is loaded, every path closes the template and the optimizer, and a close failure
 * overrides any earlier result with false.
 */
package com.zaltelio.tms.dataschd.module.realtime;

import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsJdbcTemplate;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.dataschd.module.CheckerPossibleOfChain;
import com.zaltelio.tms.dataschd.module.query.QueryOptimizer;
import com.zaltelio.tms.dataschd.module.query.TestQueryAssembly;
import com.zaltelio.tms.dataschd.repository.dao.RealtimeDao;
import com.zaltelio.tms.dataschd.repository.model.TmsSendInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsTargetLinkQueryInfo;

import org.apache.ibatis.exceptions.TooManyResultsException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Scope("prototype")
@Component
@Qualifier("CheckerQuerySentenceInRealtime")
public class CheckerQuerySentenceInRealtime extends CheckerPossibleOfChain<TmsSendInfo> {

	private static final Logger log = LoggerFactory.getLogger(CheckerQuerySentenceInRealtime.class);

	/**
	 * Set per failing case; notCloseMessage is appended when closing fails and, since it is never
	 * reset, stays for later calls on the same instance.
	 */
	public String impassableMessage = "This query is not executed.";
	public String notCloseMessage = null;

	@Autowired
	RealtimeDao realtimeDao;
	@Autowired
	protected TestQueryAssembly testQueryAssembly;
	@Autowired
	private TmsJdbcTemplate tmsJdbcTemplate;


	@Override
	protected boolean isPassableRegist(TmsSendInfo sendInfo) {

		TmsTargetLinkQueryInfo targetLinkQueryInfo = null;

		try {
			targetLinkQueryInfo = realtimeDao.selectOneTargetLinkQueryInfo(sendInfo.getTARGET_ID()
					, "10");
		}
		catch (TooManyResultsException e) {
			// More than one type-10 row for the target is refused like a missing one.
			this.impassableMessage = "This target_id[{}] too many query_type[10]"+sendInfo.getTARGET_ID();
			//queryError
			errorUpdateJobstatus(sendInfo);
			return false;
		} catch (Exception e) {
			this.impassableMessage = "This target_id[" + sendInfo.getTARGET_ID() + "] failed. selecting TargetLinkQueryInfo query_type[10] error msg=" + e.getMessage();
			log.error("DS0122|select error xml_id=selectOneTargetLinkQueryInfo(target_id={}, query_type=10)"
					,sendInfo.getTARGET_ID(), e);
			//queryError
			errorUpdateJobstatus(sendInfo);
			return false;
		}


		if ( targetLinkQueryInfo == null ) {
			this.impassableMessage = "This target_id[" + sendInfo.getTARGET_ID() + "] has no query_type[10]";
			//queryError
			errorUpdateJobstatus(sendInfo);
			return false;
		}

		QueryOptimizer queryOptimizer = null;

		try {
			if ( Constants.TargetType.FILE.name().equals(targetLinkQueryInfo.getTARGET_TYPE()) ) {
				// File targets are not queried, but the finally block below still calls close on
				// the template.
				return true;
			}
			//TargetLinkQueryInfo의 데이터가 있다면 query String 체크

			// -1: the target has no database of its own (DB_ID empty, no DB_TYPE): the default optimizer, as in the count
			queryOptimizer = targetLinkQueryInfo.getDB_ID() == -1 ? testQueryAssembly.getDefaultOptimizer()
					: testQueryAssembly.getQueryOptimizer(targetLinkQueryInfo.getDB_TYPE());
			queryOptimizer.setDbId(targetLinkQueryInfo.getDB_ID());

			// makeOnlyOneSql rewrites the stored query for the chosen database type; only whether
			// selectOne throws matters, and its result is discarded.
			String limitOneSelectQuery = queryOptimizer.makeOnlyOneSql(targetLinkQueryInfo.getQUERY());

			// Points the template at the target's database, which must happen before selectOne.
			tmsJdbcTemplate.db(targetLinkQueryInfo.getDB_ID());
			try {
				tmsJdbcTemplate.selectOne(limitOneSelectQuery);
				if ( log.isDebugEnabled() ) {
					log.debug("this query normal from TargetLinkInfo.target_linke_id[{}]", targetLinkQueryInfo.getTARGET_LINK_ID());
				}
			}
			catch (Exception ex2) {
				log.error("DS0123|This query is not executed. send_id[{}] target_link_id[{}] SQL={}"
						,sendInfo.getSEND_ID(), targetLinkQueryInfo.getTARGET_LINK_ID(),limitOneSelectQuery, ex2);
				this.impassableMessage = "This query is not executed. target_link_id="+targetLinkQueryInfo.getTARGET_LINK_ID()+" SQL="+limitOneSelectQuery;
				//queryError
				errorUpdateJobstatus(sendInfo);
				return false;
			}
		} catch (Exception e) {
			// Reached when choosing the optimizer or selecting the target database fails.
			this.impassableMessage = "db_id["+targetLinkQueryInfo.getDB_ID()+"]"+" connect error";
			log.error("DS0124| fail tmsJdbcTemplate setting db_id[{}]"
					,targetLinkQueryInfo.getDB_ID(),e);
			// This path leaves the send info's job status unchanged, unlike the lookup and
			// execution failures.
			return false;
		} finally {
			try {
				tmsJdbcTemplate.close();
			} catch (Exception e) {
				this.notCloseMessage = " db_id["+targetLinkQueryInfo.getDB_ID() +"]" +" close error from connection";
				// A return in finally replaces any earlier return, so a close failure turns even a
				// passing check into false.
				return false;
			} finally {
				// Closed even when the template close fails; it is still null when the target is a
				// file or optimizer selection failed.
				if(queryOptimizer != null)
					queryOptimizer.close();
			}
		}
		return true;
	}

	private void errorUpdateJobstatus(TmsSendInfo sendInfo) {
		try {
			// sendInfo-jobstatus="31" 업데이트
			realtimeDao.updateSendInfoJobStatus(sendInfo.getSEND_ID(),"31");
		} catch (Exception e2) {
			// A failure of the status update is only logged, so the check still returns false.
			log.error("DS0125| error send info[{}] job status=41 in real time query validate failed", sendInfo.getSEND_ID(), e2);
		}

	}

	@Override
	protected String getImpassableMessage() {
		return this.impassableMessage + (notCloseMessage != null ? notCloseMessage : "");
	}
}
