/*
 * Turns each line that a Spring Batch file reader has split into a FieldSet into a TmsSendList,
 * putting every field name with the value at the same index.
 */
package com.zaltelio.tms.batch.hana.mapper;

import com.zaltelio.tms.batch.hana.model.TmsSendList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.file.mapping.FieldSetMapper;
import org.springframework.batch.item.file.transform.FieldSet;
import org.springframework.validation.BindException;

/**
 * 파일적재
 */
public class FileInterfaceDataRowMapper implements FieldSetMapper<TmsSendList> {
    private static final Logger log = LoggerFactory.getLogger(FileInterfaceDataRowMapper.class);

    private int fieldSetCount = 0;

    @Override
    public TmsSendList mapFieldSet(FieldSet fieldSet) throws BindException {

        // Only the first mapped line sets the count; later lines with a different field count
        // leave it unchanged.
        if (fieldSetCount == 0) {
            fieldSetCount = fieldSet.getFieldCount();
        }

        if (log.isDebugEnabled()) {
            log.debug("fieldSet names:{}, values:{}", fieldSet.getNames().length, fieldSet.getValues().length);
        }
        String[] names = fieldSet.getNames();
        String[] values = fieldSet.getValues();
        TmsSendList userDataBean = new TmsSendList();

        try {
            // Names and values are paired by index. Any exception from put is rethrown as a
            // BindException, so the caller sees a bind failure for that line.
            for (int i = 0; i < names.length; i++) {
                userDataBean.put(names[i], values[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("target data bind error [{}]", fieldSet.getProperties().toString());
            throw new BindException(this, "fieldSetBind Error");
        }
        return userDataBean;
    }
}
