/*
 * Stand-in (stubs/): the AMC API client, which has no published artifact. Only the members that
 * the push batch calls (010 AmcClientConfig, SendContentsAmcTransferTasklet), written from them.
 */
package com.zaltelio.amc.client.model;

public class Response<T> {

    private final boolean success;
    private final T body;
    private final String errorCode;
    private final String msg;

    private Response(boolean success, T body, String errorCode, String msg) {
        this.success = success;
        this.body = body;
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public static <T> Response<T> success(T body) {
        return new Response<T>(true, body, null, null);
    }

    public static <T> Response<T> fail(String errorCode, String msg) {
        return new Response<T>(false, null, errorCode, msg);
    }

    public boolean isSucccess() {
        return success;
    }

    public T get() {
        return body;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "Response[success=" + success + ", body=" + body + ", errorCode=" + errorCode + ", msg=" + msg + "]";
    }
}
