/*
 * Stand-in (stubs/): the AMC API client, which has no published artifact. Only the members that
 * the push batch calls (010 AmcClientConfig, SendContentsAmcTransferTasklet), written from them.
 */
package com.zaltelio.amc.client.model.response;

/** The body the AMC API answers with. */
public class Result {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Result[code=" + code + ", message=" + message + "]";
    }
}
