/*
 * Does the batch's database work by running SQL strings set through the setters on a
 * NamedParameterJdbcTemplate, with HanaBatchUtil turning models into parameter maps and result
 * rows into string maps. procMakeTmsCampagin builds a campaign as a fixed chain: each insert is
 * followed by a query for the new row's id, and that id is written back into the model so the next
 * insert's parameters carry it. The batch inserts and the campaign build each run in a new
 * transaction. The single-row methods run in the caller's transaction, if there is one. All four
 * read methods return null when their query throws.
 */
package com.zaltelio.tms.batch.hana.service.impl;

import com.zaltelio.tms.batch.hana.model.TmsJoinModel;
import com.zaltelio.tms.batch.hana.model.TmsSendList;
import com.zaltelio.tms.batch.hana.service.FileInterfaceSendService;
import com.zaltelio.tms.batch.hana.util.HanaBatchUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

public class FileInterfaceSendServiceImpl  implements FileInterfaceSendService {

	private static final Logger log = LoggerFactory.getLogger(FileInterfaceSendServiceImpl.class);

	@Autowired
	protected NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	@Autowired
	HanaBatchUtil hanaBatchUtil;
	
	/**
	 * Each String field below holds one named-parameter SQL statement with no default, so it must
	 * be set through its setter before the matching method is called.
	 */
	protected String selectSchdule;
	
	protected String updateSchdule;
	
	protected String insertTmsCampInfo;
	
	protected String insertTmsCampMsgInfo;
	
	protected String insertTmsCampChnInfo;
	
	protected String listTmsTemplateAttach;
	
	protected String insertTmsCampAttachInfo;
	
	protected String updateTmsCampChnInfo;

	protected String selectCampId;
	
	protected String selectMsgId;
	
	protected String selectPostId;
	
	protected String insertSendList;
	
	protected String insertTmsCampTargetInfo;
	
	protected String updateTmsCampTargetInfo;
	
	protected String insertSendTempList;
	
	protected String insertTargetErrorList;
	
	protected String insertTmsTargetServer;
	
	protected String getTmsTemplateInfo;
	
	protected String insertScheduleInfo;
	
	protected String insertCrmSendList;
	
	protected String selectAppDevice;

	@Override
	public List<TmsJoinModel> selectSchdule() {
		try{
			// Each row becomes a TmsJoinModel whose data map comes from HanaBatchUtil. If that
			// conversion throws, the row still gets an empty map, so a bad row yields an empty
			// model instead of ending the query.
			return namedParameterJdbcTemplate.query(selectSchdule, new RowMapper<TmsJoinModel>(){
				@Override
				public TmsJoinModel mapRow(ResultSet rs, int rowNum) throws SQLException {
					TmsJoinModel data = new TmsJoinModel();
					Map<String,String> map = new HashMap<String, String>(); 
					try {
						map = hanaBatchUtil.getRowMapperMap(rs, rowNum);
					} catch (Exception e) {
						e.printStackTrace();
					}
					data.setData(map);
					
					return data;
				}
			});
		}catch(Exception e){
			e.printStackTrace();
			
		}
		// Reached only when the query throws: callers then get null, not an empty list.
		return null;
	}

	@Override
	public int updateSchdule(SqlParameterSource param) {
		return namedParameterJdbcTemplate.update(updateSchdule, param);
	}

