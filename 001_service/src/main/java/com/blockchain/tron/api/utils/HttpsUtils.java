/*
 * Posts a JSON body to a TRON node endpoint and parses the reply with fastjson, adding the
 * TRON-PRO-API-KEY header only when an API key is set. Checked failures are rethrown unchecked, so
 * callers such as BlockScanService must catch broadly.
 */
package com.blockchain.tron.api.utils;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/**
 * 调用 TRON 节点 HTTP API
 */
public class HttpsUtils {

    /**
     * Static and writable, and read on every call, so a value set once applies to all later
     * requests.
     */
    public static String tokenApiKey;

    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    /** POST JSON，返回解析后的应答 */
    public static JSONObject sendPost(String url, JSONObject body) {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toJSONString(), StandardCharsets.UTF_8));
        if (tokenApiKey != null && !tokenApiKey.isEmpty()) {
            request.header("TRON-PRO-API-KEY", tokenApiKey);
        }
        try {
            // The body is parsed whatever the HTTP status, so a node error reply is returned like
            // any other JSON reply.
            return JSONObject.parseObject(CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString()).body());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping, so code higher up can still see that
            // the thread was interrupted.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }
}
