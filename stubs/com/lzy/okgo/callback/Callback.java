// Stand-in for OkGo 3.x com.lzy.okgo.callback.Callback: what a request reports, in order.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {
    /** Called on the caller's thread before the request is sent. */
    void onStart();

    /** Main thread: HTTP 2xx and the body converted. */
    void onSuccess(Response<T> response);

    /** Main thread: IO failure, non-2xx status or a failed conversion. */
    void onError(Response<T> response);

    /** Main thread, after onSuccess or onError. */
    void onFinish();

    /** Main thread, while a multipart body is written. */
    void uploadProgress(long currentSize, long totalSize);

    /** Worker thread: turns the raw response into the body handed to onSuccess. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
