/*
 * Supplies file-based send targets to the shared batch step: it casts the read target to
 * BatchFileTargetInfo and asks the injected file reader to build an ItemReader for it, with no
 * per-run preparation.
 */
package com.zaltelio.tms.dataschd.module.batch;

import java.util.HashMap;

import lombok.extern.slf4j.Slf4j;
import org.springframework.batch.item.ItemReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@Qualifier("tmsBatchFileTargetExecutor")
public class TmsBatchFileTargetExecutor extends TmsBatchTargetExecutor {


    @Autowired
    TmsFileItemReader<Object> tmsFileItemReader;

    /**
     * There is no per-run state to set up here, unlike the database executor's encryption flags.
     */
    @Override
    protected void targetPreparation(TmsBatchTargetInfo targetInfo) {
    }

    @Override
    protected ItemReader<HashMap<String, Object>> getItemReader(TmsBatchTargetInfo targetInfo) throws Exception {

        BatchFileTargetInfo fileTargetInfo = (BatchFileTargetInfo) targetInfo.getREAD_TARGET_INFO();

        return tmsFileItemReader.createItemFileReader(fileTargetInfo);
    }

    @Override
    protected BatchTargetInfo getBatchTargetInfo(TmsBatchTargetInfo targetInfo) {
        return (BatchFileTargetInfo) targetInfo.getREAD_TARGET_INFO();
    }
}
