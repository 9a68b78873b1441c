package com.zaltelio.tms.manager.repository.model;

import com.google.gson.Gson;

import lombok.Data;

/**
 * Per member and day send counts by channel, kept as JSON in the Redis hash MFATI:<yyyyMMdd>:<siteId>.
 */
@Data
public class FatigueModel {

    /**
     * Gson writes these field names as the JSON keys, so renaming one changes the stored format.
     */
    int EM;
    int KA;
    int SM;
    int PU;

    /**
     * JSON of the counts, built by createFatigueModel(); not part of the JSON itself.
     */
    transient String redisVaule;

    public void createFatigueModel() {
        // Snapshot of the counts at this call: set the counts first, and call again after any
        // change.
        this.redisVaule = new Gson().toJson(this);
    }
}
