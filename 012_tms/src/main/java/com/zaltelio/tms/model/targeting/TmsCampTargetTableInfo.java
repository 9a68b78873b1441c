package com.zaltelio.tms.model.targeting;

import lombok.Data;

/**
 * A table of a target database as the targeting screen's DB tab lists it: the table and its member
 * columns (MyBatis result bean).
 */
@Data
public class TmsCampTargetTableInfo {
    private int targetId;
    private int dbId;
    private String targetName;
    private String tableName;
    /**
     * memberId through phoneNum hold column names of tableName, not member values.
     */
    private String memberId;
    private String memberName;
    private String emailId;
    private String phoneNum;
}
