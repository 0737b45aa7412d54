/*
 * Posts a URL-encoded form to a merchant URL and returns the reply body as text, whatever the HTTP
 * status; I/O and interrupt errors go straight to the caller.
 */
package com.blockchain.tron.api.utils;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;

/**
 * 表单方式回调商户
 */
public class HttpUtils {

    /**
     * One client is shared by every call; HttpClient can send many requests, including concurrent
     * ones.
     */
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    /** POST 表单，返回应答内容 */
    public static String postForm(String url, Map<String, String> headers, Map<String, String> formData) throws IOException, InterruptedException {
        StringJoiner form = new StringJoiner("&");
        for (Map.Entry<String, String> entry : formData.entrySet()) {
            // Keys and values are encoded in UTF-8 and pairs join with & in the map's iteration
            // order, so {a=1 2, b=x&y} becomes a=1+2&b=x%26y; String.valueOf turns a null value
            // into the text null.
            form.add(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8) + "="
                    + URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
        }
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url))
                .POST(HttpRequest.BodyPublishers.ofString(form.toString(), StandardCharsets.UTF_8));
        headers.forEach(request::header);
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
    }
}