	/**
	 * REQUIRES_NEW suspends any caller transaction, so each campaign commits or rolls back on its
	 * own.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW
	, rollbackFor = Throwable.class
	)
	public boolean procMakeTmsCampagin(TmsJoinModel tmsJoinModel) {

		boolean ret = true;
		try{
			SqlParameterSource param = new MapSqlParameterSource(hanaBatchUtil.convertObjectToMap(tmsJoinModel));
			namedParameterJdbcTemplate.update(insertTmsCampInfo, param);
			
			// Reads back the id of the campaign just inserted using the same parameters.
			// queryForObject throws on zero or several rows, which lands in the catch and undoes
			// the insert.
			String camp_id = namedParameterJdbcTemplate.queryForObject(selectCampId, param, String.class);
			//우선 부모 camp_id 값을 등록한다.
			tmsJoinModel.setCamp_id(camp_id);

			// The parameter source is rebuilt from the model after each id is set, so the next
			// statement can bind the id just obtained.
			param = new MapSqlParameterSource(hanaBatchUtil.convertObjectToMap(tmsJoinModel));
			namedParameterJdbcTemplate.update(insertTmsCampMsgInfo, param);
			
			String msg_id = namedParameterJdbcTemplate.queryForObject(selectMsgId, param, String.class);
			tmsJoinModel.setMsg_id(msg_id);

			param = new MapSqlParameterSource(hanaBatchUtil.convertObjectToMap(tmsJoinModel));
			namedParameterJdbcTemplate.update(insertTmsCampChnInfo, param);
			
			String post_id = namedParameterJdbcTemplate.queryForObject(selectPostId, param, String.class);
			tmsJoinModel.setPost_id(post_id);
			
            //컨텐츠 file 생성
        	hanaBatchUtil.saveContents(tmsJoinModel);
			
			param = new MapSqlParameterSource(hanaBatchUtil.convertObjectToMap(tmsJoinModel));
			namedParameterJdbcTemplate.update(updateTmsCampChnInfo, param);
			//첨부파일
			List<TmsJoinModel> list = listTmsTemplateAttach(param);

			for(TmsJoinModel data : list){
				// Stamps each attachment row with this campaign's post_id and channel type, tying
				// it to the channel row created above.
				data.setPost_id(tmsJoinModel.getPost_id());
				data.setChannel_type(tmsJoinModel.getChannel_type());
				
				param = new MapSqlParameterSource(hanaBatchUtil.convertObjectToMap(data));
				namedParameterJdbcTemplate.update(insertTmsCampAttachInfo, param);
			}
			
		}catch(Exception e){
	        // The exception is caught, so the rollbackFor rule never sees it. Marking the status
	        // rollback-only is what undoes the inserts, and the caller learns of the failure only
	        // from the false result.
	        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
	        ret = false;
			log.error("err:{}",e);
			
		}
		
		return ret;
	}
	
	@Override
	public int insertTmsCampTargetInfo(SqlParameterSource param) {
		return namedParameterJdbcTemplate.update(insertTmsCampTargetInfo, param);
	}

	@Override
	public int updateTmsCampTargetInfo(SqlParameterSource param) {
		return namedParameterJdbcTemplate.update(updateTmsCampTargetInfo, param);
	}
	
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW
	, rollbackFor = Throwable.class
	)
	public int insertSendListBatch(SqlParameterSource[] param, String list_table) {
		
		// Example: with list_table SEND_A, every @LIST_TABLE@ becomes SEND_A. The name is spliced
		// into the SQL text, not bound as a parameter.
		String query = insertSendList.replace("@LIST_TABLE@",list_table); 
		
		int[] result = namedParameterJdbcTemplate.batchUpdate(query, param);
		
		// Returns the number of parameter sources submitted, not a sum of affected rows. Three
		// sources give 3 even if some of them changed no row.
		return result.length;
	}

	@Override
	public int insertSendList(SqlParameterSource param, String list_table) {
		
		String query = insertSendList.replace("@LIST_TABLE@",list_table); 
		
		return namedParameterJdbcTemplate.update(query, param);
	}
	
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW
	, rollbackFor = Throwable.class
	)
	public int insertSendTempList(SqlParameterSource[] param) {
		
		// Counted the same way as insertSendListBatch: one per parameter source.
		int[] result = namedParameterJdbcTemplate.batchUpdate(insertSendTempList, param);
		
		return result.length;
	}

	@Override
	public int insertSendTempList(SqlParameterSource param) {
		return namedParameterJdbcTemplate.update(insertSendTempList, param);				
	}
	
	@Override
	public int insertTargetErrorList(SqlParameterSource param) {
		return namedParameterJdbcTemplate.update(insertTargetErrorList, param);
		
	}

	/**
	 * Error rows inserted here commit in their own transaction, so they stay even if the caller's
	 * transaction later rolls back; the single-row overload above joins the caller's transaction
	 * instead.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Throwable.class )
	public int insertTargetErrorList(SqlParameterSource[] param) {		
		int[] result = namedParameterJdbcTemplate.batchUpdate(insertTargetErrorList, param);		
		return result.length;		
	}
	

	@Override
	public int insertTmsTargetServer(SqlParameterSource param) {
		return namedParameterJdbcTemplate.update(insertTmsTargetServer, param);
		
	}

	@Override
	public TmsJoinModel getTmsTemplateInfo(SqlParameterSource param) {
		try{
			// queryForObject expects exactly one row. None or several make it throw, and the catch
			// turns that into null.
			return namedParameterJdbcTemplate.queryForObject(getTmsTemplateInfo, param, new RowMapper<TmsJoinModel>(){
				@Override
				public TmsJoinModel mapRow(ResultSet rs, int rowNum) throws SQLException {
					TmsJoinModel data = new TmsJoinModel();
					Map<String,String> map = new HashMap<String, String>(); 
					try {
						map = hanaBatchUtil.getRowMapperMap(rs, rowNum);
					} catch (Exception e) {
						e.printStackTrace();
					}
					data.setData(map);
					
					return data;
				}
			});
			
		}catch(Exception e){
			e.printStackTrace();
			
		}
		return null;
	}
	
	@Override
	public int insertScheduleInfo(SqlParameterSource param) {
		return namedParameterJdbcTemplate.update(insertScheduleInfo, param);
		
	}
	
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW
	, rollbackFor = Throwable.class
	)
	public int insertCrmSendListBatch(SqlParameterSource[] param) {
		// Returns the count of parameter sources, as the other batch inserts do.
		int[] result = namedParameterJdbcTemplate.batchUpdate(insertCrmSendList, param);		
		return result.length;
	}

	@Override
	public int insertCrmSendList(SqlParameterSource param) {
		return namedParameterJdbcTemplate.update(insertCrmSendList, param);
	}

	@Override
	public TmsSendList selectAppDevice(SqlParameterSource param) {

		try{
			// Unlike the other readers, this hides both the row conversion error and the query
			// error without printing anything. For example, when no device row matches, the result
			// is simply null.
			return namedParameterJdbcTemplate.queryForObject(selectAppDevice, param, new RowMapper<TmsSendList>(){
				@Override
				public TmsSendList mapRow(ResultSet rs, int rowNum) throws SQLException {
					TmsSendList data = new TmsSendList();
					Map<String,String> map = new HashMap<String, String>(); 
					try {
						map = hanaBatchUtil.getRowMapperMap(rs, rowNum);
					} catch (Exception e) {
					}
					data.setData(map);
					return data;
				}				
			});
		}catch(Exception e){
			return null;
		}
	}
	
	
	@Override
	public List<TmsJoinModel> listTmsTemplateAttach(SqlParameterSource param) {
		try{
			// An empty result gives an empty list and a failed query gives null.
			// procMakeTmsCampagin calls this inside its own transaction.
			return namedParameterJdbcTemplate.query(listTmsTemplateAttach, param, new RowMapper<TmsJoinModel>(){
				@Override
				public TmsJoinModel mapRow(ResultSet rs, int rowNum) throws SQLException {
					TmsJoinModel data = new TmsJoinModel();
					
					Map<String,String> map = new HashMap<String, String>(); 
					try {
						map = hanaBatchUtil.getRowMapperMap(rs, rowNum);
					} catch (Exception e) {
						e.printStackTrace();
					}
					data.setData(map);
					
					return data;
				}
			});
		}catch(Exception e){
			e.printStackTrace();
			
		}
		return null;
	}

	/***** setter *****/
	public void setSelectSchdule(String selectSchdule) {
		this.selectSchdule = selectSchdule;
	}

