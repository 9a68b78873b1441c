/*
 * Stand-in (stubs/): the AMC API client, which has no published artifact. Only the members that
 * the push batch calls (010 AmcClientConfig, SendContentsAmcTransferTasklet), written from them.
 */
package com.zaltelio.amc.client.model.request;

import java.util.ArrayList;
import java.util.List;

import com.zaltelio.amc.client.constant.ContentType;

public class ContentRequest {

    private ContentType contentType;
    private String title;
    private List<String> channelKeys = new ArrayList<String>();
    private String url;
    private String msgKey;

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addChannelKey(String channelKey) {
        this.channelKeys.add(channelKey);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    @Override
    public String toString() {
        return "ContentRequest[contentType=" + contentType + ", title=" + title + ", channelKeys=" + channelKeys
                + ", url=" + url + ", msgKey=" + msgKey + "]";
    }
}
