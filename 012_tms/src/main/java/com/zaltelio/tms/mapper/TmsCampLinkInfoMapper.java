package com.zaltelio.tms.mapper;

import com.zaltelio.tms.model.TmsCampLinkInfo;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper (statements in the namespace of this interface); methods as the services call them.
 */
public interface TmsCampLinkInfoMapper {

    /**
     * Returns how many link rows were removed; 0 when the post had none.
     */
    int deleteLinkInfo(String postId);

    int insertLinkInfo(@Param("postId") String postId, @Param("linkCode") String linkCode, @Param("linkUrl") String linkUrl);

    List<TmsCampLinkInfo> selectClickListByPostId(String postId);
}
