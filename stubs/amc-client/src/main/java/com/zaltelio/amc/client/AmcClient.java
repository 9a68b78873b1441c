/*
 * Stand-in (stubs/): the AMC API client, which has no published artifact. Only the members that
 * the push batch calls (010 AmcClientConfig, SendContentsAmcTransferTasklet), written from them.
 */
package com.zaltelio.amc.client;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.google.gson.Gson;
import com.zaltelio.amc.client.model.Response;
import com.zaltelio.amc.client.model.request.ContentRequest;
import com.zaltelio.amc.client.model.response.Result;

/**
 * Posts requests as JSON to the AMC API at the base URI, authenticated with the service id and
 * password (HTTP basic).
 */
public class AmcClient {

    private final String baseUri;
    private final String serviceId;
    private final String servicePassword;
    private final Gson gson = new Gson();

    /** The content API: {@code content.regist(request)} registers a message's content. */
    public final Content content = new Content();

    private AmcClient(Builder builder) {
        this.baseUri = builder.baseUri;
        this.serviceId = builder.serviceId;
        this.servicePassword = builder.servicePassword;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public class Content {
        public Response<Result> regist(ContentRequest request) {
            return post("/contents", request, Result.class);
        }
    }

    <T> Response<T> post(String path, Object body, Class<T> type) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(baseUri + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            if (serviceId != null) {
                String auth = serviceId + ":" + (servicePassword == null ? "" : servicePassword);
                conn.setRequestProperty("Authorization",
                        "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String text = in == null ? "" : read(in);
            if (status >= 200 && status < 300) {
                return Response.success(text.isEmpty() ? null : gson.fromJson(text, type));
            }
            return Response.fail(String.valueOf(status), text);
        } catch (Exception e) {
            return Response.fail("IO_ERROR", e.toString());
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = is.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static class Builder {
        private String baseUri;
        private String tokenUri;
        private String serviceId;
        private String servicePassword;
        private String userId;
        private String userPassword;

        public Builder setBaseUri(String baseUri) {
            this.baseUri = baseUri;
            return this;
        }

        public Builder setTokenUri(String tokenUri) {
            this.tokenUri = tokenUri;
            return this;
        }

        public Builder setServiceIdAndPassword(String serviceId, String password) {
            this.serviceId = serviceId;
            this.servicePassword = password;
            return this;
        }

        public Builder setUserIdAndPassword(String userId, String password) {
            this.userId = userId;
            this.userPassword = password;
            return this;
        }

        public AmcClient build() {
            return new AmcClient(this);
        }
    }
}
