/*
 * Turns a chat image into a speech-bubble drawable. createBubbleDrawable draws the source bitmap
 * into a transparent bitmap of the same size, clipped by a rounded-rectangle outline whose tail
 * sticks out on the left or the right. It then pairs that bitmap with a nine-patch chunk built
 * here and parsed by NinePatchChunk to get its padding. The chunk marks only the centre row and
 * column as stretchable, so corners and tail keep their shape when the drawable is resized. All
 * methods are static and share no state.
 */
package com.galvevio.course.module.main.screen.chat.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ImageBubbleHelper {

    /**
     * 创建气泡Drawable
     */
    public static Drawable createBubbleDrawable(Bitmap src, Resources resources, boolean isLeft) {
        // Any exception is swallowed and the method returns null, including a null src or a null
        // result from NinePatchChunk.parse, so callers must handle a null drawable.
        try {
            int width = src.getWidth();
            int height = src.getHeight();
            // ARGB_8888 keeps an alpha channel: the new bitmap starts transparent, and only the
            // clipped area gets painted, so pixels outside the bubble stay see-through.
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            if (isLeft) {
                clipLeftBubble(src, canvas, width, height);
            } else {
                clipRightBubble(src, canvas, width, height);
            }
            // The chunk is sized from this output bitmap, so its stretch lines sit at its centre.
            // The BitmapDrawable fallback scales the whole image instead, tail and corners
            // included.
            byte[] chunk = buildNinePatchChunk(width, height);
            if (NinePatch.isNinePatchChunk(chunk)) {
                NinePatchChunk parsedChunk = NinePatchChunk.parse(chunk);
                // For a chunk from buildNinePatchChunk, the parsed padding is all zero, because
                // those ints are written as zeros.
                return new NinePatchDrawable(resources, output, chunk, parsedChunk.padding, null);
            } else {
                return new BitmapDrawable(output);
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Draws src through an outline whose body spans about x 17 to 417 in a 419 by 382 design
     * space, with the tail on the left near the top; the matrix scales it to w by h.
     */
    private static void clipLeftBubble(Bitmap src, Canvas canvas, int w, int h) {
        Path path = new Path();
        Path scaledPath = new Path();
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float[] mMatrixValues = {1f, 0, 0,
                0, 1f, 0,
                0, 0, 1f};
        matrix.setValues(mMatrixValues);
        // For example, an 838 by 764 bitmap gives factors of 2 and 2, so the body edge at x 17.1
        // lands near x 34.2.
        matrix.postScale(w / 419f, h / 382f);
        path.moveTo(17.102665f, 42.01504f);
        path.lineTo(17.102665f, 365.0052f);
        path.cubicTo(17.102665f, 373.8319f, 24.268261f, 381f, 33.10747f, 381f);
        path.lineTo(401.09787f, 381f);
        path.cubicTo(409.94742f, 381f, 417.10266f, 373.83887f, 417.10266f, 365.0052f);
        path.lineTo(417.10266f, 16.994814f);
        path.cubicTo(417.10266f, 8.168079f, 409.93707f, 1f, 401.09787f, 1f);
        path.lineTo(33.10747f, 1f);
        path.cubicTo(24.257921f, 1f, 17.102665f, 8.161122f, 17.102665f, 16.994814f);
        path.lineTo(17.102665f, 27.014606f);
        // These two curves form the tail: it leaves the body edge at y 27, reaches out to about x
        // 2, and rejoins the start point at y 42.
        path.cubicTo(14.771971f, 27.772263f, 8.112777f, 29.476517f, 2.3734064f, 26.511803f);
        path.cubicTo(-3.8829188f, 23.28005f, 13.031925f, 38.407284f, 17.102665f, 42.01504f);
        path.close();
        path.moveTo(17.102665f, 42.01504f);
        scaledPath.addPath(path, matrix);
        scaledPath.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(withAlpha(0xffffffff, 1f));
        // Clipping before drawing is what gives the image its shape; the source and destination
        // rects are equal, so drawBitmap copies pixel for pixel with no scaling.
        canvas.clipPath(scaledPath);
        canvas.drawBitmap(src, new Rect(0, 0, w, h), new Rect(0, 0, w, h), paint);
    }

    /**
     * Mirror of clipLeftBubble: the body spans about x 1 to 401 in the same design space, and the
     * tail reaches past x 416 on the right near the top.
     */
    private static void clipRightBubble(Bitmap src, Canvas canvas, int w, int h) {
        Path path = new Path();
        Path scaledPath = new Path();
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float[] mMatrixValues = {1f, 0, 0,
                0, 1f, 0,
                0, 0, 1f};
        matrix.setValues(mMatrixValues);
        matrix.postScale(w / 419f, h / 382f);
        path.moveTo(401.10266f, 26.750294f);
        path.lineTo(401.10266f, 16.994814f);
        path.cubicTo(401.10266f, 8.168079f, 393.93707f, 1f, 385.09787f, 1f);
        path.lineTo(17.107471f, 1f);
        path.cubicTo(8.257922f, 1f, 1.1026652f, 8.161122f, 1.1026652f, 16.994814f);
        path.lineTo(1.1026652f, 365.0052f);
        path.cubicTo(1.1026652f, 373.8319f, 8.268261f, 381f, 17.107471f, 381f);
        path.lineTo(385.09787f, 381f);
        path.cubicTo(393.94742f, 381f, 401.10266f, 373.83887f, 401.10266f, 365.0052f);
        path.lineTo(401.10266f, 42.682594f);
        // Tail curves: they leave the right edge at y 42.7, reach about x 416.6, and return to the
        // start point at y 26.75.
        path.cubicTo(402.743f, 41.237625f, 423.39886f, 22.99317f, 416.58716f, 26.511803f);
        path.cubicTo(409.9515f, 29.939497f, 402.08633f, 27.126114f, 401.10266f, 26.750294f);
        path.close();
        path.moveTo(401.10266f, 26.750294f);
        scaledPath.addPath(path, matrix);
        scaledPath.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(withAlpha(0xffffffff, 1f));
        canvas.clipPath(scaledPath);
        canvas.drawBitmap(src, new Rect(0, 0, w, h), new Rect(0, 0, w, h), paint);
    }

    /**
     * Multiplies the alpha byte by the factor and keeps RGB; 0xffffffff with 1f comes back
     * unchanged, so the paint is opaque and drawBitmap is not faded.
     */
    private static int withAlpha(int color, float alpha) {
        return ((int) (Color.alpha(color) * alpha) << 24) | (color & 0x00FFFFFF);
    }


    /**
     * Writes the byte layout NinePatchChunk.parse reads: a 4-byte header (serialized flag, 2
     * x-divs, 2 y-divs, 9 colour entries), seven ints, the two div pairs, then nine colour ints.
     */
    private static byte[] buildNinePatchChunk(int w, int h) {
        int[] xDivs = new int[2];
        // Marks a one-pixel stretch column at the horizontal centre; for w = 200 the divs are 100
        // and 101.
        xDivs[0] = w / 2;
        xDivs[1] = xDivs[0] + 1;

        int[] yDivs = new int[2];
        yDivs[0] = h / 2;
        yDivs[1] = yDivs[0] + 1;

        // 8 + 8 + 36 + 32 = 84 bytes, exactly the 4 header bytes, 7 ints, 4 div ints and 9 colour
        // ints written below; native order matches the order parse uses.
        ByteBuffer buffer = ByteBuffer.allocate(4 * xDivs.length + 4 * yDivs.length + 36 + 32).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) 2);
        buffer.put((byte) 2);
        buffer.put((byte) 9);

        // parse skips two of these seven ints, reads the next four as left, right, top and bottom
        // padding, and skips the last.
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);

        buffer.putInt(xDivs[0]);
        buffer.putInt(xDivs[1]);

        buffer.putInt(yDivs[0]);
        buffer.putInt(yDivs[1]);

        // One int per region of the 3 by 3 grid formed by the two div pairs, matching the count of
        // 9 in the header.
        for (int i = 0; i < 9; i++) {
            buffer.putInt(1);
        }

        return buffer.array();
    }
}
