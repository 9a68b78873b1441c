/*
 * Estimates database size in megabytes for MSSQL, Oracle and MySQL or MariaDB through the static
 * GetDBSpace. GetDBSpace opens a JDBC connection from the given url and credentials, runs a
 * vendor-specific query and closes everything before returning. Oracle is handed to
 * GetOracleDBSize, which works on the caller's connection and leaves closing it to GetDBSpace.
 * Errors are logged rather than thrown, so callers get a number instead of an exception. getStatus
 * of this checker returns null.
 */
package com.zaltelio.tms.watcher.monitor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class DbChecker extends ThresholdChecker {

    private static final Logger log = LoggerFactory.getLogger(DbChecker.class);

    @Value("${tms.daemon-type}")
    private String daemonType;

    private static final String DEFAULT_QUERY = "SELECT 1";
    private static final String ORACLE_DEFAULT_QUERY = "SELECT USE.TABLESPACE_NAME,\r\n" +
            "      (USE.U_BYTES + FREE.F_BYTES) AS \"total_GB\",\r\n" +
            "       USE.U_BYTES   AS \"used_GB\", USE.U_BLOCKS  AS \"used_BLOCKS\",\r\n" +
            "       FREE.F_BYTES  AS \"free_GB\", FREE.F_BLOCKS AS \"free_BLOCKS\"\r\n" +
            "FROM\r\n" +
            "    ( SELECT TABLESPACE_NAME, SUM(bytes)/1024/1024/1024 AS U_BYTES,  SUM(blocks) AS U_BLOCKS\r\n" +
            "      FROM   USER_TS_QUOTAS  GROUP BY TABLESPACE_NAME) USE,\r\n" +
            "    ( SELECT TABLESPACE_NAME, SUM(bytes)/1024/1024/1024 AS F_BYTES, SUM(blocks) AS F_BLOCKS\r\n" +
            "      FROM   USER_FREE_SPACE GROUP BY TABLESPACE_NAME) FREE\r\n" +
            "WHERE USE.TABLESPACE_NAME = FREE.TABLESPACE_NAME and USE.TABLESPACE_NAME='TS_LST_DAT';";
    private static final String MYSQL_DEFAULT_QUERY = "SELECT SUM(data_length+index_length)/1024/1024/1024 used_GB, SUM(data_free)/1024/1024/1024 free_GB FROM information_schema.tables";
    private static final String MSSQL_DEFAULT_QUERY = "SELECT 1";

    @Override
    public ArrayList<Object> getStatus() {
        return null;
    }

    /**
     * Returns megabytes; a DB value other than the matched names leaves rtn at 0 after the
     * connection is opened and closed.
     */
    public static long GetDBSpace(String DB, String url, String id, String pw){
        long rtn = 0;
        Connection con = null;
        CallableStatement cstmt = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            //Connection설정
            con = DriverManager.getConnection(url, id, pw);


            // The DB name is matched without regard to case; a null DB throws a
            // NullPointerException, which the catch below logs, and 0 is returned.
            if(DB.equalsIgnoreCase("mssql") ){
                // The first result set of sp_spaceused holds the database size as text in its
                // second column.
                cstmt = con.prepareCall("{call sp_spaceused}");
                rs = cstmt.executeQuery();
                //size MB 이므로 / 1024 처리 안함
                if(rs.next()){
                    // Strips the unit, spaces and thousands separators before parsing, e.g.
                    // "1,234.56 MB" becomes 1234.56 and then 1234 after the int cast drops the
                    // fraction.
                    rtn = (int)Float.parseFloat((rs.getString(2).replaceAll("MB", "").replaceAll(" ", "").replaceAll(",", "")));
                }

            }else if(DB.equalsIgnoreCase("oracle") ) {
                rtn = GetOracleDBSize(con);
            } else if(DB.equalsIgnoreCase("mysql") || DB.equalsIgnoreCase("maria")){
                stmt = con.createStatement();
                rs = stmt.executeQuery("SELECT SUM(data_length+index_length)/1024/1024/1024 used_GB, SUM(data_free)/1024/1024/1024 free_GB FROM information_schema.tables");

                double gb = 0;
                while(rs.next()){
                    // Used and free gigabytes are added per row, e.g. 1.25 plus 0.25 gives 1.5,
                    // which becomes 1536 MB below.
                    gb += rs.getDouble("used_GB") + rs.getDouble("free_GB");
                }
                // GB -> MB 변환, as for the other databases.
                rtn = (long) (gb * 1024);
            }
        } catch (Exception e) {
            log.error("DB space error" ,e);
        } finally {
            // Closed in reverse order of opening; each close swallows its own exception so one
            // failing close does not skip the rest.
            if (rs != null) {try {rs.close();} catch (Exception ignore) {}}
            if (cstmt != null) {try {cstmt.close();} catch (Exception ignore) {}}
            if (stmt != null) {try {stmt.close();} catch (Exception ignore) {}}
            if (con != null) {try{con.close();} catch (Exception ignore) {}}
        }
        return rtn;
    }

    public static long GetOracleDBSize(Connection con) {
        // A null connection returns 0 without touching the database.
        if(con==null) return 0;
        long rtn = 0;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = con.createStatement();
            rs = stmt.executeQuery("select sum(bytes) from user_free_space");
            while(rs.next()){
                // Sums the free-space extents of the user's tablespaces in bytes, e.g. 3,145,728
                // bytes later becomes 3 MB, with integer division truncating any remainder.
                rtn += rs.getLong(1);
            }
            //byte -> MB 변환
            rtn = rtn/1024/1024;
        } catch (Exception e) {
            // Only the message is logged and the method still returns normally.
            log.error(e.getMessage());
        } finally {
            if (rs != null) {try {rs.close();} catch (Exception ignore) {}}
            if (stmt != null) {try {stmt.close();} catch (Exception ignore) {}}
        }
        return rtn;
    }
}
