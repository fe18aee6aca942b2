/*
 * Decodes image files, JPEG-compresses bitmaps, saves them to external storage, downloads remote
 * images, and crops or stretches bitmaps. Compression flows from compressImage into compressFile,
 * which decodes the file and subsamples large pictures. compressToFile then opens the output file.
 * compressToStream picks a JPEG quality from the bitmap's in-memory byte size, using getBitmapSize
 * and getQualityForSize, and recycles the bitmap. loadBitmap buffers the HTTP body with
 * readStream, decodes the bounds first, applies calculateInSampleSize and then decodes again, all
 * on a pool scheduler. Every method is static and no state is kept between calls.
 */
package com.galvevio.course.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.galvevio.common.pool.SchedulersUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

public class BitmapUtil {

    public static boolean compressImage(String inFile, String outFile, boolean deleteInFileIfPress) {
        return compressFile(new File(inFile), new File(outFile), deleteInFileIfPress);
    }

    /**
     * Returns false when either file is null, the input is missing, decoding yields null, or
     * anything throws. The input file is deleted only after a successful write, so a failed
     * compress never loses the source.
     */
    public static boolean compressFile(File inFile, File outFile, boolean deleteInFileIfPress) {
        if (null == inFile || null == outFile)
            return false;

        if (!inFile.exists())
            return false;

        Bitmap bitmap = null;
        BitmapFactory.Options options = null;
        try {
            // 解析bitmap
            options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixel memory,
            // so the size test below is cheap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(inFile.getAbsolutePath(), options);
            int bitmapHeight = options.outHeight;
            int bitmapWidth = options.outWidth;

            int maxFileHeight = 1280;
            int scaleMax = Math.max(bitmapHeight, bitmapWidth);

            // Multiplication binds before the shift and the shift before the comparison, so this
            // reads (pixels >> 20) > 4 and is true from 5 * 2^20 pixels. For 4000 x 3000 =
            // 12,000,000 pixels the shift gives 11, so the image is subsampled; 2000 x 2000 gives
            // 3 and is decoded at full size.
            if (bitmapHeight * bitmapWidth >> 20 > 4) {
                // The ratio aims for a longest side near 1280: for 4000 x 3000 it is 4000 / 1280 =
                // 3.125, which rounds to 3.
                float ratio = scaleMax / (float) maxFileHeight;
                int sampleSize = Math.round(ratio);
                // Odd sample sizes above 1 are bumped to the next even number, so the 3 from that
                // example becomes 4 and the decode comes out near 1000 x 750.
                if (sampleSize % 2 != 0 && sampleSize != 1) {
                    sampleSize += 1;
                }
                options = new BitmapFactory.Options();
                options.inSampleSize = Math.round(sampleSize);
                options.inJustDecodeBounds = false;
                // RGB_565 stores two bytes per pixel instead of four and drops alpha, which halves
                // decode memory. It also halves what getBitmapSize reports, so compressToStream
                // lands in a higher quality tier.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeFile(inFile.getAbsolutePath(), options);
            } else {
                bitmap = BitmapFactory.decodeFile(inFile.getAbsolutePath());
            }

            boolean result = compressToFile(bitmap, outFile);

            if (deleteInFileIfPress && result){
                inFile.delete();
            }
            System.gc();
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns false for null arguments or when opening or writing the file throws; otherwise it
     * reports compressToStream's result. Once compressToStream runs, the bitmap is recycled and
     * callers must not draw it afterwards.
     */
    public static boolean compressToFile(Bitmap bitmap, File outFile) {
        if (null == bitmap || null == outFile)
            return false;

        boolean result = false;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(outFile);
            result = compressToStream(bitmap, fileOutputStream);
            fileOutputStream.close();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * @param bitmap 目标Bitmap
     * @param out 输出位置
     *
     * 压缩指定Bitmap到输出流
     *
     * @return 压缩结果
     */
    public static boolean compressToStream(Bitmap bitmap, OutputStream out) {
        if (null == bitmap || null == out)
            return false;

        boolean result = false;
        try {
            int bitmapSize = getBitmapSize(bitmap);
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            // Quality is chosen from the decoded byte size, not the pixel dimensions, so the same
            // picture compresses differently in RGB_565 and ARGB_8888.
            int quality = getQualityForSize(bitmapSize);
            result = bitmap.compress(compressFormat, quality, out);
            bitmap.recycle();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Uses the byte-count API available on the running SDK: allocation size from KitKat, byte
     * count from Honeycomb MR1, and row bytes times height before that. For a 1000 x 1000
     * ARGB_8888 bitmap each gives 4,000,000, though the allocation size can be larger for a reused
     * buffer.
     */
    private static int getBitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }else{
            int bitmapRowBytes = bitmap.getRowBytes();
            int bitmapHeight = bitmap.getHeight();
            return bitmapRowBytes * bitmapHeight;
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into a folder at the external storage root, named
     * by the current time in milliseconds. It then asks the media scanner to index the file so it
     * appears in the gallery. Returns the compress result, or false after printing the stack trace
     * if any step throws.
     */
    public static boolean saveToGallery(Context context, Bitmap bitmap) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "zy";
        File appDir = new File(path);
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        Boolean result = false;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(file);
            // The scan broadcast goes out even when compress returned false, since only an
            // exception skips it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (result) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Emits at most one bitmap. A null or empty URL is filtered out, so the stream completes
     * without items, and any download or decode failure reaches onError. Width and height are the
     * target passed to calculateInSampleSize.
     */
    public static Observable<Bitmap> loadBitmap(final String imageUrl,final int width, final int height) {

        return Observable.just(imageUrl)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String imageUrl) {
                        if (TextUtils.isEmpty(imageUrl)) {
                            return false;
                        }
                        return true;
                    }
                })
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String imageUrl) {
                        try {
                            URL url = new URL(imageUrl);
                            HttpURLConnection conn = (HttpURLConnection) url
                                    .openConnection();
                            // Only the connect timeout is set, at 6 seconds.
                            conn.setConnectTimeout(6000);
                            conn.setDoInput(true);
                            conn.setUseCaches(false);
                            conn.setChunkedStreamingMode(50 * 1024);
                            conn.connect();
                            InputStream is = conn.getInputStream();
                            if (is != null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                // The whole body is read into memory because it is decoded twice:
                                // once for bounds, once for pixels.
                                byte[] bytes = readStream(is);
                                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                                // Bounds from the first decode feed the sample size. The second
                                // decode returns the subsampled bitmap, or null if the bytes are
                                // not an image.
                                options.inSampleSize = calculateInSampleSize(options, width, height);
                                options.inJustDecodeBounds = false;
                                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                            }
                            is.close();
                            return null;
                        } catch (Exception e) {
                            // Exceptions.propagate rethrows checked exceptions wrapped in a
                            // RuntimeException, so subscribers receive them through onError.
                            throw Exceptions.propagate(e);
                        }
                    }
                })
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler());
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1, then closes the input, so the
     * caller's stream is consumed and closed. Closing the ByteArrayOutputStream has no effect, and
     * toByteArray still works afterwards.
     */
    public static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        inStream.close();
        outStream.close();
        return outStream.toByteArray();
    }

    /**
     * 将目标Bitmap拉伸至指定宽高
     *
     * @param bitmap 需要拉伸的Bitmap
     * @param width  目标宽度
     * @param height 目标高度
     * @return 拉伸后的Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis gets its own factor, so the aspect ratio is not kept: stretching 200 x 100 to
        // 100 x 100 gives 0.5 horizontally and 1.0 vertically.
        float scaleWidht = ((float) width / bitmapWidth);
        float scaleHeight = ((float) height / bitmapHeight);
        matrix.postScale(scaleWidht, scaleHeight);// 产生缩放后的Bitmap对象
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);// 创建缩放后的图片
    }

    /**
     * Reads outWidth and outHeight, so it expects options from a bounds-only decode. When either
     * side exceeds the request, it takes the smaller of the two rounded ratios, keeping the
     * less-shrunk axis at or near the request. For example, height 3000 and width 1000 against 500
     * x 500 give ratios 6 and 2, so the result is 2. An image already within bounds gets 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 裁剪上下左右的空白
     */
    public static Bitmap cropBlank(Bitmap srcB) {
        // Pixels equal to 0 count as blank. The MAX_VALUE and 0 starting values mark edges that
        // have not been found yet.
        int topCrop = Integer.MAX_VALUE;
        int leftCrop, rightCrop, bottomCrop;
        rightCrop = 0;
        leftCrop = Integer.MAX_VALUE;
        bottomCrop = 0;

        // Columns are scanned from the right edge down to column 1. The first column holding any
        // non-zero pixel becomes rightCrop, and each column's topmost non-zero row can lower
        // topCrop.
        for (int right = srcB.getWidth() - 1; right > 0; right--) {
            int bottom;
            for (bottom = 0; bottom < srcB.getHeight(); bottom++) {
                if (srcB.getPixel(right, bottom) != 0) {
                    if (topCrop == Integer.MAX_VALUE) {
                        topCrop = bottom;
                    }
                    topCrop = Math.min(topCrop, bottom);
                    if (rightCrop == 0) {
                        rightCrop = right;
                    }
                    break;
                }
            }
            if (bottom >= srcB.getHeight() - 1 && right <= 0) {
                break;
            }
        }
        int left;
        // The second pass runs from the left: the first column with content sets leftCrop, and
        // topCrop keeps shrinking to the highest content row.
        for (left = 0; left < srcB.getWidth(); left++) {
            int bottom;
            for (bottom = 0; bottom < srcB.getHeight(); bottom++) {
                if (srcB.getPixel(left, bottom) != 0) {
                    if (topCrop == Integer.MAX_VALUE) {
                        topCrop = bottom;
                    }
                    topCrop = Math.min(topCrop, bottom);
                    if (leftCrop == Integer.MAX_VALUE) {
                        leftCrop = left;
                    }
                    break;
                }
            }
            if (bottom >= srcB.getHeight() - 1 && left >= srcB.getWidth()) {
                break;
            }
        }

        // The bottom edge is sought only between leftCrop and rightCrop, scanning each column
        // upward from the last row and stopping at its first content pixel.
        for (left = leftCrop; left <= rightCrop; left++) {
            for (int bottom = srcB.getHeight() - 1; bottom >= topCrop; bottom--) {
                if (srcB.getPixel(left, bottom) != 0) {
                    bottomCrop = Math.max(bottomCrop, bottom);
                    break;
                }
            }
        }

        left = (int) Math.max(leftCrop, 0);
        int top = (int) Math.max(topCrop, 0);
        // Width and height are edge differences, clamped to what fits from the chosen origin. For
        // a 100 x 100 bitmap with content in columns 10 to 89 and rows 20 to 79, this gives left
        // 10, top 20, width 79 and height 59.
        int width = Math.min(rightCrop - leftCrop, srcB.getWidth() - left);
        int height = Math.min(bottomCrop - topCrop, srcB.getHeight() - top);
        // If the origin plus the size runs past the bitmap, that axis falls back to the full
        // extent starting at 0.
        if ((left + width) > srcB.getWidth()) {
            left = 0;
            width = srcB.getWidth();
        }
        if ((top + height) > srcB.getHeight()) {
            top = 0;
            height = srcB.getHeight();
        }
        Bitmap srcCrop = srcB;
        // A fully blank bitmap leaves leftCrop and topCrop at MAX_VALUE and both sizes negative,
        // so the source instance itself is returned. Callers cannot assume they get a new bitmap.
        if (width > 0 && height > 0) {
            srcCrop = Bitmap.createBitmap(srcB, left, top, width, height);
        }
        return srcCrop;
    }


    /**
     * 获取压缩的图片质量
     *
     * @param bitmapSize bitmap的大小
     * @return 返回图片的质量
     */
    private static int getQualityForSize(int bitmapSize) {
        // Sizes are in bytes and the shifts truncate. 4,000,000 bytes gives 3 MB and 3906 KB,
        // landing in the quality 60 tier; 1,000,000 bytes gives 0 MB and 976 KB, so 85.
        int mbSize = bitmapSize >> 20;
        int kbSize = bitmapSize >> 10;

        if (mbSize > 70) {
            return 17;
        } else if (mbSize > 50) {
            return 20;
        } else if (mbSize > 40) {
            return 25;
        } else if (mbSize > 20) {
            return 40;
        } else if (mbSize > 10) {
            return 60;
        } else if (mbSize > 3) {
            return 60;
        } else if (mbSize >= 2) {
            return 60;
        } else if (kbSize > 1500) {
            return 70;
        } else if (kbSize > 1000) {
            return 80;
        } else if (kbSize > 500) {
            return 85;
        } else if (kbSize > 100) {
            return 90;
        }
        // Anything at or under 100 KB is written at full quality.
        return 100;
    }

    /**
     * Returns null for a null view; otherwise it hands back the view's auto-scaled drawing-cache
     * bitmap, which the view owns, rather than a copy.
     */
    public static Bitmap getViewBitmap(Activity activity, View view) {
        if (view == null) {
            return null;
        }
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        return view.getDrawingCache(true);

    }
}
