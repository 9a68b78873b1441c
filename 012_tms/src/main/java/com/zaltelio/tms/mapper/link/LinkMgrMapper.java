/*
 * MyBatis mapper for link records: a count and a paged search that both take a filter map, a
 * detail lookup, and count, delete, update and register statements that take plain maps.
 */
package com.zaltelio.tms.mapper.link;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.TmsLinkInfo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface LinkMgrMapper {
    public int linkListTotal(@Param("param") Map<String, String> param);
    public List<TmsLinkInfo> searchLinkList(@Param("pageInfo") PageInfo pageInfo,
            @Param("param") Map<String, String> searchParam);
    public TmsLinkInfo getLinkDetail(@Param("param") Map<String, String> searchParam);
    public int linkMgrCnt(Map<String, String> searchParam);
    public int linkMgrDelete(Map<String, String> deleteParam);
    public int linkMgrUpdate(Map<String, String> updateParam);
    public int linkMgrRegist(Map<String, String> registParam);
}
