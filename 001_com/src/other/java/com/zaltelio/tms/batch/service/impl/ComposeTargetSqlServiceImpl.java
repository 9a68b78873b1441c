/*
 * Builds the SQL that finds the devices a message targets and counts them. getCondTargetCount
 * picks injected select, from and where fragments by target type, channel and login type. When
 * conditions are enabled, it extends the where clause with per-message conditions read through
 * selectTargetCondition, binding each value under a generated name. The finished clauses, the key
 * column and the bound values go into the Spring Batch ExecutionContext, which is shared with the
 * caller. The same where text is then wrapped in a count query run through
 * NamedParameterJdbcTemplate. On Oracle, placeholder comments in the fragments are replaced by
 * optimizer hints, with one set of hints for the stored clauses and another for the count.
 */
package com.zaltelio.tms.batch.service.impl;

import com.zaltelio.tms.batch.service.ComposeTargetSqlService;
import com.zaltelio.tms.common.model.target.TargetInfo;
import com.zaltelio.tms.constrants.ChannelType;
import com.zaltelio.tms.constrants.TargetType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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

/**
 * All per-call work happens in local builders and in the caller's ExecutionContext, so the only
 * instance state is the injected SQL fragments, templates and database type.
 */
public class ComposeTargetSqlServiceImpl implements ComposeTargetSqlService {

    private static final Logger log = LoggerFactory.getLogger(ComposeTargetSqlServiceImpl.class);

    protected static final int NOT_EXIST = 0;
    protected static final int EXIST = 1;
    protected static final String VALUE = "VALUE";
    protected static final String CLASS = "TARGET_CLASS";
    protected static final String USER = "USER";
    protected static final String OPERATOR = "OPERATOR";
    protected static final String COLUMN_NAME = "TARGET_COLUMN";
    protected static final String DEVICE = "DEVICE";
    protected static final String APP_VER = "APP_VER";
    protected static final String OS_VER = "OS_VER";
    protected static final String NATION = "NATION";

    /**
     * Column names used in generated list conditions; each one, lowercased and suffixed with an
     * index, also names its bound parameter, for example device_analy_id_0.
     */
    protected static final String DEVICE_ANALY_ID = "DEVICE_ANALY_ID";
    protected static final String APP_VER_ANALY_ID = "APP_VER_ANALY_ID";
    protected static final String OS_VER_ANALY_ID = "OS_VER_ANALY_ID";
    protected static final String LOCATION1 = "LOCATION1";
    /**
     * ALL_DEVICE and ANDROID share the value "A" but are compared against different fields:
     * useLogin for the device type and usePlatform for the platform.
     */
    protected static final String ALL_DEVICE = "A";
    protected static final String LOGOUT_DEVICE = "U";
    protected static final String LOGIN_DEVICE = "L";
    protected static final String ANDROID = "A";
    protected static final String IOS = "I";

    protected static final String EQUAL = "=";
    protected static final String IN = "IN";

    protected static final String USE = "Y";
    protected static final String IS_EMPTY = " = ''";
    protected static final String IS_NOT_EMPTY = " != ''";
    protected static final String IS_NULL = " IS NULL";
    protected static final String IS_NOT_NULL = " IS NOT NULL";

    /**
     * Positional query taking the Android app id, the iOS app id and the message id, in that
     * order. It must return rows with TARGET_CLASS, TARGET_COLUMN, VALUE and OPERATOR columns.
     */
    private String selectTargetCondition;
    private String androidAppIdClause;
    private String iOSAppIdClause;
    private String userSessRawCond;
    private String siteUserMktEmailYn;
    private String siteUserMktPushYn;
    private String siteUserMktSmsYn;

    /**
     * Used when useLogin is "U", and when it is "A" while the all-device first step is still
     * "unpass" in the context.
     */
    private String logoutSelectClause;
    private String logoutFromClause;
    private String logoutWhereClause;

    /**
     * Used for every other push case; choosing these also sets isLoginTargeting, which selects the
     * three-table join hints on Oracle.
     */
    private String loginSelectClause;
    private String loginFromClause;
    private String loginWhereClause;

