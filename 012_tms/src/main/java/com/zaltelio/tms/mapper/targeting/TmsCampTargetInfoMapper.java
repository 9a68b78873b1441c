/*
 * MyBatis insert of one TmsCampTargetInfo, returning the affected-row count.
 */
package com.zaltelio.tms.mapper.targeting;

import com.zaltelio.tms.model.targeting.TmsCampTargetInfo;

public interface TmsCampTargetInfoMapper {

    int insert(TmsCampTargetInfo tmsCampTargetInfo);
}
