package com.zaltelio.tms.mapper.automation;

import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper (statements in the namespace of this interface); methods as the services call them.
 */
public interface AutoCommonMapper {

    /**
     * Both values are Strings bound by name; the result is null when no row matches.
     */
    String getListTableByWorkdayAndSeq(@Param("workday") String workday, @Param("seqNo") String seqNo);
}
