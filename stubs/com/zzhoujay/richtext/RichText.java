// Stand-in for RichText (com.zzhoujay.richtext.RichText) over android.text.Html: shows HTML in a TextView,
// loads <img> pictures off the main thread (memory and disk cache) and reports image taps.
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.LruCache;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RichText {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final LruCache<String, Bitmap> MEMORY =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L << 20)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /** Main thread only. */
    private static final Map<TextView, RichText> BOUND = new WeakHashMap<>();
    private static final Set<String> LOADING = Collections.synchronizedSet(new HashSet<>());
    private static final Set<String> FAILED = Collections.synchronizedSet(new HashSet<>());
    private static volatile File cacheDir;

    private final RichTextConfig config;
    private final TextView textView;
    private final List<String> imageUrls = new ArrayList<>();

    RichText(RichTextConfig config, TextView textView) {
        this.config = config;
        this.textView = textView;
    }

    public static void initCacheDir(Context context) {
        cacheDir = new File(context.getCacheDir(), "richText");
    }

    public static RichTextConfig.RichTextConfigBuild fromHtml(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }

    void show() {
        BOUND.put(textView, this);
        imageUrls.clear();
        Spanned html = Html.fromHtml(config.source, Html.FROM_HTML_MODE_LEGACY, src -> {
            imageUrls.add(src == null ? "" : src);
            return drawableFor(src);
        }, null);
        SpannableStringBuilder text = new SpannableStringBuilder(html);
        boolean clickable = config.clickable != null ? config.clickable : config.imageClickListener != null;
        if (clickable && config.imageClickListener != null) {
            ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
            Arrays.sort(images, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
            for (int i = 0; i < images.length; i++) {
                final int position = i;
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        config.imageClickListener.imageClicked(new ArrayList<>(imageUrls), position);
                    }

                    @Override
                    public void updateDrawState(TextPaint paint) {
                    }
                }, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
        if (clickable) textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private Drawable drawableFor(String src) {
        int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (maxWidth <= 0) maxWidth = textView.getResources().getDisplayMetrics().widthPixels;
        Bitmap bitmap = src == null ? null : MEMORY.get(src);
        if (bitmap == null && src != null && !FAILED.contains(src) && LOADING.add(src)) {
            LOADER.execute(() -> load(src));
        }
        if (bitmap == null) {
            ColorDrawable placeholder = new ColorDrawable(0xFFEEEEEE);
            int width = config.autoFix ? maxWidth : Math.min(maxWidth, dp(160));
            placeholder.setBounds(0, 0, width, Math.max(dp(40), width / 2));
            return placeholder;
        }
        BitmapDrawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (config.autoFix || width > maxWidth) {
            height = (int) ((long) height * maxWidth / Math.max(1, width));
            width = maxWidth;
        }
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    private int dp(int value) {
        return (int) (value * textView.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Worker thread: disk cache or download, decode, then redraw every text showing this picture. */
    private static void load(final String src) {
        Bitmap bitmap = null;
        try {
            File cached = cacheDir == null ? null : new File(cacheDir, Integer.toHexString(src.hashCode()) + "_" + src.length());
            byte[] bytes = cached != null && cached.isFile() ? read(new FileInputStream(cached)) : fetch(src);
            if (bytes != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                while (options.outWidth / (options.inSampleSize * 2) >= 1080) options.inSampleSize *= 2;
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                if (bitmap != null && cached != null && !cached.isFile() && (cacheDir.isDirectory() || cacheDir.mkdirs())) {
                    try (FileOutputStream out = new FileOutputStream(cached)) {
                        out.write(bytes);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            bitmap = null;
        }
        final Bitmap result = bitmap;
        MAIN.post(() -> {
            LOADING.remove(src);
            if (result == null) {
                FAILED.add(src);
                return;
            }
            MEMORY.put(src, result);
            for (RichText richText : new ArrayList<>(BOUND.values())) {
                if (richText.imageUrls.contains(src)) richText.show();
            }
        });
    }

    private static byte[] fetch(String src) throws IOException {
        if (src.startsWith("http://") || src.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                if (connection.getResponseCode() / 100 != 2) return null;
                return read(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        }
        File file = new File(src.startsWith("file://") ? src.substring(7) : src);
        return file.isFile() ? read(new FileInputStream(file)) : null;
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
