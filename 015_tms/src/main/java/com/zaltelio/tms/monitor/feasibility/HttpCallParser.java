/*
 * Contract for an HTTP call that builds its URL, parses the reply and reports whether the answer
 * was ok.
 */
package com.zaltelio.tms.monitor.feasibility;

import java.util.Map;

public interface HttpCallParser<T> {

    public String getUrl();

    public Map<String, String> getInputParameters();

    public <T> T resultParser(String resultParameters);


    public void setResponseCode(int code);

    public boolean isOk();

}
