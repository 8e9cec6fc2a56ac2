/*
 * An OkHttp interceptor that logs every call passing through it, then forwards the request
 * unchanged. Before forwarding, it logs the method, the URL and the request headers, with the
 * Authorization and Proxy-Authorization values masked. After the rest of the chain answers, it
 * logs the status code, the elapsed milliseconds and the response headers. An IOException from the
 * chain is logged with the time spent and rethrown, so the caller sees the same failure it would
 * without the interceptor.
 */
package com.valdador.plusocr.tools;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlusProxyLoggingInterceptor implements Interceptor {

    private static final Logger log = LoggerFactory.getLogger(PlusProxyLoggingInterceptor.class);

    @NotNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The timer starts before the request logging, so the reported duration includes the time
        // spent writing those log lines.
        long startMs = System.currentTimeMillis();

        log.info("Plus proxy request: {} {}", request.method(), request.url());
        log.info("Plus proxy request headers: {}", redactCredentials(request.headers()));

        try {
            Response response = chain.proceed(request);
            long durationMs = System.currentTimeMillis() - startMs;

            log.info("Plus proxy response: {} {} -> {} ({} ms)",
                    request.method(), request.url(), response.code(), durationMs);
            log.info("Plus proxy response headers: {}", response.headers());

            return response;
        } catch (IOException e) {
            long durationMs = System.currentTimeMillis() - startMs;
            log.error("Plus proxy request failed: {} {} ({} ms): {}",
                    request.method(), request.url(), durationMs, e.getMessage(), e);
            // The exception is rethrown so the client call still fails normally; the interceptor
            // only observes the call.
            throw e;
        }
    }

    // Masks credential headers so they do not end up in the log
    private static Headers redactCredentials(Headers headers) {
        // The builder starts as a copy of every header, so headers that are not credentials are
        // logged unchanged. The request's own headers are not modified.
        Headers.Builder builder = headers.newBuilder();
        for (String name : headers.names()) {
            // Header names are compared case-insensitively because HTTP header names are
            // case-insensitive. Calling set replaces all values under that name with a single
            // placeholder.
            if (name.equalsIgnoreCase("Authorization") || name.equalsIgnoreCase("Proxy-Authorization")) {
                builder.set(name, "[redacted]");
            }
        }
        return builder.build();
    }
}
