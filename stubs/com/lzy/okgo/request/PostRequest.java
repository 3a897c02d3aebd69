// Stand-in for OkGo 3.x com.lzy.okgo.request.PostRequest: builds one POST (JSON or multipart) and runs it.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class PostRequest<T> {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    private final String url;
    private Object tag;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final List<Object[]> params = new ArrayList<>();
    private String json;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> headers(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public PostRequest<T> upJson(JSONObject jsonObject) {
        json = jsonObject == null ? "{}" : jsonObject.toString();
        return this;
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest<T> params(String key, String value) {
        params.add(new Object[]{key, value == null ? "" : value});
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        params.add(new Object[]{key, file});
        return this;
    }

    /** Sends asynchronously; see Callback for what is delivered where. */
    public void execute(final Callback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        callback.onStart();
        Request.Builder builder = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> h : headers.entrySet()) builder.header(h.getKey(), h.getValue());
        final Call call;
        try {
            call = OkGo.getInstance().getOkHttpClient().newCall(builder.url(url).post(body(callback, delivery)).build());
        } catch (final RuntimeException e) {
            // a malformed url: reported like any other failure
            delivery.post(() -> {
                callback.onError(Response.error(null, messageOf(e), e));
                callback.onFinish();
            });
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!c.isCanceled()) deliver(c, Response.error(null, messageOf(e), e), false);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                Response<T> result;
                try {
                    if (!raw.isSuccessful()) {
                        String message = raw.message().isEmpty() ? "HTTP " + raw.code() : raw.message();
                        result = Response.error(raw, message, new IOException("HTTP " + raw.code() + " " + raw.message()));
                    } else {
                        result = Response.success(callback.convertResponse(raw), raw);
                    }
                } catch (Throwable t) {
                    result = Response.error(raw, messageOf(t), t);
                } finally {
                    raw.close();
                }
                deliver(c, result, result.isSuccessful());
            }

            private void deliver(final Call c, final Response<T> result, final boolean success) {
                delivery.post(() -> {
                    if (c.isCanceled()) return;
                    if (success) callback.onSuccess(result);
                    else callback.onError(result);
                    callback.onFinish();
                });
            }
        });
    }

    private static String messageOf(Throwable t) {
        return t.getMessage() != null ? t.getMessage() : t.toString();
    }

    private RequestBody body(Callback<T> callback, Handler delivery) {
        if (json != null) return RequestBody.create(JSON, json);
        if (params.isEmpty()) return RequestBody.create(null, new byte[0]);
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Object[] p : params) {
            if (p[1] instanceof File) {
                File file = (File) p[1];
                multipart.addFormDataPart((String) p[0], file.getName(), RequestBody.create(OCTET, file));
            } else {
                multipart.addFormDataPart((String) p[0], (String) p[1]);
            }
        }
        return new ProgressBody(multipart.build(), callback, delivery);
    }

    /** Reports how much of the wrapped body has been written, at most every 100 ms and at the end. */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final Callback<?> callback;
        private final Handler delivery;

        ProgressBody(RequestBody delegate, Callback<?> callback, Handler delivery) {
            this.delegate = delegate;
            this.callback = callback;
            this.delivery = delivery;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;
                long lastReport;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastReport >= 100 || written == total) {
                        lastReport = now;
                        final long current = written;
                        delivery.post(() -> callback.uploadProgress(current, total));
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
