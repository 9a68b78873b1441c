/*
 * MyBatis mapper for looking up mapping query rows by target id, inserting link info, and fetching
 * attachment file rows by send id.
 */
package com.zaltelio.tms.mapper.db;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MapperDao {

    List<Map<String, Object>> getMappingQueryInfo(@Param("targetId") String targetId);

    int insertLinkInfo(Map<String, String> map);

    List<Map<String, Object>> getAttachFileInfo(@Param("sendAddId") String sendAddId);
}
