/*
 * Renders text as a QR code bitmap with ZXing. The text is encoded into a BitMatrix at the
 * requested size, with optional charset, error-correction and margin hints. Each matrix cell is
 * then painted black or white into an ARGB_8888 bitmap. The two short helpers fix UTF-8, level "H"
 * and black on white, and differ only in the margin. Empty content, a non-positive size or an
 * encoding failure returns null.
 */
package com.galvevio.course.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil {

    @Nullable
    public static Bitmap createQrCode(String content, int width, int height) {
        // Uses a fixed margin hint of "2"; createQrCodeWithMargin lets the caller pick it.
        return encodeQrBitmap(content, width, height,
                "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
    }

    @Nullable
    public static Bitmap createQrCodeWithMargin(String content, int width, int height, int margin) {
        return encodeQrBitmap(content, width, height,
                "UTF-8", "H", String.valueOf(margin), Color.BLACK, Color.WHITE);
    }

    /**
     * Null or empty hint strings are left out of the hints table, so ZXing falls back to its own
     * default for that hint.
     */
    @Nullable
    public static Bitmap encodeQrBitmap(String content, int reqWidth, int reqHeight,
                                        @Nullable String charset, @Nullable String errorCorrection,
                                        @Nullable String margin, @ColorInt int color_black, @ColorInt int color_white) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Zero and negative sizes are rejected here.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, String> hst = new Hashtable<>();
            if (!TextUtils.isEmpty(charset)) {
                hst.put(EncodeHintType.CHARACTER_SET, charset);//字符编码格式
            }
            if (!TextUtils.isEmpty(errorCorrection)) {
                hst.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);//容错级别
            }
            if (!TextUtils.isEmpty(margin)) {
                hst.put(EncodeHintType.MARGIN, margin);//边框
            }
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, reqWidth, reqHeight, hst);
            int[] pixels = new int[reqWidth * reqHeight];
            for (int y = 0; y < reqHeight; y++) {
                for (int x = 0; x < reqWidth; x++) {
                    if (matrix.get(x, y)) {
                        // Pixels are stored row-major: with reqWidth 200, cell (3, 1) lands at
                        // 1*200+3 = 203, matching the stride passed to setPixels.
                        pixels[y * reqWidth + x] = color_black;
                    } else {
                        pixels[y * reqWidth + x] = color_white;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, reqWidth, 0, 0, reqWidth, reqHeight);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
