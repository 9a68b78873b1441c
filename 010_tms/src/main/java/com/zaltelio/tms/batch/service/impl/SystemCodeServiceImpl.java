/*
 * Reads the DB encryption flag for a system code with an injected SELECT that takes the code as
 * its only parameter. The no-argument form asks for code "E1". The SQL must be set through the
 * setter before the first call.
 */
package com.zaltelio.tms.batch.service.impl;

import com.zaltelio.tms.batch.service.SystemCodeService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class SystemCodeServiceImpl implements SystemCodeService{
    private static final Logger log = LoggerFactory.getLogger(SystemCodeServiceImpl.class);

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private String selectDbEncryptFlag;

    /**
     * Returns the flag exactly as stored. JdbcTemplate throws when the code matches no row or more
     * than one, so callers see an exception rather than null.
     */
    @Override
    public String getDbEncryptYn(String code) {
        /**
         * 시스템코드-암호화 유무 모듈 호출
         */
        String encryptYn = jdbcTemplate.queryForObject(selectDbEncryptFlag, String.class, code);
        if(log.isDebugEnabled()) log.debug("db encrypt [yn:{}, code:{}", encryptYn, code);
        return encryptYn;
    }

    @Override
    public String getDbEncryptYn() {
        // Delegates with a fixed code, so the same single-row rule applies.
        return getDbEncryptYn("E1");
    }

    public void setSelectDbEncryptFlag(String selectDbEncryptFlag) {
        this.selectDbEncryptFlag = selectDbEncryptFlag;
    }


}
