/*
 * Builds SQL that sends one stored target row to a list of test users.
 * makeSelectQueryOfTargetTempList selects the row of TMS_TARGET_TEMP matching the group, send and
 * member ids found in result, using plain column names. makeTestQuery wraps that query as table A
 * and puts next to it a UNION ALL of literal DUAL rows, one per test user, as table B. The
 * columnOption field rewrites the select list so that the channel's address column comes from B
 * and every other column comes from A. The default optimizer is created lazily on first use.
 */
package com.zaltelio.tms.trans.module.query;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.trans.repository.model.TmsTestTargetUser;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.jdbc.SQL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TestQueryAssembly extends QueryOptimizerFactory {
    private static final Logger log = LoggerFactory.getLogger(TestQueryAssembly.class);

    /**
     * Used only by makeTestQuery: for push it adds an empty TMS_M_TOKEN key so the token column is
     * listed, and it maps each column to B or A.
     */
    private ColumnOption columnOption = new ColumnOption() {
        @Override
        public String option(String channelType, String next) {
            return testTargetChange(channelType, next);
        }

        @Override
        public void ifNecessaryAddColumn(String channelType, Map<String, Object> result) {
            ifNecessaryAddKeyPushToken(channelType,  result);
        }
    };

    /**
     * Builds a query selecting the target temp row of the given send and combines it with the test users.
     */
    public String makeSelectQueryOfTargetTempList(final String channelType, Map<String, Object> result, List<String> filters, List<TmsTestTargetUser> testTargetUsers) {
        // setDefaultOptimizer resolves the optimizer through the default database config, and
        // later calls reuse it.
        if (defaultOptimizer == null) {
            setDefaultOptimizer();
        }
        String query = new SQL() {{
            // Identity option: column names are kept as they are and nothing is added, so this
            // inner select lists the stored columns minus the filters.
            SELECT(defaultOptimizer.makeColumnListText(channelType, result, filters, new ColumnOption() {
                @Override
                public String option(String channelType, String next) {
                    return next;
                }
                @Override
                public void ifNecessaryAddColumn(String channelType, Map<String, Object> result) {

                }
            }));
            FROM(" TMS_TARGET_TEMP ");
            // The column list above has already removed filter keys from result, so these reads
            // see the map after that removal; GRP_SEQ 3 gives " GRP_SEQ=3", the string "3" gives "
            // GRP_SEQ='3'".
            WHERE(" GRP_SEQ=" + sqlLiteral(result.get("GRP_SEQ")));
            WHERE(" SEND_ID=" + sqlLiteral(result.get("SEND_ID")));
            // Always quoted; a null id becomes the text 'null' through String.valueOf.
            WHERE(" TMS_M_ID='" + escapeQuote(result.get("TMS_M_ID")) + "'");
        }}.usingAppender(new StringBuilder()).toString();
        return makeTestQuery(channelType,result,query,testTargetUsers);
    }


    // 4. 테스트 테이블 select 쿼리 생성
    public String makeTestQuery(final String channelType, Map<String, Object> result, String limitOneQuery, List<TmsTestTargetUser> testTargetUsers) {
        if (defaultOptimizer == null) {
            setDefaultOptimizer();
        }
        String testOneQuery = new SQL() {{ // 1건을 컬럼만 사용하기위한 query 생성
            // Filters are null here, so every key left in result is listed, including a
            // TMS_M_TOKEN added for push.
            SELECT(defaultOptimizer.makeColumnListText(channelType, result, null, columnOption));
            FROM("( " + limitOneQuery + ") A");
        }}.usingAppender(new StringBuilder()).toString();

        if (log.isDebugEnabled()) {
            log.debug("test query only one sql[{}]", testOneQuery);
        }

        StringBuilder sb = new StringBuilder();// table data -> subquery
        // Each user adds one row of four quoted literals; two users give "SELECT ... FROM DUAL
        // UNION ALL SELECT ... FROM DUAL UNION ALL" before trimming.
        for (TmsTestTargetUser testUser : testTargetUsers) {
            sb.append("\n");
            sb.append(" SELECT \n");
            sb.append("'" + escapeQuote(testUser.getEMAIL_ID()) + "' AS EMAIL_ID , \n");
            sb.append("'" + escapeQuote(testUser.getPHONE_NUM()) + "' AS PHONE_NUM , \n");
            sb.append("'" + escapeQuote(testUser.getPUSH_TOKEN()) + "' AS PUSH_TOKEN , \n");
            sb.append("'" + escapeQuote(testUser.getOS()) + "' AS OS  \n");
            sb.append(" FROM DUAL ");
            sb.append("UNION ALL");
        }

        // The regex removes only the final UNION ALL; with no test users the result is "() B ".
        String testListQuery = "(" + sb.toString().replaceAll("UNION ALL$","") + ") B ";
        // The comma gives a cross join: one row from A with three test users yields three rows,
        // each carrying that user's address.
        return testOneQuery + " , " + testListQuery;
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private String escapeQuote(Object value){
        return String.valueOf(value).replace("'", "''");
    }

    // numbers and null are written as they are, any other value as a quoted SQL string literal
    private String sqlLiteral(Object value){
        if (value == null || value instanceof Number) {
            return String.valueOf(value);
        }
        return "'" + escapeQuote(value) + "'";
    }

    /**
     * For push, an empty TMS_M_TOKEN is put in only when missing, so an existing token value is
     * never overwritten.
     */
    private void ifNecessaryAddKeyPushToken(final String channelType, Map<String, Object> result){
        if (Constants.ChannelType.PU.name().equalsIgnoreCase(channelType)) {
            if(!result.containsKey(Column.TMS_M_TOKEN))
                result.put(Column.TMS_M_TOKEN,"");
        }
    }

    /**
     * Matching ignores case: EM maps the email column, SM or KA the phone column, and PU the token
     * and OS columns to B's literals; every other column, for example "NAME", becomes "A.NAME".
     */
    private String testTargetChange(String type, String next){
        if(Constants.ChannelType.EM.name().equalsIgnoreCase(type) && Column.TMS_M_EMAIL.equalsIgnoreCase(next)){
            return " B.EMAIL_ID AS " + Column.TMS_M_EMAIL + " ";
        }else if((Constants.ChannelType.SM.name().equalsIgnoreCase(type) || Constants.ChannelType.KA.name().equalsIgnoreCase(type)) && Column.TMS_M_PHONE.equalsIgnoreCase(next)){
            return " B.PHONE_NUM AS " + Column.TMS_M_PHONE + " ";
        }else if(Constants.ChannelType.PU.name().equalsIgnoreCase(type) && Column.TMS_M_TOKEN.equalsIgnoreCase(next)){
            return " B.PUSH_TOKEN AS " + Column.TMS_M_TOKEN + " ";
        }else if(Constants.ChannelType.PU.name().equalsIgnoreCase(type) && "OS".equalsIgnoreCase(next)){
            return " B.OS AS OS ";
        }else
            return  "A."+next;
    }

}