	public void setUpdateSchdule(String updateSchdule) {
		this.updateSchdule = updateSchdule;
	}

	public void setInsertTmsCampInfo(String insertTmsCampInfo) {
		this.insertTmsCampInfo = insertTmsCampInfo;
	}

	public void setInsertTmsCampMsgInfo(String insertTmsCampMsgInfo) {
		this.insertTmsCampMsgInfo = insertTmsCampMsgInfo;
	}

	public void setInsertTmsCampChnInfo(String insertTmsCampChnInfo) {
		this.insertTmsCampChnInfo = insertTmsCampChnInfo;
	}
	
	public void setListTmsTemplateAttach(String listTmsTemplateAttach) {
		this.listTmsTemplateAttach = listTmsTemplateAttach;
	}

	public void setInsertTmsCampAttachInfo(String insertTmsCampAttachInfo) {
		this.insertTmsCampAttachInfo = insertTmsCampAttachInfo;
	}

	public void setUpdateTmsCampChnInfo(String updateTmsCampChnInfo) {
		this.updateTmsCampChnInfo = updateTmsCampChnInfo;
	}

	public void setSelectCampId(String selectCampId) {
		this.selectCampId = selectCampId;
	}

	public void setSelectMsgId(String selectMsgId) {
		this.selectMsgId = selectMsgId;
	}

	public void setSelectPostId(String selectPostId) {
		this.selectPostId = selectPostId;
	}

	public void setInsertSendList(String insertSendList) {
		this.insertSendList = insertSendList;
	}

	public void setInsertTmsCampTargetInfo(String insertTmsCampTargetInfo) {
		this.insertTmsCampTargetInfo = insertTmsCampTargetInfo;
	}

	public void setUpdateTmsCampTargetInfo(String updateTmsCampTargetInfo) {
		this.updateTmsCampTargetInfo = updateTmsCampTargetInfo;
	}

	public void setInsertSendTempList(String insertSendTempList) {
		this.insertSendTempList = insertSendTempList;
	}

	public void setInsertTargetErrorList(String insertTargetErrorList) {
		this.insertTargetErrorList = insertTargetErrorList;
	}

	public void setInsertTmsTargetServer(String insertTmsTargetServer) {
		this.insertTmsTargetServer = insertTmsTargetServer;
	}

	public void setGetTmsTemplateInfo(String getTmsTemplateInfo) {
		this.getTmsTemplateInfo = getTmsTemplateInfo;
	}

	public void setInsertScheduleInfo(String insertScheduleInfo) {
		this.insertScheduleInfo = insertScheduleInfo;
	}

	public void setInsertCrmSendList(String insertCrmSendList) {
		this.insertCrmSendList = insertCrmSendList;
	}

	public void setSelectAppDevice(String selectAppDevice) {
		this.selectAppDevice = selectAppDevice;
	}
	
}
