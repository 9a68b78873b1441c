package com.zaltelio.tms.trans.repository.dao.rest;

import com.zaltelio.tms.trans.repository.model.TmsTargetTemp;

import org.apache.ibatis.annotations.Mapper;

/**
 * REST 샘플 대상자 (selectSamplingUser 문장은 ExtractUserByDB 가 id 로 찾는다)
 */
@Mapper
public interface ApiRandomSamplingDao {

    /**
     * Stores one sampled member as a TmsTargetTemp row and returns the affected row count.
     */
    int registRandomUser(TmsTargetTemp target);
}
