/*
 * MyBatis mapper that inserts TmsCampTargetRel rows and fetches a single Member for click, open,
 * target, success or fail lookups, each keyed by a table name and post identifiers.
 */
package com.zaltelio.tms.mapper.targeting;

import com.zaltelio.tms.model.Member;
import com.zaltelio.tms.model.targeting.TmsCampTargetRel;

import org.apache.ibatis.annotations.Param;

public interface TmsCampTargetRelMapper {

    int insert(TmsCampTargetRel tmsCampTargetRel);

    /**
     * post_Ids and postIds are bound as two separate names, so a statement can use either. Because
     * a single Member is returned, MyBatis throws if the statement yields more than one row.
     */
    Member selectRelMemberByClick(@Param("table") String table, @Param("post_Ids") String post_Ids, @Param("postIds") String postIds, @Param("channelTypes") String channelTypes, @Param("postIdClickId") String postIdClickId, @Param("allClickPostIds") String allClickPostIds);

    Member selectRelMemberByOpen(@Param("table") String table, @Param("channelTypes") String channelTypes, @Param("post_Ids") String post_Ids, @Param("postIds") String postIds);

    Member selectRelMemberByTarget(@Param("table") String table, @Param("channelTypes") String channelTypes, @Param("post_Ids") String post_Ids, @Param("postIds") String postIds);

    Member selectRelMemberBySuccess(@Param("table") String table, @Param("post_Ids") String post_Ids, @Param("postIds") String postIds);

    Member selectRelMemberByFail(@Param("table") String table, @Param("post_Ids") String post_Ids, @Param("postIds") String postIds);
}
