/*
 * Draws the current image clipped to a circle. Every image setter turns its input into a Bitmap,
 * and initShader wraps that bitmap in a clamped BitmapShader with an anti-aliased Paint. On each
 * draw, updateShaderMatrix scales and centres the shader so the bitmap covers the largest circle
 * that fits the view, and onDraw fills that circle. The bitmap, shader and paint fields are shared
 * by the setters and drawing, and the shader is rebuilt whenever the image changes.
 */
package com.galvevio.course.module.main.screen.chat.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

public class CircleImageView extends ImageView {

    /**
     * Format of bitmaps rendered from non-bitmap drawables; it keeps an alpha channel.
     */
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private Bitmap       bitmap;
    private BitmapShader shader;
    private Paint        paint;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // If the superclass constructor already set an image through one of the overridden
        // setters, the bitmap field keeps that value because it has no initializer, and a shader
        // is built here; otherwise this returns with no shader.
        initShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn, not even the ImageView's own content, until a bitmap and a shader
        // exist; shader and paint are created together, so paint is set whenever shader is.
        if (bitmap == null || shader == null) {
            return;
        }
        if (bitmap.getHeight() == 0 || bitmap.getWidth() == 0) {
            return;
        }
        updateShaderMatrix();
        paint.setShader(shader);
        // The circle is centred in the view with a radius of half the shorter side; a 300 by 200
        // view gets radius 100 centred at (150, 100).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth() / 2f, getHeight() / 2f), paint);
    }

    private void initShader() {
        // With no bitmap, the previous shader and paint are left as they are; onDraw still skips
        // drawing because it checks bitmap first.
        if (bitmap == null) {
            return;
        }
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        initShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        initShader();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        bitmap = drawableToBitmap(getDrawable());
        initShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // Cleared first so a null URI leaves no stale bitmap behind.
        bitmap = null;
        if (uri != null) {
            bitmap = drawableToBitmap(getDrawable());
        }
        initShader();
    }

    /**
     * A BitmapDrawable hands back its own bitmap; a ColorDrawable is painted into a 2 by 2 bitmap,
     * which updateShaderMatrix then scales up to cover the circle; any other drawable is rendered
     * at its intrinsic size.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(2, 2, bitmapConfig);
            } else {
                // A drawable with no intrinsic size reports -1, for which createBitmap throws; the
                // catch below then returns null and nothing is drawn.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void updateShaderMatrix() {
        if (bitmap == null) {
            return;
        }

        int size = Math.min(getWidth(), getHeight());
        if (size == 0) {
            return;
        }
        // Nothing to scale when the view is square and the bitmap already matches its size. A
        // freshly built shader has no local matrix.
        if (getWidth() == getHeight() && size == bitmap.getWidth() && size == bitmap.getHeight()) {
            return;
        }
        Matrix matrix = new Matrix();
        // Scales so the bitmap covers the circle, centred on the view. A 200px square bitmap in a
        // 100px view gives 0.5.
        float scale = Math.max((float) size / (float) bitmap.getWidth(), (float) size / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Centres the scaled bitmap. A 200 by 100 bitmap in a 100px square view scales by 1 and is
        // shifted by -50 on x and 0 on y, so its middle 100px fill the circle.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
    }

}
