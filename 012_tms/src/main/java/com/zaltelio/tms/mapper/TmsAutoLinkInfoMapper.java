package com.zaltelio.tms.mapper;

import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper (statements in the namespace of this interface); methods as the services call them.
 */
public interface TmsAutoLinkInfoMapper {

    int insertLinkInfo(@Param("seqNo") int seqNo, @Param("linkCode") String linkCode, @Param("linkUrl") String linkUrl);
}
