package com.zaltelio.tms.dataschd.module.batch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * DB target: the select query run on the target database and the update queries (database id to
 * query) run after each chunk.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class BatchDbTargetInfo extends BatchTargetInfo {

    private int DB_ID;
    private String SELECT_QUERY;
    /**
     * Starts as an empty list, so a target without update queries is read as an empty list rather
     * than null.
     */
    private List<Map<Integer, String>> UPDATE_QUERY = new ArrayList<>();

    @Override
    public boolean isDB_TARGET() {
        return true;
    }
}
