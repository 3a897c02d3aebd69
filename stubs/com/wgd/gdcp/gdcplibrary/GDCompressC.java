// Stand-in for GDCompress's com.wgd.gdcp.gdcplibrary.GDCompressC: compresses the image on a worker thread
// (scaled to at most 1280 px a side, upright per EXIF, JPEG aiming under 1 MB) into <cache dir>/gdcompress,
// then reports on the main thread.
package com.wgd.gdcp.gdcplibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GDCompressC {
    public static final int ERROR_NO_FILE = 1;
    public static final int ERROR_NOT_IMAGE = 2;
    public static final int ERROR_IO = 3;

    private static final int MAX_SIDE = 1280;
    private static final int TARGET_BYTES = 1024 * 1024;

    public GDCompressC(Context context, final GDConfig config, final GDCompressImageListener listener) {
        final File outDir = new File(context.getCacheDir(), "gdcompress");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String path = config == null ? null : config.getmPath();
            try {
                final String out = compress(path, outDir);
                main.post(() -> listener.OnSuccess(out));
            } catch (final CompressException e) {
                main.post(() -> listener.OnError(e.code, e.getMessage()));
            } catch (final RuntimeException | OutOfMemoryError e) {
                main.post(() -> listener.OnError(ERROR_NOT_IMAGE, String.valueOf(e)));
            }
        }, "GDCompress").start();
    }

    private static String compress(String path, File outDir) throws CompressException {
        if (path == null || !new File(path).isFile()) throw new CompressException(ERROR_NO_FILE, "file not found: " + path);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new CompressException(ERROR_NOT_IMAGE, "not an image: " + path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) options.inSampleSize *= 2;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) throw new CompressException(ERROR_NOT_IMAGE, "cannot decode: " + path);
        bitmap = scaleAndRotate(bitmap, rotation(path));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (bytes.size() > TARGET_BYTES && quality >= 40);
        bitmap.recycle();
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        File out = new File(outDir, (dot > 0 ? name.substring(0, dot) : name) + "_" + System.currentTimeMillis() + ".jpg");
        if (!outDir.isDirectory() && !outDir.mkdirs()) throw new CompressException(ERROR_IO, "cannot create " + outDir);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bytes.writeTo(stream);
        } catch (IOException e) {
            throw new CompressException(ERROR_IO, e.getMessage());
        }
        return out.getAbsolutePath();
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) throws CompressException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new CompressException(ERROR_IO, e.getMessage());
        }
    }

    private static int rotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private static Bitmap scaleAndRotate(Bitmap bitmap, int degrees) {
        float scale = Math.min(1f, MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale == 1f && degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap) bitmap.recycle();
        return result;
    }

    private static final class CompressException extends Exception {
        final int code;

        CompressException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
