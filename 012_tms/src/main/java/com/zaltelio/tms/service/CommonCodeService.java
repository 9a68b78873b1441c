package com.zaltelio.tms.service;

import java.util.List;

import com.zaltelio.tms.model.vo.EntityMap;

/**
 * Common codes of a code group (rows with CODE1..CODE4 and the code name).
 */
public interface CommonCodeService {

    /**
     * Rows are EntityMaps, so their keys keep the order in which the row was filled.
     */
    List<EntityMap> commonCodeList(String codeGroup);
}
