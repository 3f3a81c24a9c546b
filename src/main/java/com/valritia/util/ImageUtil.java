package com.valritia.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;

import com.valritia.applation.CLXApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image helpers: crop request, saving, compression for upload, blurred backgrounds and EXIF
 * rotation.
 */
public class ImageUtil {

    /** Request code of the crop result (onActivityResult case 2). */
    private static final int REQUEST_CROP = 2;
    /** Side of the square crop. */
    private static final int CROP_SIZE = 200;
    /** Longest side of an image compressed for upload. */
    private static final int MAX_UPLOAD_SIDE = 1280;

    /**
     * Starts the system crop for the image at uri, square, with the result both returned as
     * "data" and written to a new file in the image directory; returns that file's path.
     */
    public static String startCrop(Activity activity, Uri uri) {
        String path = FileNames.getImageDir() + FileNames.newFileName() + ".jpg";
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("return-data", true);
        intent.putExtra("output", Uri.fromFile(new File(path)));
        activity.startActivityForResult(intent, REQUEST_CROP);
        return path;
    }

    public static boolean savePng(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.PNG, 100);
    }

    public static boolean saveJpeg(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.JPEG, 90);
    }

    private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format,
                                int quality) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            Logger.logThrowable(ImageUtil.class, e, LogLevel.ERROR);
            return false;
        }
    }

    /**
     * Scales the image down to at most MAX_UPLOAD_SIDE on its longest side and writes it as JPEG
     * to a new file in the image directory; null when the image cannot be read or written.
     */
    public static File compressImage(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_UPLOAD_SIDE) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return null;
        }
        bitmap = rotateBitmap(bitmap, path);
        File file = new File(FileNames.getImageDir() + FileNames.newFileName() + ".jpg");
        boolean saved = save(bitmap, file.getPath(), Bitmap.CompressFormat.JPEG, 80);
        bitmap.recycle();
        return saved ? file : null;
    }

    /** A blurred copy of the bitmap, as a drawable for a header background. */
    public static Drawable blurBitmap(Resources res, Bitmap bitmap) {
        return new BitmapDrawable(res, blur(bitmap));
    }

    public static Drawable blurBitmap(Bitmap bitmap) {
        return blurBitmap(CLXApplication.getInstance().getResources(), bitmap);
    }

    /** Box blur (three passes) of a copy scaled down to an eighth. */
    private static Bitmap blur(Bitmap source) {
        int w = Math.max(1, source.getWidth() / 8);
        int h = Math.max(1, source.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, 1, w, 2);
            boxBlur(tmp, pixels, h, w, w, 1, 2);
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    /**
     * One-dimensional box blur along lines of length len (step between pixels), lines being
     * lineStep apart: src to dst.
     */
    private static void boxBlur(int[] src, int[] dst, int len, int lines, int step,
                                int lineStep, int radius) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = src[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                dst[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    /**
     * Turns the bitmap upright by the EXIF orientation of the image file at uri (a path or a
     * file:// URI); other images come back unchanged.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, String uri) {
        String path = uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri;
        int degrees;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
            }
        } catch (IOException e) {
            degrees = 0;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }
}
