package com.zaltelio.tms.mapper;

/**
 * MyBatis mapper (statements in the namespace of this interface); methods as the services call them.
 */
public interface TmsAutoSchdInfoMapper {

    /**
     * Null when no row matches; with a single argument, its name is not significant to the SQL.
     */
    String selectTodaySchdContentBySeqNo(int insertedSeqNo);
}
