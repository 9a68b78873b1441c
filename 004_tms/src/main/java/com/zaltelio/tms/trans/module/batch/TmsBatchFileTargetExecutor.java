/*
 * Supplies the item reader for a file target by handing its BatchFileTargetInfo to the shared
 * TmsFileItemReader bean.
 */
package com.zaltelio.tms.trans.module.batch;

import java.util.HashMap;

import org.springframework.batch.item.ItemReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Targeting batch of a FILE target: the target file read by TmsFileItemReader.
 */
@Component
@Qualifier("tmsBatchFileTargetExecutor")
public class TmsBatchFileTargetExecutor extends TmsBatchTargetExecutor {

    @Autowired
    TmsFileItemReader<Object> tmsFileItemReader;

    /**
     * Nothing to prepare: the file target's encrypt flag travels inside BatchFileTargetInfo to the
     * reader.
     */
    @Override
    protected void targetPreparation(TmsBatchTargetInfo targetInfo) {
    }

    @Override
    protected ItemReader<HashMap<String, Object>> getItemReader(TmsBatchTargetInfo targetInfo) throws Exception {
        // Throws ClassCastException unless READ_TARGET_INFO is a BatchFileTargetInfo.
        return tmsFileItemReader.createItemFileReader((BatchFileTargetInfo) targetInfo.getREAD_TARGET_INFO());
    }

    @Override
    protected BatchTargetInfo getBatchTargetInfo(TmsBatchTargetInfo targetInfo) {
        return targetInfo.getREAD_TARGET_INFO();
    }
}
