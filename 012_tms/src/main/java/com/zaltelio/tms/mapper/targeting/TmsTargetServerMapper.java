/*
 * MyBatis insert of one TargetServerInfo, returning the affected-row count.
 */
package com.zaltelio.tms.mapper.targeting;

import com.zaltelio.tms.model.TargetServerInfo;

public interface TmsTargetServerMapper {

    int insertTargetServer(TargetServerInfo targetServerInfo);
}
