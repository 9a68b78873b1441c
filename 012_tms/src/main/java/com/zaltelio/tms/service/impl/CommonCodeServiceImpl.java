/*
 * Serves common code lists by passing the code group straight to CommonCodeMapper and returning
 * its EntityMap rows unchanged, with no filtering or caching here.
 */
package com.zaltelio.tms.service.impl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.zaltelio.tms.mapper.CommonCodeMapper;
import com.zaltelio.tms.model.vo.EntityMap;
import com.zaltelio.tms.service.CommonCodeService;

@Service
public class CommonCodeServiceImpl implements CommonCodeService {

    @Autowired
    private CommonCodeMapper commonCodeMapper;

    @Override
    public List<EntityMap> commonCodeList(String codeGroup) {
        return commonCodeMapper.commonCodeList(codeGroup);
    }
}
