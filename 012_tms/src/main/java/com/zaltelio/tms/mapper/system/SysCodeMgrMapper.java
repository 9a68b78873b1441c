package com.zaltelio.tms.mapper.system;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.system.TmsSysCodeInfo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 *  Sys Code Manager
 */
public interface SysCodeMgrMapper {

    /**
     *  Sys Code Type List
     *
     * @return List<TmsSysCodeInfo>
     */
    List<TmsSysCodeInfo> sysCodeTypeList ();

    /**
     *  Sys Code Paging List
     *
     * @param pageInfo
     * @param param
     * @return List<TmsSysCodeInfo>
     */
    List<TmsSysCodeInfo> selectSysCodeList(@Param(value = "pageInfo") PageInfo pageInfo, @Param(value = "param") Map<String, String> param);


    /**
     * Sys Code Total Count
     * @param param
     * @return int
     */
    int sysCodeTotal(Map<String, String> param);


    /**
     * The number of data as the condition
     * @param  param sysCodeParam
     * @return int 0 for doesn't exist, 1 for exist
     */
    int sysCodeMgrCnt (Map<String, String> param);

    /**
     * Sys Code Insert
     * @param param
     * @return int 0 for fail, 1 for success
     */
    int sysCodeMgrCreate(Map<String, String> param);

    /**
     * Sys Code Modify
     * @param param
     * @return int 0 for fail, 1 for success
     */
    int sysCodeMgrSave(Map<String, String> param);

    /**
     * Sys Code Delete
     * @param param
     * @return int 0 for fail, 1 for success
     */
    int sysCodeMgrDelete(Map<String, String> param);

}
