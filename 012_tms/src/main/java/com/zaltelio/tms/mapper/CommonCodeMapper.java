package com.zaltelio.tms.mapper;

import java.util.List;

import com.zaltelio.tms.model.vo.EntityMap;

/**
 * MyBatis mapper of the common codes.
 */
public interface CommonCodeMapper {

    /**
     * Returns an empty list, never null, when the group has no codes.
     */
    List<EntityMap> commonCodeList(String codeGroup);
}