    /**
     * Used as they stand for AMC targets; platform clauses and message conditions are never added
     * to them.
     */
    private String loginSelectClauseForAmcTargeting;
    private String loginFromClauseForAmcTargeting;
    private String loginWhereClauseAppendForAmcTargeting;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * Compared case-insensitively against "ORACLE" for hints and against "mysql" and "mariadb" for
     * the LIMIT clause; any other value gets neither.
     */
    @Value("#{dbConfig['tms.jdbc.type']}")
    protected String dbType;

    /**
     * Returns the number of rows the built query matches. It returns 0 without querying once the
     * all-device first step is "pass", though the clauses are still built and stored.
     */
    @Override
    public int getCondTargetCount(String msgId, String channelType, TargetInfo targetInfo,
        ExecutionContext executionContext) {

        String sessionStartDate = "";
        String sessionEndDate = "";

        // Without condition info, both dates stay empty strings. A null date from the info does
        // not equal "", so it passes the later non-empty checks.
        if (targetInfo.getTargetCondInfo() != null) {
            sessionStartDate = targetInfo.getTargetCondInfo().getSessionStartDate();
            sessionEndDate = targetInfo.getTargetCondInfo().getSessionEndDate();
        }

        String targetUserType = targetInfo.getUseLogin();
        String useCondition = targetInfo.getUseCondition();
        String platformType = targetInfo.getUsePlatform();

        StringBuilder whereClauseBuilder = new StringBuilder();
        StringBuilder fromClauseBuilder = new StringBuilder();
        StringBuilder selectClauseBuilder = new StringBuilder();

        StringBuilder userSessionCondBuf = new StringBuilder();

        boolean isLoginTargeting = false;

        boolean isMktTargeting = USE.equalsIgnoreCase(targetInfo.getMktYn());

        if (log.isDebugEnabled()) {
            log.debug("useCondition:{}, sessionStartDate:{}, sessionEndDate:{}", useCondition, sessionStartDate,
                sessionEndDate);
        }

        // Collects every named value the count query binds; list and USER condition values are
        // also written to the context under the same names.
        MapSqlParameterSource parameterSource = new MapSqlParameterSource();

        // The AMC target type is checked first, so it wins over a push channel. For any other
        // channel, all three builders stay empty.
        if (TargetType.AMC.getCode().equals(targetInfo.getTargetType())) {

            selectClauseBuilder.append(loginSelectClauseForAmcTargeting);
            fromClauseBuilder.append(loginFromClauseForAmcTargeting);
            whereClauseBuilder.append(loginWhereClauseAppendForAmcTargeting);

        } else if (ChannelType.PUSH.getCode().equals(channelType) || ChannelType.PUSH.getCode().equals(
            targetInfo.getFirstChannelType())) {
            // step1 and step2 default to "unpass" when the context has no entry yet.
            String step1 = null;
            String step2 = null;
            // A missing app id reaches selectTargetCondition as -1.
            int androidAppId = executionContext.getInt("android.id", -1);
            int iosAppId = executionContext.getInt("ios.id", -1);

            // useLogin must be non-null on this path, since equals is called on it.
            if (targetUserType.equals(ALL_DEVICE)) {
                step1 = executionContext.getString("taget.all.device.step1", "unpass");
                step2 = executionContext.getString("taget.all.device.step2", "unpass");
                executionContext.put("taget.user.type", ALL_DEVICE);
            }

            // Example: with useLogin "A" and no step1 entry, step1 is "unpass", so the logout
            // fragments are used; with step1 "pass", the login fragments are used instead.
            if (targetUserType.equals(LOGOUT_DEVICE) || (targetUserType.equals(ALL_DEVICE) && "unpass".equals(step1))) {
                selectClauseBuilder.append(logoutSelectClause);
                fromClauseBuilder.append(logoutFromClause);
                whereClauseBuilder.append(logoutWhereClause);

            } else {
                selectClauseBuilder.append(loginSelectClause);
                fromClauseBuilder.append(loginFromClause);
                whereClauseBuilder.append(loginWhereClause);
                isLoginTargeting = true;
            }

            // Any platform other than "A" or "I" adds no app id restriction.
            if (ANDROID.equals(platformType)) {
                whereClauseBuilder.append(androidAppIdClause);
            } else if (IOS.equals(platformType)) {
                whereClauseBuilder.append(iOSAppIdClause);
            }

            // Matched case-sensitively against "Y", unlike mktYn, which is compared ignoring case.
            if (USE.equals(useCondition)) {

                // The raw session condition heads the buffer only when both dates are present.
                // This is the same test that later decides whether the buffer reaches the where
                // clause.
                if (!"".equals(sessionStartDate) && !"".equals(sessionEndDate)) {
                    userSessionCondBuf.append(userSessRawCond);
                }

                List<Map<String, Object>> targetConditionList =
                    jdbcTemplate.queryForList(selectTargetCondition, new Object[] {
                        Integer.valueOf(androidAppId), Integer.valueOf(iosAppId), msgId });

                Map<String, Object> targetConditionMap = null;
                String condClass = null;
                String userCondKey = null;
                String userCondValue = null;

                String appendix = null;

                // One value list per condition class, keyed by the class names that
                // selectTargetCondition returns.
                List<String> deviceCond = new ArrayList();
                List<String> osVerCond = new ArrayList();
                List<String> appVerCond = new ArrayList();
                List<String> nationCond = new ArrayList();

                Map<String, List<String>> condListMap = new HashMap();

                condListMap.put(DEVICE, deviceCond);
                condListMap.put(APP_VER, appVerCond);
                condListMap.put(OS_VER, osVerCond);
                condListMap.put("NATION", nationCond);

                for (int i = 0; i < targetConditionList.size(); i++) {
                    targetConditionMap = targetConditionList.get(i);
                    if (log.isDebugEnabled()) {
                        log.debug("targetConditionMap :[{}]", targetConditionMap.toString());
                    }
                    // TARGET_CLASS, TARGET_COLUMN and VALUE must be non-null. A class that is
                    // neither USER nor one of the four map keys finds no list, and the add below
                    // then fails.
                    condClass = targetConditionMap.get(CLASS).toString();
                    userCondKey = targetConditionMap.get(COLUMN_NAME).toString().toLowerCase();
                    userCondValue = targetConditionMap.get(VALUE).toString();
                    if (!USER.equals(condClass)) {
                        List<String> cond = (List) condListMap.get(condClass);
                        cond.add(userCondValue);

                    } else {
                        // Example: column "AGE", operator ">=", value 20 appends " AND age >=
                        // :age" and binds age to 20.
                        userSessionCondBuf.append(" AND ");
                        userSessionCondBuf.append(userCondKey.toLowerCase());

                        userSessionCondBuf.append(" ").append(targetConditionMap.get(OPERATOR)).append(" ");

                        userSessionCondBuf.append(new StringBuilder(":").append(userCondKey).toString());

                        // The context receives the value as a string, while the parameter source
                        // gets the raw object. Two USER rows on the same column share one name, so
                        // the later value replaces the earlier one for both.
                        executionContext.put(userCondKey, targetConditionMap.get(VALUE).toString());
                        parameterSource.addValue(userCondKey, targetConditionMap.get(VALUE));
                    }
                }

                // HashMap key order is unspecified, so the groups may appear in any order. They
                // are joined only by AND, so the result does not depend on that order.
                Iterator<String> it = condListMap.keySet().iterator();
                while (it.hasNext()) {
                    appendix = (String) it.next();
                    if (DEVICE.equals(appendix)) {
                        List<String> condDetailList = (List) condListMap.get(appendix);
                        if (condDetailList.size() <= 0) {
                            continue;
                        }
                        // Values within a class are ORed and the group is ANDed. Example: devices
                        // "10" and "20" give " AND  ( DEVICE_ANALY_ID=:device_analy_id_0 OR
                        // DEVICE_ANALY_ID=:device_analy_id_1 ) ".
                        userSessionCondBuf.append(" AND ");
                        userSessionCondBuf.append(" ( ");
                        for (int i = 0; i < condDetailList.size(); i++) {
                            userSessionCondBuf.append(DEVICE_ANALY_ID).append(EQUAL).append(
                                bindCondValue(DEVICE_ANALY_ID, i, condDetailList.get(i), parameterSource, executionContext));
                            if (i != condDetailList.size() - 1) {
                                userSessionCondBuf.append(" OR ");
                            }

                        }

                        userSessionCondBuf.append(" ) ");
                        continue;
                    }
                    if (APP_VER.equals(appendix)) {
                        List<String> condDetailList = (List) condListMap.get(appendix);
                        if (condDetailList.size() <= 0) {
                            continue;
                        }
                        userSessionCondBuf.append(" AND ");
                        userSessionCondBuf.append(" ( ");
                        for (int i = 0; i < condDetailList.size(); i++) {
                            userSessionCondBuf.append(APP_VER_ANALY_ID).append(EQUAL).append(
                                bindCondValue(APP_VER_ANALY_ID, i, condDetailList.get(i), parameterSource, executionContext));
                            if (i != condDetailList.size() - 1) {
                                userSessionCondBuf.append(" OR ");
                            }
                        }
                        userSessionCondBuf.append(" ) ");

                        continue;
                    }
                    // Same shape as the device group, binding os_ver_analy_id_0, os_ver_analy_id_1
                    // and so on.
                    if (OS_VER.equals(appendix)) {
                        List<String> condDetailList = (List) condListMap.get(appendix);
                        if (condDetailList.size() <= 0) {
                            continue;
                        }
                        userSessionCondBuf.append(" AND ");
                        userSessionCondBuf.append(" ( ");
                        for (int i = 0; i < condDetailList.size(); i++) {
                            userSessionCondBuf.append(OS_VER_ANALY_ID).append(EQUAL).append(
                                bindCondValue(OS_VER_ANALY_ID, i, condDetailList.get(i), parameterSource, executionContext));
                            if (i != condDetailList.size() - 1) {
                                userSessionCondBuf.append(" OR ");
                            }
                        }
                        userSessionCondBuf.append(" ) ");
                        continue;
                    }

                    if (NATION.equals(appendix)) {
                        List<String> condDetailList = (List) condListMap.get(appendix);
                        if (condDetailList.size() <= 0) {
                            continue;
                        }

                        // The nation filter is a correlated EXISTS on ADL.CUST_ID, so the chosen
                        // from fragment must expose the ADL alias.
                        userSessionCondBuf.append(" AND EXISTS ");
                        userSessionCondBuf.append(" ( ");
                        userSessionCondBuf.append(" SELECT 1 FROM TMS_SITE_USER_LIST WHERE  ");

                        // group the OR list so the CUST_ID correlation applies to every nation
                        userSessionCondBuf.append(" ( ");
                        for (int i = 0; i < condDetailList.size(); i++) {
                            userSessionCondBuf.append(LOCATION1).append(EQUAL).append(
                                bindCondValue(LOCATION1, i, (String) condDetailList.get(i), parameterSource, executionContext));
                            if (i != condDetailList.size() - 1) {
                                userSessionCondBuf.append(" OR ");
                            }
                        }
                        userSessionCondBuf.append(" ) ");

                        userSessionCondBuf.append(" AND CUST_ID = ADL.CUST_ID  ");
                        userSessionCondBuf.append(" ) ");
                    }
                }

            }

            // When either date is empty, everything gathered above, USER conditions included,
            // stays out of the where clause, although the values remain bound and in the context.
            if (userSessionCondBuf.length() > 0 && !"".equals(sessionStartDate) && !"".equals(sessionEndDate)) {
                if ("mysql".equalsIgnoreCase(dbType) || "mariadb".equalsIgnoreCase(dbType)) {
                    // For MySQL and MariaDB, LIMIT 1 is placed before the closing parenthesis,
                    // inside the grouped session condition.
                    userSessionCondBuf.append(" LIMIT 1 ");
                }
                // The buffer reaches here only with userSessRawCond at its head. Every other
                // parenthesis in the buffer is balanced, so this closer pairs with text from the
                // injected fragments.
                userSessionCondBuf.append(")");

                whereClauseBuilder.append(userSessionCondBuf.toString());
            }

        }

        String select = selectClauseBuilder.toString();
        String where = whereClauseBuilder.toString();
        // Stored on every path, including AMC.
        executionContext.put("s.key", "DEVICE_ID");
        // Hints for the stored clauses replace the placeholder comments. On other databases the
        // placeholders stay in the SQL as plain comments.
        if ("ORACLE".equalsIgnoreCase(dbType)) {
            if (USE.equals(useCondition) && isLoginTargeting) {

                select =
                    select.replace("/*REPLACE_HINT*/",
                        "/*+  LEADING(ADL AUL SUL) USE_NL(SUL ADL AUL) INDEX(ADL IDX_APP_DEVICE_03) INDEX(SUL PK_SITE_USER_LIST) INDEX(AUL IDX_APP_USER_LIST_02)   */");
                where =
                    where.replace("/*REPLACE_SESS_RAW_HINT*/",
                        "/*+ UNNEST NL_SJ INDEX(USR IDX_USER_SESS_RAW_01)*/");

            } else if (USE.equals(useCondition)) {

                select =
                    select.replace("/*REPLACE_HINT*/",
                        "/*+  INDEX(ADL IDX_APP_DEVICE_03) LEADING(ADL) */");
                where =
                    where.replace("/*REPLACE_SESS_RAW_HINT*/",
                        "/*+ UNNEST NL_SJ INDEX(USR IDX_USER_SESS_RAW_01)*/");

            } else {
                if (isLoginTargeting) {
                    select =
                        select.replace("/*REPLACE_HINT*/",
                            "/*+  LEADING(ADL AUL SUL) USE_NL(SUL ADL AUL) INDEX(ADL IDX_APP_DEVICE_03) INDEX(SUL PK_SITE_USER_LIST) INDEX(AUL IDX_APP_USER_LIST_02)   */");

                } else {
                    select =
                        select.replace("/*REPLACE_HINT*/",
                            "/*+  INDEX(ADL IDX_APP_DEVICE_03) LEADING(ADL) */");
                }

            }
        }

        // The hinted select, the from text and the hinted where are handed to the caller. The
        // count below rebuilds its own select and where instead of reusing these strings.
        executionContext.put("s.clause", select);
        executionContext.put("f.clause", fromClauseBuilder.toString());
        executionContext.put("w.clause", where);

        // Added on every path; NamedParameterJdbcTemplate resolves only the names that appear in
        // the SQL, so unused entries are ignored.
        parameterSource.addValue("siteId", Integer.valueOf(targetInfo.getSiteId()));

        // These reads call targetCondInfo directly, so this point needs condition info even though
        // the start of the method allowed it to be absent.
        parameterSource.addValue("appGrpId", Integer.valueOf(targetInfo.getTargetCondInfo()
            .getAppGrpId()));
        parameterSource.addValue("androidAppId", Integer.valueOf(targetInfo.getTargetCondInfo()
            .getAndroidAppId()));
        parameterSource.addValue("iosAppId", Integer.valueOf(targetInfo.getTargetCondInfo()
            .getIOsAppId()));
        parameterSource.addValue("startDate", targetInfo.getTargetCondInfo().getSessionStartDate());
        parameterSource.addValue("endDate", targetInfo.getTargetCondInfo().getSessionEndDate());

        // the count query uses its own select list and hash-join hints
        select = "1";
        where = whereClauseBuilder.toString();
        // The count restarts from the unhinted where text and a bare "1" select. It uses hash-join
        // and full-scan hints in place of the nested-loop ones stored above.
        if ("ORACLE".equalsIgnoreCase(dbType)) {
            select = "/*REPLACE_HINT*/ 1";

            if (USE.equals(useCondition) && isLoginTargeting) {
                select =
                    select.replace("/*REPLACE_HINT*/",
                        "  /*+ USE_HASH (SUL ADL AUL)  INDEX_FFS(ADL IDX_APP_DEVICE_03) INDEX_FFS(SUL PK_SITE_USER_LIST) FULL(AUL)   */");
                where =
                    where.replace("/*REPLACE_SESS_RAW_HINT*/", " /*+ UNNEST HASH_SJ FULL(USR) */");

            } else if (USE.equals(useCondition)) {
                select =
                    select.replace("/*REPLACE_HINT*/",
                        " /*+  INDEX(ADL IDX_APP_DEVICE_03) */");
                where =
                    where.replace("/*REPLACE_SESS_RAW_HINT*/", " /*+ UNNEST HASH_SJ FULL(USR) */ ");

            } else {
                if (isLoginTargeting) {
                    select =
                        select.replace("/*REPLACE_HINT*/",
                            " /*+ USE_HASH (SUL ADL AUL)  INDEX_FFS(ADL IDX_APP_DEVICE_03) INDEX_FFS(SUL PK_SITE_USER_LIST) FULL(AUL)  */");

                } else {
                    select =
                        select.replace("/*REPLACE_HINT*/", "/*+ INDEX(ADL IDX_APP_DEVICE_03)  */");
                }

            }
        }

        // Checked after the context is filled, so a finished all-device first step still records
        // its clauses but skips the database call.
        if ("pass".equals(executionContext.getString("taget.all.device.step1", "unpass"))) {
            return 0;
        }
        // The query takes the form select count(*) from ( SELECT 1 FROM <from> WHERE <where>) tmp,
        // and the derived table needs the tmp alias.
        log.info("------{}-------","select count(*) from ( SELECT " + select + " FROM " + fromClauseBuilder.toString() + " WHERE " + where + ") tmp");

        int targetCnt =
            namedParameterJdbcTemplate.queryForObject("select count(*) from ( SELECT " + select + " FROM "
                + fromClauseBuilder.toString() + " WHERE " + where
                + ") tmp", parameterSource, Integer.class);

        if (log.isDebugEnabled()) {
            log.info("COND Target SQL:{}, count :{}", "select count(*) from ( SELECT " + select + " FROM "
                + fromClauseBuilder.toString() + " WHERE " + where + ") tmp", Integer.valueOf(targetCnt));
        }

        return targetCnt;
    }

