/*
 * Binds the paged result lists of automated sends (send, open, click and switched results), each
 * with a total count. Each pair takes the same search form and listTable string, and the count
 * drops the PageInfo. The send lists and one of each switched overload add a status filter.
 */
package com.zaltelio.tms.mapper.automation;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.SendResultInfo;
import com.zaltelio.tms.model.automation.AutoSendResultSearchForm;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper (statements in the namespace of this interface); methods as the services call them.
 */
public interface AutoSendResultMapper {

    List<SendResultInfo> selectClickResultList(@Param("searchForm") AutoSendResultSearchForm searchForm, @Param("listTable") String listTable, @Param("pageInfo") PageInfo pageInfo);

    int selectClickResultListTotalCount(@Param("searchForm") AutoSendResultSearchForm searchForm, @Param("listTable") String listTable);

    List<SendResultInfo> selectOpenResultList(@Param("searchForm") AutoSendResultSearchForm searchForm, @Param("listTable") String listTable, @Param("pageInfo") PageInfo pageInfo);

    int selectOpenResultListTotalCount(@Param("searchForm") AutoSendResultSearchForm searchForm, @Param("listTable") String listTable);

    /**
     * status is bound as its own parameter beside the form, so the statement reads it as status
     * rather than as a form property.
     */
    List<SendResultInfo> selectSendResultList(@Param("searchForm") AutoSendResultSearchForm searchForm, @Param("listTable") String listTable, @Param("status") String status, @Param("pageInfo") PageInfo pageInfo);

    int selectSendResultListTotalCount(@Param("searchForm") AutoSendResultSearchForm searchForm, @Param("listTable") String listTable, @Param("status") String status);

    List<SendResultInfo> selectSwitchedResultList(@Param("searchForm") AutoSendResultSearchForm searchForm, @Param("listTable") String listTable, @Param("pageInfo") PageInfo pageInfo);

    /**
     * Overloads that share a name run a single mapped statement, because MyBatis keys statements
     * by method name; this form also binds status.
     */
    List<SendResultInfo> selectSwitchedResultList(@Param("searchForm") AutoSendResultSearchForm searchForm, @Param("listTable") String listTable, @Param("pageInfo") PageInfo pageInfo, @Param("status") String status);

    int selectSwitchedResultListTotalCount(@Param("searchForm") AutoSendResultSearchForm searchForm, @Param("listTable") String listTable);

    /**
     * As with the list overloads, both counts run one statement, and only this form binds status.
     */
    int selectSwitchedResultListTotalCount(@Param("searchForm") AutoSendResultSearchForm searchForm, @Param("listTable") String listTable, @Param("status") String status);
}
