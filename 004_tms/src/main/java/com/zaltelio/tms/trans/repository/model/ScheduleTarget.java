/*
 * Holds one schedule target row and builds it from a loosely typed map, folding the requested
 * target type into either a DB or a FILE target and setting the side that kind does not use to
 * "-1". Lombok's @Data supplies the accessors, equals, hashCode and toString.
 */
package com.zaltelio.tms.trans.repository.model;

import com.zaltelio.tms.config.Constants;
import lombok.Data;

import java.util.HashMap;

@Data
public class ScheduleTarget {
    /**
     * SCHD_TARGET_ID
     */
    int SCHD_TARGET_ID;
    /**
     * 발송일
     */
    String WORKDAY;
    /**
     * SCHD_ID
     */
    int SCHD_ID;
    /**
     * SEQ
     */
    String TARGET_ID;
    /**
     * 대상 file id
     */
    String TARGET_FILE_ID;
    /**
     * 대상 DB id
     */
    String TARGET_DB_ID;
    /**
     * select 쿼리
     */
    String TARGET_QUERY_S;
    /**
     * update 쿼리
     */
    String TARGET_QUERY_U;
    /**
     * 업로드파일id
     */
    String FILE_ID;
    /**
     * 업로드파일명
     */
    String TARGET_FILE_NAME;
    /**
     * 삭제여부
     */
    String DEL_YN;
    /**
     * 등록번호
     */
    String REG_ID;
    /**
     * 등록일
     */
    String REG_DATE;
    /**
     * 변경일
     */
    String UPT_DATE;
    /**
     * 파일명
     */
    String TARGET_FILE;
    /**
     * 암호화여부
     */
    String ENCRYPT_YN;
    /**
     * 유형
     */
    String CT_TARGET_TYPE;

    public ScheduleTarget(HashMap<String, Object> mapSchedule) {

        // SCHD_ID stays 0 when the key is absent; a present key whose value is null becomes the
        // text "null" and Integer.valueOf then throws NumberFormatException.
        if (mapSchedule.containsKey("SCHD_ID")) {
            this.SCHD_ID = Integer.valueOf(String.valueOf(mapSchedule.get("SCHD_ID")));
        }
        // String.valueOf turns a missing key into the four-letter text "null", not a Java null, so
        // these three fields are never null.
        this.TARGET_ID = String.valueOf(mapSchedule.get("TARGET_ID"));
        this.WORKDAY = String.valueOf(mapSchedule.get("WORKDAY"));
        // Each target built here starts as not deleted, whatever the map says.
        this.DEL_YN = "N";
        this.REG_ID = String.valueOf(mapSchedule.get("REG_ID"));

        // The match ignores case, so "db", "Db" and "REL" all give CT_TARGET_TYPE "DB". Any other
        // value, or no TARGET_TYPE, matches neither branch and leaves CT_TARGET_TYPE, FILE_ID and
        // TARGET_DB_ID null.
        if(Constants.TargetType.DB.name().equalsIgnoreCase(String.valueOf(mapSchedule.get("TARGET_TYPE")))
                || Constants.TargetType.REL.name().equalsIgnoreCase(String.valueOf(mapSchedule.get("TARGET_TYPE"))) ){

            this.CT_TARGET_TYPE = Constants.TargetType.DB.name();
            this.FILE_ID = "-1";

            if (mapSchedule.containsKey("TARGET_DB_ID")) {
                this.TARGET_DB_ID = String.valueOf(mapSchedule.get("TARGET_DB_ID"));
            }
            if (mapSchedule.containsKey("TARGET_QUERY_S")) {
                this.TARGET_QUERY_S = String.valueOf(mapSchedule.get("TARGET_QUERY_S"));
            }
            if (mapSchedule.containsKey("TARGET_QUERY_U")) {
                this.TARGET_QUERY_U = String.valueOf(mapSchedule.get("TARGET_QUERY_U"));
            }
        } else if(Constants.TargetType.FILE.name().equalsIgnoreCase(String.valueOf(mapSchedule.get("TARGET_TYPE")))){
            this.CT_TARGET_TYPE = Constants.TargetType.FILE.name();
            // The map's FILE_ID value goes into TARGET_FILE_ID, not into the FILE_ID field, which
            // stays null for file targets.
            this.TARGET_DB_ID = "-1";

            if (mapSchedule.containsKey("FILE_ID")) {
                this.TARGET_FILE_ID = String.valueOf(mapSchedule.get("FILE_ID"));
            }
            if (mapSchedule.containsKey("TARGET_FILE_NAME")) {
                this.TARGET_FILE_NAME = String.valueOf(mapSchedule.get("TARGET_FILE_NAME"));
            }
        }
    }
}