    /**
     * Binds one list value under the lowercased column plus "_" plus its index, and returns the
     * ":name" placeholder. Example: LOCATION1 at index 2 gives ":location1_2". Indexes restart at
     * 0 for each class, and the column prefixes keep names distinct across classes.
     */
    private String bindCondValue(String column, int index, String value, MapSqlParameterSource parameterSource,
        ExecutionContext executionContext) {
        String name = new StringBuilder(column.toLowerCase()).append("_").append(index).toString();
        executionContext.put(name, value);
        parameterSource.addValue(name, value);
        return new StringBuilder(":").append(name).toString();
    }

    /**
     * Fragments arrive through these setters and must all be set before the first call.
     * StringBuilder.append writes a null String as the text "null", so an unset fragment would
     * corrupt the SQL.
     */
    public void setSelectTargetCondition(String selectTargetCondition) {
        this.selectTargetCondition = selectTargetCondition;
    }

    public void setAndroidAppIdClause(String androidAppIdClause) {
        this.androidAppIdClause = androidAppIdClause;
    }

    public void setIOSAppIdClause(String iOSAppIdClause) {
        this.iOSAppIdClause = iOSAppIdClause;
    }

    public void setUserSessRawCond(String userSessRawCond) {
        this.userSessRawCond = userSessRawCond;
    }

