/*
 * Holds one ProgressStatusInfo per instance, named by the injected engine and node values joined
 * with no separator.
 */
package com.zaltelio.tms.monitor;

import java.util.Map;

import org.springframework.beans.factory.annotation.Value;

@Deprecated
public class TmsProgressStatusEventer implements ProgressStatusEventer{

    @Value("${tms.engine}")
    private String engine;
    @Value("${tms.node}")
    private String node;
    private ProgressStatusInfo progressStatusInfo;

    @Override
    public ProgressStatusInfo progressStatusInfo() {
        // Created on the first call and reused after it, so setters on the returned object
        // persist.
        if(progressStatusInfo == null) {
            progressStatusInfo = new ProgressStatusInfo(engine+node);
        }
        return progressStatusInfo;
    }

    @Override
    public Map<Object,Object> toMap() throws Exception {
        // Returns null until progressStatusInfo() has been called once.
        if(progressStatusInfo == null) return null;
        return progressStatusInfo.toMap();
    }
}
