/*
 * Builds the SQL that selects a message's targets from injected clause fragments, counts the
 * matching rows, and leaves the pieces in the batch execution context. For push, chosen by channel
 * or first channel type, it picks non-login or login fragments by login type. It then adds
 * relation joins, platform app-id filters and per-message conditions read through
 * selectTargetCondition. Other channels use site fragments only. The texts go into s.clause,
 * f.clause and w.clause, the key column into s.key and the bound values into cond.params. The
 * count query wraps them as a derived table.
 */
package com.zaltelio.tms.batch.service.impl;

import com.zaltelio.tms.batch.service.ComposeTargetSqlService;
import com.zaltelio.tms.common.model.target.TargetInfo;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.constrants.ChannelType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class ComposeTargetSqlServiceImpl implements ComposeTargetSqlService {
    private static final Logger log = LoggerFactory.getLogger(ComposeTargetSqlServiceImpl.class);
    
	protected static final int NOT_EXIST = 0;
	protected static final int EXIST = 1;
	/**
	 * These are the column keys of each row returned by selectTargetCondition. USER is the
	 * TARGET_CLASS value that routes a condition into the session buffer instead of the main where
	 * clause.
	 */
	protected static final String VALUE = "VALUE";
	protected static final String CLASS = "TARGET_CLASS";
	protected static final String USER = "USER";
	protected static final String OPERATOR = "OPERATOR";
	protected static final String COLUMN_NAME = "TARGET_COLUMN";
	/**
	 * Codes compared with the target's useLogin: A means all devices and U means not logged in.
	 */
	protected static final String ALL_DEVICE = "A";
	protected static final String LOGOUT_DEVICE = "U";
	protected static final String LOGIN_DEVICE = "L";
	/**
	 * Compared with usePlatform. ANDROID shares "A" with ALL_DEVICE, but the two are tested
	 * against different fields.
	 */
	protected static final String ANDROID = "A";
	protected static final String IOS = "I";
	
	protected static final String EQUAL = "=";
	protected static final String IN = "IN";
	protected static final String USE = "Y";
	
	/**
	 * Completions appended to appCustIdClause. Oracle stores '' as NULL, so Oracle uses IS NULL
	 * and IS NOT NULL while other databases compare with ''.
	 */
	protected static final String IS_EMPTY = " = ''";
	protected static final String IS_NOT_EMPTY = " != ''";
	protected static final String IS_NULL = " IS NULL";
	protected static final String IS_NOT_NULL = " IS NOT NULL";

	// select target condition 
	private String selectTargetCondition;
	
	// sql 구문
	private String noLoginSelectClause; 
	/**
	 * The fragments are plain SQL text set through the setters below. They are concatenated
	 * exactly as given, so each must carry its own spaces and connectors.
	 */
	private String siteSelectClause;
	private String appBaseFromClause;
	private String siteBaseFromClause;
	private String joinAppUserDeviceTable;
	private String joinSiteUserTable;
	
	private String appBaseWhereClause;
	private String baseWhereClause;
	private String siteCustIdClause;
	private String appCustIdClause;
	
	// add appId
	private String androidAppIdClause;
	private String iOSAppIdClause;

	// User Sessions
	private String userSessRawCond;
	
	private String siteUserMktEmailYn;
	private String siteUserMktPushYn;
	private String siteUserMktSmsYn;
	// all channels (TO): the joined device's columns, DEVICE_ID being the sort key
	private String siteUserDeviceSelectClause;
	
	//  pass, unpass
	private String unLoginRelJoin; 
	private String loginRelJoin;
	/**
	 * Appended to the select list whenever a relation join is added.
	 */
	private String selectPassUnpass; 
	
	/**
	 * The plain template reads the condition rows with msgId as the single positional argument.
	 * The named template runs the count.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	/**
	 * Compared ignoring case. ORACLE chooses the NULL tests, and mysql or mariadb add LIMIT 1 to
	 * the session condition.
	 */
	@Value("#{dbConfig['tms.jdbc.type']}")
	protected String dbType;
	
	
    

	/**
	 * Returns the number of rows the composed query matches. It also writes the composed clauses,
	 * the key column and the bound values into executionContext.
	 */
	@Override
	public int getCondTargetCount(String msgId, String chnnelType,
			TargetInfo targetInfo, ExecutionContext executionContext) {
		// Only empty strings count as absent. A null date from targetCondInfo passes the non-empty
		// checks below.
		String sessionStartDate = "";
        String sessionEndDate = "";
		if(targetInfo.getTargetCondInfo() != null){
			sessionStartDate = targetInfo.getTargetCondInfo().getSessionStartDate() ;
			sessionEndDate = targetInfo.getTargetCondInfo().getSessionEndDate();
		}
		String targetUserType = targetInfo.getUseLogin();
		String useCondition = targetInfo.getUseCondition();
		String platformType = targetInfo.getUsePlatform();
	
        StringBuilder finalSelectTargetSql = new StringBuilder();
        StringBuilder selectClause = new StringBuilder();
        StringBuilder whereClause = new StringBuilder();
        StringBuilder fromClause = new StringBuilder();
        
        StringBuilder userSessionCondBuf = new StringBuilder(); 
		if(log.isDebugEnabled())
			log.debug("useCondition:{}, sessionStartDate:{}, sessionEndDate:{}", useCondition, sessionStartDate, sessionEndDate);

        // Target의 설정에 따라서 where 설정을 달리한다 
		MapSqlParameterSource parameterSource = new MapSqlParameterSource();
        
        List<Map<String, Object>> targetConditionList = null;

       // case of push
        if (ChannelType.PUSH.getCode().equals(chnnelType) ||
        		ChannelType.PUSH.getCode().equals(targetInfo.getFirstChannelType())) {	
            // Every later push predicate is appended after this base text, each starting with its
            // own connector.
            whereClause.append(appBaseWhereClause);
            
			// Target Type 설정 이전에 어떤 Type을 사용할 것인가를 먼저 설정한다.
			String step1 = null;
			String step2 = null;
			
			// all device && 로그인 처리
			String add_cond_type = targetInfo.getAdd_cond_type();
			String add_cond_post_id = targetInfo.getAdd_cond_post_id();
    		// useLogin must not be null, since equals is called on it.
    		if(targetUserType.equals(ALL_DEVICE) ){
				// Both steps default to unpass, so an all-device target takes the non-login branch
				// unless the context already holds another step1.
				step1 = executionContext.getString("taget.all.device.step1", "unpass");
				step2 = executionContext.getString("taget.all.device.step2", "unpass");
    			executionContext.put("taget.user.type", ALL_DEVICE);;
    		}
	    		
        	// U, or A with step1 unpass, goes here. Any other value, including A with step1 set to
        	// something else, takes the login branch.
        	if(targetUserType.equals(LOGOUT_DEVICE) || (targetUserType.equals(ALL_DEVICE) && "unpass".equals(step1))) {
                selectClause.append(noLoginSelectClause);
                fromClause.append(appBaseFromClause);
                // check the login info -- Customer-Id is null
    			if("ORACLE".equalsIgnoreCase(dbType)){
    				whereClause.append(appCustIdClause).append(IS_NULL);
    			}else{
    				whereClause.append(appCustIdClause).append(IS_EMPTY);
    			}
    			
    			// A REL sub-condition joins the send list table of the referenced post. For
    			// example, add_cond_post_id P1 puts getSendListTable("P1") in place of
    			// @LIST_TABLE@.
    			if("REL".equals(add_cond_type)){ // 미로그인 서브 조건 : 릴레이션 체크
            		String relJoin = unLoginRelJoin.replace("@LIST_TABLE@", StringUtils.getSendListTable(add_cond_post_id));
                	selectClause.append(selectPassUnpass);
                	fromClause.append(relJoin);
    			}
            }else{
                // The login branch joins the app user device table onto the site base and selects
                // the push marketing flag.
                selectClause.append(siteSelectClause);
                selectClause.append(siteUserMktPushYn); // 광고성 전송여부
                fromClause.append(siteBaseFromClause);
                // join to AppUserDevice table for checking customer-id
                fromClause.append(joinAppUserDeviceTable);
    			// Login devices need a customer id, tested with IS NOT NULL on Oracle and != ''
    			// elsewhere.
    			if("ORACLE".equalsIgnoreCase(dbType)){
    				whereClause.append(appCustIdClause).append(IS_NOT_NULL);
    			}else{
    				whereClause.append(appCustIdClause).append(IS_NOT_EMPTY);
    			}
    			
    			if("REL".equals(add_cond_type)){ // 로그인 서브 조건 : 릴레이션 체크
            		String relJoin = loginRelJoin.replace("@LIST_TABLE@", StringUtils.getSendListTable(add_cond_post_id));
                	selectClause.append(selectPassUnpass);
                	fromClause.append(relJoin);
    			}
            }
            
    		// android / ios app id 조건
    		if(ANDROID.equals(platformType)){
    			whereClause.append(androidAppIdClause);
    		}else if(IOS.equals(platformType)){
    			whereClause.append(iOSAppIdClause);
    		}
    		
    		
	        // check the target condition user
	        if (USE.equals(useCondition)) {
	            // check session condition
	            if (!"".equals(sessionStartDate) && !"".equals(sessionEndDate)) {
	                // The raw session text opens the buffer only when both dates are non-empty.
	                // Its closing parenthesis is added after the loop.
	                userSessionCondBuf.append(userSessRawCond);;
	            }
	            
	            // Each row gives a column, class, operator and value for this msgId.
	            targetConditionList = jdbcTemplate.queryForList(selectTargetCondition, new Object[] {msgId});
	            
	            String userCondKey = null;
				for (Map<String, Object> targetConditionMap : targetConditionList) {
					if(log.isDebugEnabled())
						log.debug("targetConditionMap :[{}]", targetConditionMap.toString());
					// The column is lower-cased to form the parameter name. For example,
					// TARGET_COLUMN AGE is bound as :age and stored in the context under age.
					userCondKey = targetConditionMap.get(COLUMN_NAME).toString().toLowerCase();
					// USER conditions go into the session buffer and always bind one value,
					// whatever the operator. The rest go into the main where clause.
					if(targetConditionMap.get(CLASS).toString().equals(USER)){
						userSessionCondBuf.append(" AND ");
						userSessionCondBuf.append(userCondKey.toLowerCase());
						// append operator
						userSessionCondBuf.append(" ").append(targetConditionMap.get(OPERATOR)).append(" ");
						userSessionCondBuf.append(new StringBuilder(":").append(userCondKey).toString());
						executionContext.put(userCondKey, targetConditionMap.get(VALUE).toString());
						parameterSource.addValue(userCondKey, targetConditionMap.get(VALUE));
					}else{
						whereClause.append(" AND ");
		            	whereClause.append(userCondKey.toUpperCase());
		            	// append operator
		            	whereClause.append(" ").append(targetConditionMap.get(OPERATOR)).append(" ");
		            		
		            	// EQUAL is matched exactly and IN ignoring case. For any other operator
		            	// only the column and the operator text are written, and nothing is bound.
		            	if(EQUAL.equals(targetConditionMap.get(OPERATOR))){
		            		whereClause.append(":").append(userCondKey);
		            		executionContext.put(userCondKey, targetConditionMap.get(VALUE).toString());
		            		parameterSource.addValue(userCondKey, targetConditionMap.get(VALUE));
		            	}else if(IN.equalsIgnoreCase(targetConditionMap.get(OPERATOR).toString())){
		            		whereClause.append("(");
		            		// Column GENDER with IN and value M,F gives " AND GENDER IN
		            		// (:gender_0,:gender_1)" with M and F bound. Values are not trimmed,
		            		// so "M, F" binds " F".
		            		String[] values = targetConditionMap.get(VALUE).toString().split(",");
		            		for(int i=0; i < values.length; i++){
		            			String paramName = userCondKey + "_" + i;
		            			if(i > 0){
		            				whereClause.append(",");
		            			}
		            			whereClause.append(":").append(paramName);
		            			executionContext.put(paramName, values[i]);
		            			parameterSource.addValue(paramName, values[i]);
		            		}
		            		whereClause.append(")");
		            	}
					}
				}
				
	            // If either date is empty the session buffer is dropped. USER conditions are then
	            // not written to the SQL, though their values stay bound and stored.
	            if (userSessionCondBuf.length() > 0 && !"".equals(sessionStartDate) && !"".equals(sessionEndDate)) {
	            	// LIMIT 1 goes before the closing parenthesis, inside the text that
	            	// userSessRawCond opened.
	            	if("mysql".equalsIgnoreCase(dbType) || "mariadb".equalsIgnoreCase(dbType)){
	    				userSessionCondBuf.append(" LIMIT 1 ");	
	            	}
	            	userSessionCondBuf.append(")");
	            	whereClause.append(userSessionCondBuf.toString());
	            }
	        }
    		// Push targets carry ADL.DEVICE_ID as s.key.
    		executionContext.put("s.key", "ADL.DEVICE_ID");
        } else { // PUSH 채널이 아닌경우
        	// Non-push channels use neither login type nor platform nor per-message conditions.
        	selectClause.append(siteSelectClause);
			fromClause.append(siteBaseFromClause);
			whereClause.append(baseWhereClause);
        	executionContext.put("s.key", "CUST_ID");
			// TOTAL also joins the device table and overrides s.key, which is otherwise CUST_ID.
			if (ChannelType.TOTAL.getCode().equals(chnnelType) ) {
				selectClause.append(siteUserDeviceSelectClause);
				fromClause.append(joinAppUserDeviceTable);
	        	executionContext.put("s.key", "DEVICE_ID");
			}
        }
        
        
        // SQL 처리
        executionContext.put("s.clause", selectClause.toString());
        executionContext.put("f.clause", fromClause.toString());
        executionContext.put("w.clause", whereClause.toString());
        
        // Converted by Integer.valueOf. If getSiteId gives a non-numeric string,
        // NumberFormatException is thrown before any count runs.
        parameterSource.addValue("siteId", Integer.valueOf(targetInfo.getSiteId()));
        // Without targetCondInfo, appGrpId, the two app ids and the dates stay unbound. Fragments
        // chosen for such a target must not name them, because the named template rejects a
        // missing value.
        if (targetInfo.getTargetCondInfo() != null) {
        parameterSource.addValue("appGrpId", Integer.valueOf(targetInfo.getTargetCondInfo().getAppGrpId()));
        parameterSource.addValue("androidAppId", Integer.valueOf(targetInfo.getTargetCondInfo().getAndroidAppId()));
        parameterSource.addValue("iosAppId", Integer.valueOf(targetInfo.getTargetCondInfo().getIOsAppId()));
        parameterSource.addValue("startDate", targetInfo.getTargetCondInfo().getSessionStartDate());
        parameterSource.addValue("endDate", targetInfo.getTargetCondInfo().getSessionEndDate());
        }
        // postId is bound even when no relation join refers to it, and even when it is null.
        parameterSource.addValue("postId", targetInfo.getAdd_cond_post_id());
        // the reader binds the same values as the count (the fixed ones and each condition's)
        executionContext.put("cond.params", new HashMap<String, Object>(parameterSource.getValues()));
       
        // The query has the form: select count(*) from ( SELECT s FROM f WHERE w) tmp. The alias
        // gives the derived table a name, which MySQL requires.
        finalSelectTargetSql.append("select count(*) from ( SELECT ").append(selectClause.toString())
        			.append(" FROM ").append(fromClause.toString())
        			.append(" WHERE ").append(whereClause.toString())
        			.append(") tmp");
        // count(*) yields exactly one row, and the result is unboxed into the int returned.
        int targetCnt = namedParameterJdbcTemplate.queryForObject(finalSelectTargetSql.toString(), 
        					parameterSource, Integer.class);
        
        if(log.isDebugEnabled())
        	log.info("COND Target SQL:{}, count :{}", finalSelectTargetSql.toString(), targetCnt);
        
		return targetCnt;
	}
	// setters
	public void setSelectTargetCondition(String selectTargetCondition) {
		this.selectTargetCondition = selectTargetCondition;
	}

	public void setNoLoginSelectClause(String noLoginSelectClause) {
		this.noLoginSelectClause = noLoginSelectClause;
	}
	
	public void setSiteSelectClause(String siteSelectClause) {
		this.siteSelectClause = siteSelectClause;
	}
	
	public void setAppBaseFromClause(String appBaseFromClause) {
		this.appBaseFromClause = appBaseFromClause;
	}

	public void setSiteBaseFromClause(String siteBaseFromClause) {
		this.siteBaseFromClause = siteBaseFromClause;
	}

	public void setJoinAppUserDeviceTable(String joinAppUserDeviceTable) {
		this.joinAppUserDeviceTable = joinAppUserDeviceTable;
	}

	public void setJoinSiteUserTable(String joinSiteUserTable) {
		this.joinSiteUserTable = joinSiteUserTable;
	}

	public void setAppBaseWhereClause(String appBaseWhereClause) {
		// The push base predicate. Non-push channels start from baseWhereClause instead.
		this.appBaseWhereClause = appBaseWhereClause;
	}

	public void setBaseWhereClause(String baseWhereClause) {
		this.baseWhereClause = baseWhereClause;
	}

	public void setSiteCustIdClause(String siteCustIdClause) {
		this.siteCustIdClause = siteCustIdClause;
	}

	/**
	 * Written directly after earlier predicates and completed by IS NULL, = '' or their negations,
	 * so it must end with the customer id column.
	 */
	public void setAppCustIdClause(String appCustIdClause) {
		this.appCustIdClause = appCustIdClause;
	}
	
	/**
	 * Appended only for platform A, while the iOS clause is used for I.
	 */
	public void setAndroidAppIdClause(String androidAppIdClause) {
		this.androidAppIdClause = androidAppIdClause;
	}

	public void setIOSAppIdClause(String iOSAppIdClause) {
		this.iOSAppIdClause = iOSAppIdClause;
	}
    /**
     * Must open the parenthesis that getCondTargetCount closes after the USER conditions.
     */
    public void setUserSessRawCond(String userSessRawCond) {
        this.userSessRawCond = userSessRawCond;
    }
    public void setSiteUserMktEmailYn(String siteUserMktEmailYn) {
        this.siteUserMktEmailYn = siteUserMktEmailYn;
    }
    /**
     * Appended right after siteSelectClause in the login push branch, so it needs its own leading
     * separator.
     */
    public void setSiteUserMktPushYn(String siteUserMktPushYn) {
        this.siteUserMktPushYn = siteUserMktPushYn;
    }
    public void setSiteUserMktSmsYn(String siteUserMktSmsYn) {
        this.siteUserMktSmsYn = siteUserMktSmsYn;
    }
    /**
     * Added to the select list only for the TOTAL channel, together with the device join.
     */
    public void setSiteUserDeviceSelectClause(String siteUserDeviceSelectClause) {
        this.siteUserDeviceSelectClause = siteUserDeviceSelectClause;
    }
    
    public void setUnLoginRelJoin(String unLoginRelJoin) {
		this.unLoginRelJoin = unLoginRelJoin;
	}

	public void setLoginRelJoin(String loginRelJoin) {
		this.loginRelJoin = loginRelJoin;
	}

	public void setSelectPassUnpass(String selectPassUnpass) {
		this.selectPassUnpass = selectPassUnpass;
    }
}
