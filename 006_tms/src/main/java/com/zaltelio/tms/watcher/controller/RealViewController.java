/*
 * Holds two simple handlers: test returns a fixed text, and realView checks that the body parses
 * as JSON and answers with a fixed CONTENT_PATH object.
 */
package com.zaltelio.tms.watcher.controller;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestBody;

public class RealViewController {

    private static final Logger log = LoggerFactory.getLogger(RealViewController.class);

    public String test() {
        log.info("Watcher RESTful API test");
        return "Watcher RESTful API test";
    }

    /**
     * Malformed JSON is not rethrown; the caller gets a plain "Exception : message" string instead
     * of JSON.
     */
    public String realView(@RequestBody String paramJson) {
        log.info("realView call {}", paramJson);

        try {
            // parse only to validate the request body
            new JSONObject(paramJson);

            JSONObject object = new JSONObject();
            object.put("CONTENT_PATH", "/home/htdocs/");
            return object.toString();

        } catch (JSONException e) {
            log.error("/realView request data[{}] Exception", paramJson, e);
            return "Exception" + " : " + e.getMessage();
        }
    }


}
