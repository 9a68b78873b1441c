/*
 * Carries sender, subject, content and push fields and turns them into JSON with Gson; Lombok's
 * @Data adds the accessors.
 */
package com.zaltelio.tms.model.vo;

import com.google.gson.Gson;
import lombok.Data;

@Data
public class AutoPreviewInfo {
    public String fromEmail;
    public String fromName;
    public String fromNumber;
    public String subject;
    public String contents;
    private String MSG_TYPE;
    private String MSG_TYPE_SEQ;
    private String CHANNEL_TYPE;
    private String CONTENT_TYPE;
    private String CONTENT_HTML;
    private String PUSH_TITLE;

    private String PUSH_MSG;

    private String PUSH_IMG;

    private String FROM_NAME;

    private String FROM_EMAIL;

    private String FROM_NUMBER;

    private String RETURN_PATH;

    private int APP_GRP_ID;

    /**
     * Gson uses each field's own name as its key and by default drops null strings, but always
     * writes the int APP_GRP_ID.
     */
    public String getJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * With nothing set, this prints {"APP_GRP_ID":0}.
     */
    public static void main(String[] args) {
        AutoPreviewInfo info = new AutoPreviewInfo();
        System.out.println(info.getJson());
    }
}
