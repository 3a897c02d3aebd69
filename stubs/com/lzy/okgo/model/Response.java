// Stand-in for OkGo 3.x com.lzy.okgo.model.Response: the converted body or the failure of one call.
package com.lzy.okgo.model;

import okhttp3.Headers;

public final class Response<T> {
    private final T body;
    private final Throwable exception;
    private final int code;
    private final String message;
    private final Headers headers;

    private Response(T body, Throwable exception, int code, String message, Headers headers) {
        this.body = body;
        this.exception = exception;
        this.code = code;
        this.message = message;
        this.headers = headers;
    }

    public static <T> Response<T> success(T body, okhttp3.Response raw) {
        return new Response<>(body, null, raw.code(), raw.message(), raw.headers());
    }

    /** raw is null for a failure before any answer (IO error); code is then -1. */
    public static <T> Response<T> error(okhttp3.Response raw, String message, Throwable exception) {
        return new Response<>(null, exception, raw == null ? -1 : raw.code(), message,
                raw == null ? null : raw.headers());
    }

    public T body() {
        return body;
    }

    public String message() {
        return message;
    }

    public int code() {
        return code;
    }

    public Headers headers() {
        return headers;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
