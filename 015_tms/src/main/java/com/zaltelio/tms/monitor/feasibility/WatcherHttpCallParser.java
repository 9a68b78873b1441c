/*
 * Asks a watcher server over HTTP whether a job may run, and keeps the parsed JSON answer for isOk
 * to read. callWatcher builds a GET URL from each configured watcher address, the engine and node
 * names, the job name and a minutes value. callUrl then fetches it and, on status 200,
 * resultParser turns the body into a WatcherInfo held in the watcherInfo field. The first address
 * that yields a parsed answer ends the loop. jsonCallUrl is a standalone static fetch that returns
 * the raw body.
 */
package com.zaltelio.tms.monitor.feasibility;

import com.google.gson.Gson;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.TmsCommonConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Data
@Component
public class WatcherHttpCallParser implements HttpCallParser<WatcherInfo> {
    private static final Logger log = LoggerFactory.getLogger(WatcherHttpCallParser.class);

    @Autowired
    private TmsCommonConfig tmsConfig;

    /**
     * Stored from the latest call, but isOk does not consult it; only the parsed body decides.
     */
    private int responseCode;
    /**
     * Set by callWatcher before each callUrl; getUrl returns it, so callUrl requests whatever was
     * set last.
     */
    private String watchUrl;
    /**
     * Holds the answer parsed by the latest call; it is cleared at the start of each call, so a
     * failed call leaves it empty.
     */
    private WatcherInfo watcherInfo = null;

    public WatcherHttpCallParser() {
    }

    @Override
    public String getUrl() {
        return this.watchUrl;
    }

    @Override
    public Map<String, String> getInputParameters() {
        // not used
        return null;
    }

    @Override
    public WatcherInfo resultParser(String resultParameters) {

        Gson gson = new Gson();
        // Replaces the stored answer, so isOk reflects this parse.
        watcherInfo = gson.fromJson(resultParameters, WatcherInfo.class);

        return watcherInfo;
    }

    @Override
    public void setResponseCode(int code) {
        this.responseCode = code;
    }

    @Override
    public boolean isOk() {
        // No answer or no status means not ok; the status is matched case-insensitively, so "OK"
        // or "Ok" also passes.
        if (ObjectUtils.isEmpty(watcherInfo))
            return false;
        if (ObjectUtils.isEmpty(watcherInfo.getStatus()))
            return false;

        return watcherInfo.getStatus().equalsIgnoreCase("ok");
    }

    public void callWatcher(Constants.JobName jobName) {
        // Same request with runTime=0.
        callWatcher(jobName, 0);
    }

    public void callWatcher(Constants.JobName jobName, int min) {
        String[] urls = tmsConfig.getWatcherUrls();
        // try each watcher url in turn until one call goes through
        for (String url : urls) {
            String watchUrl;
            try {
                watchUrl = makeWatchUrl(url.trim(), tmsConfig.getEngine()+tmsConfig.getNode(), jobName, min);
                this.setWatchUrl(watchUrl);
                callUrl();
                // callUrl catches its own errors and leaves watcherInfo null on failure, so a null
                // here moves on to the next url; if every url fails, isOk later returns false.
                if (watcherInfo != null) {
                    break;
                }
            } catch (Exception e) {
                // Reached by failures outside callUrl, such as building the URL; the loop still
                // tries the remaining urls.
                log.error("watch process call error. so next..", e);
                continue;
            }

        }

    }

    private String makeWatchUrl(String url, String daemon, Constants.JobName jobName, int min) {

        return new StringBuilder(url).append("?").append("daemon=").append(daemon).append("&").append("process=")
                .append(jobName.name()).append("&").append("runTime=").append(min).toString();
    }

    public void callUrl() {
        // Cleared first so that a failed or non-200 call cannot leave an earlier answer for isOk.
        watcherInfo = null;
        BufferedReader in = null;
        HttpURLConnection connection = null;
        try {

            URL obj = new URL(this.getUrl());
            connection = (HttpURLConnection) obj.openConnection();
            connection.setRequestMethod("GET");

            StringBuffer response = new StringBuffer();
            int responseCode = connection.getResponseCode();
            setResponseCode(responseCode);

            // Only a 200 body is parsed; other codes leave watcherInfo empty.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                // Lines are joined without separators, which JSON tolerates.
                while ((line = in.readLine()) != null) {
                    response.append(line);
                }
                this.resultParser(response.toString().trim());

            } else {
                log.error("Http[" + this.getUrl() + "] response Code [" + responseCode + "] so job finish ");
            }
        } catch (Exception e) {
            log.error("failed call http url[{}] Exception {}", this.getUrl(), e.getMessage());
        } finally {

            // Disconnect and close run on every path; a close error is only logged.
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }

            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception se) {
                log.error("[se] retry error {}", this.getUrl(), se);
            }
        }

    }

    public static String jsonCallUrl(String url) throws Exception {

        BufferedReader in = null;
        HttpURLConnection connection = null;
        int responseCode = -1;

        try {

            URL obj = new URL(url);

            connection = (HttpURLConnection) obj.openConnection();
            connection.setRequestMethod("GET");

            StringBuffer response = new StringBuffer();
            responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) { // success
                log.info("Response Code : " + responseCode);
                in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                return response.toString().trim();
            } else {
                // A non-200 status comes back as its number in text, for example "404", instead of
                // a body.
                return responseCode + "";
            }

        } catch (Exception e) {
            log.error("failed call http url[{}] Exception ", url, e);
            // Unlike callUrl, errors here are logged and then rethrown to the caller.
            throw e;
        } finally {

            if (connection != null) {
                connection.disconnect();
                connection = null;
            }

            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception se) {
                log.error("[se] retry error {}", url, se);
            }
        }
    }

    /**
     * Manual call test: asks the watcher and waits until it answers ok.
     * 
     * @param args
     */
    public static void main(String[] args) {

        WatcherHttpCallParser watcher = new WatcherHttpCallParser();

        watcher.callWatcher(Constants.JobName.MAPPING, 10);
        while (!watcher.isOk()) {

        }

    }

}
