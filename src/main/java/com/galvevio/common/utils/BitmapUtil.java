/*
 * Decodes image files and bitmaps at reduced size and encodes bitmaps as small JPEG byte arrays.
 * decodeFileSampled reads only the image bounds, picks a sample size with calculateInSampleSize
 * and hands the options to decodeFileWithRetry, which raises the sample size after each
 * OutOfMemoryError. compressBitmapToBytes first shrinks the bitmap through scaleBitmap, then
 * lowers JPEG quality step by step until the bytes fit in 32 KB.
 */
package com.galvevio.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 封装成图片的工具类
 */
public class BitmapUtil {

    /**
     * This first pass only reads the image size into the options, from which the sample size is
     * fitted to 1280 x 1280. Pixels are decoded only by the second pass below.
     */
    public static Bitmap decodeFileSampled(String path) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, bitmapOptions);

        bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, 1280, 1280);
        bitmapOptions.inJustDecodeBounds = false;

        return decodeFileWithRetry(path, bitmapOptions);
    }

    /**
     * Retries only when decoding throws OutOfMemoryError. A null result without an error, such as
     * for an unreadable file, is returned at once. Each retry adds 1 to the sample size, for
     * example 2, then 3, then 4, until a decode succeeds.
     */
    public static Bitmap decodeFileWithRetry(String path, BitmapFactory.Options options) {
        Bitmap bmp = null;
        boolean retry = false;
        // RGB_565 stores 2 bytes per pixel, half of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            bmp = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            retry = true;
            e.printStackTrace();
        }

        while (retry && bmp == null) {
            retry = false;
            options.inSampleSize += 1;
            try {
                bmp = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                retry = true;
                e.printStackTrace();
            }
        }

        return bmp;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap){
        int maxWidth = 200;
        int maxHeight = 350;
        Bitmap bitmap1=bitmap;
        int quality=100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is round-tripped through JPEG at full quality so it can be decoded again with
        // a sample size. The caller's bitmap is not recycled here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The dimensions are copied from the bitmap instead of running a bounds pass. For example,
        // 1080 x 1920 against 200 x 350 gives ratios round(5.4) = 5 and round(5.49) = 5, so the
        // sample size is 5.
        options.outHeight=bitmap1.getHeight();
        options.outWidth=bitmap1.getWidth();
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        bitmap1 = BitmapFactory.decodeStream(bais, null, options);
        return bitmap1;
    }

    public static byte[] compressBitmapToBytes(Bitmap bitmap) {

        byte[] bytes = null;
        try {

            Bitmap bitmap1 =scaleBitmap(bitmap);
            int quality=100;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap1.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // The first pass re-encodes at 100, then at 90, and so on. The check for 10 stops the
            // loop before it encodes at 10, so 20 is the lowest quality tried and the result may
            // still exceed 32 KB.
            while (baos.toByteArray().length > 32 * 1024) {
                if (quality == 10)
                    break;
                baos.reset();
                bitmap1.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
            }

            // Recycles the scaled copy decoded by scaleBitmap, not the caller's bitmap.
            bitmap1.recycle();

            bytes = baos.toByteArray();
            baos.close();
        } catch (Exception e) {
            Log.e("BitmapUtil", "", e);
        }

        return bytes;
    }

    /**
     * Takes the smaller of the rounded height and width ratios. For example, 4000 x 3000 against
     * 1280 x 1280 gives round(3.13) = 3 and round(2.34) = 2, so the result is 2. Images within
     * both limits keep 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options opt, int reqWidth, int reqHeight) {
        final int oldHeight = opt.outHeight;
        final int oldWidth = opt.outWidth;

        int inSample = 1;

        if (oldHeight > reqHeight || oldWidth > reqWidth) {
            final int heightRatio = Math.round((float) oldHeight / reqHeight);
            final int widthRatio = Math.round((float) oldWidth / reqWidth);
            inSample = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSample;
    }

}