    public void setSiteUserMktEmailYn(String siteUserMktEmailYn) {
        this.siteUserMktEmailYn = siteUserMktEmailYn;
    }

    public void setSiteUserMktPushYn(String siteUserMktPushYn) {
        this.siteUserMktPushYn = siteUserMktPushYn;
    }

    public void setSiteUserMktSmsYn(String siteUserMktSmsYn) {
        this.siteUserMktSmsYn = siteUserMktSmsYn;
    }

    public void setLogoutSelectClause(String logoutSelectClause) {
        this.logoutSelectClause = logoutSelectClause;
    }

    public void setLogoutFromClause(String logoutFromClause) {
        this.logoutFromClause = logoutFromClause;
    }

    public void setLogoutWhereClause(String logoutWhereClause) {
        this.logoutWhereClause = logoutWhereClause;
    }

    public void setLoginSelectClause(String loginSelectClause) {
        this.loginSelectClause = loginSelectClause;
    }

    public void setLoginFromClause(String loginFromClause) {
        this.loginFromClause = loginFromClause;
    }

    public void setLoginWhereClause(String loginWhereClause) {
        this.loginWhereClause = loginWhereClause;
    }

    /**
     * The AMC where fragment is used as the whole where clause, so it must be complete without the
     * conditions added for push targets.
     */
    public void setLoginSelectClauseForAmcTargeting(String loginSelectClauseForAmcTargeting) {
        this.loginSelectClauseForAmcTargeting = loginSelectClauseForAmcTargeting;
    }

    public void setLoginFromClauseForAmcTargeting(String loginFromClauseForAmcTargeting) {
        this.loginFromClauseForAmcTargeting = loginFromClauseForAmcTargeting;
    }

    public void setLoginWhereClauseAppendForAmcTargeting(String loginWhereClauseAppendForAmcTargeting) {
        this.loginWhereClauseAppendForAmcTargeting = loginWhereClauseAppendForAmcTargeting;
    }

}
