/*
 * Shows a remote image on the drawing surface inherited from ScrawlView by hosting a Fresco
 * DraweeHolder instead of a Fresco view. The constructor builds the holder once, and the holder's
 * top-level drawable is what getScrawlDrawable hands to the parent. The view lifecycle overrides
 * forward attach and detach to the holder, so image loading and release follow the view's window
 * state. setImageUri resets the parent's transform and content, then builds a screen-sized request
 * and a controller. The controller's listener resizes the drawable on each intermediate and final
 * image and reports start, success and failure to the optional listener.
 */
package com.galvevio.base.component.fresco;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.module.main.screen.answer.ScrawlView;

public class ScrawlDraweeView extends ScrawlView {

    /**
     * Screen size is read once at construction and used as the ResizeOptions target in
     * setImageUri, so large sources decode near display size rather than at full resolution.
     */
    private int screenWidth = ScreenUtil.getScreenWidth(getContext());
    private int screenHeight = ScreenUtil.getScreenHeight(getContext());

    /**
     * Owns the hierarchy and the current controller; it is assigned only inside loadAddIcon's null
     * check, so it is created once and never replaced.
     */
    private DraweeHolder<GenericDraweeHierarchy> draweeHolder;
    private GenericDraweeHierarchy hierarchy;
    /**
     * Optional; every callback checks it for null, so loads still run when no listener is set.
     */
    private ScrawlDraweeView.OnLoadImageListener loadListener;

    public ScrawlDraweeView(Context context) {
        super(context);
        loadAddIcon();
    }


    /**
     * Making this view the callback of the top-level drawable routes that drawable's invalidations
     * to invalidateDrawable below, which is how a newly arrived image triggers the parent's layout
     * step.
     */
    private void loadAddIcon() {
        if (draweeHolder == null) {
            GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(
                    getResources());
            hierarchy = hierarchyBuilder.build();
            draweeHolder = DraweeHolder.create(hierarchy, getContext());
            draweeHolder.getTopLevelDrawable().setCallback(this);
        }
    }

    /**
     * Returns the same top-level drawable across loads; the controller changes the image inside it
     * rather than producing a new drawable.
     */
    @Override
    protected Drawable getScrawlDrawable() {
        return draweeHolder.getTopLevelDrawable();
    }

    /**
     * Detaching the holder lets Fresco release the image while the view is out of the window;
     * onAttachedToWindow reverses it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        draweeHolder.onDetach();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        draweeHolder.onAttach();
    }

    /**
     * Unless the holder's drawable is accepted here, View ignores its invalidate and scheduling
     * requests, and progressive or animated images would not redraw.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == draweeHolder.getHierarchy().getTopLevelDrawable() || super.verifyDrawable(who);
    }

    /**
     * A temporary detach is treated like a full one, and onFinishTemporaryDetach re-attaches, so
     * the holder's attach and detach calls stay paired.
     */
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        draweeHolder.onDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        draweeHolder.onAttach();
    }

    /**
     * The holder sees the event first; the parent's touch handling runs only when the holder does
     * not consume it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return draweeHolder.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Runs updateLayout before passing the invalidation on, so each image change reported by the
     * drawable is followed by the parent's layout step and then a redraw.
     */
    @Override
    public void invalidateDrawable(Drawable dr) {
        updateLayout();
        super.invalidateDrawable(dr);
    }

    /**
     * A null or empty string returns at once and leaves the current image in place; otherwise the
     * parent's transform and content are reset before the new request, so the new image starts
     * from the reset state.
     */
    public void setImageUri(final String uri) {
        if(TextUtils.isEmpty(uri)) {
            return;
        }
        resetMatrix();
        clearAll();
        // Progressive rendering lets progressive JPEGs deliver intermediate images to
        // onIntermediateImageSet, and autoRotate applies the EXIF orientation before sizing.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri))
                .setProgressiveRenderingEnabled(true)
                .setRotationOptions(RotationOptions.autoRotate())
                .setResizeOptions(new ResizeOptions(screenWidth, screenHeight))

                .build();
        // Passing the old controller lets Fresco reuse it; the listener captures uri so a failure
        // can report the exact string that was requested.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeHolder.getController())
                .setControllerListener(new BaseControllerListener() {
                    // The listener is raw, so image info arrives as Object and is cast to the
                    // pipeline's ImageInfo before sizing.
                    @Override
                    public void onFinalImageSet(String id, final Object imageInfo,
                                                final Animatable animatable) {
                        applyFinalImageInfo(id, (ImageInfo) imageInfo, animatable);
                    }

                    @Override
                    public void onIntermediateImageSet(String id, Object imageInfo) {
                        applyImageInfo(id, (ImageInfo) imageInfo);
                    }

                    // onSubmit fires when the request is submitted, before any image arrives, so
                    // onLoadStart comes before success or failure.
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        super.onSubmit(id, callerContext);
                        if (loadListener != null) {
                            loadListener.onLoadStart();
                        }
                    }

                    // Sizes the parent's drawable to the decoded width and height, then sets the
                    // same top-level drawable again so the parent reads the new size; intermediate
                    // images repeat this as quality improves.
                    public void applyImageInfo(String id, ImageInfo imageInfo) {
                        setDrawableSize(imageInfo.getWidth(), imageInfo.getHeight());
                        setScrawlDrawable(getScrawlDrawable());
                    }

                    // Same sizing as applyImageInfo plus the success notification; the animatable
                    // is not started here.
                    public void applyFinalImageInfo(String id, ImageInfo imageInfo, Animatable animatable) {
                        setDrawableSize(imageInfo.getWidth(), imageInfo.getHeight());
                        setScrawlDrawable(getScrawlDrawable());
                        if (loadListener != null) {
                            loadListener.onLoadSuccess();
                        }
                    }

                    // Reports the original uri string rather than the parsed Uri, together with
                    // the cause.
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        if (loadListener != null) {
                            loadListener.onLoadFailed(uri, throwable);
                        }
                    }
                }).setImageRequest(request).build();
        draweeHolder.setController(controller);
    }

    public void setOnLoadImageListener(ScrawlDraweeView.OnLoadImageListener listener) {
        this.loadListener = listener;
    }

    /**
     * For one load, onLoadStart comes on submit, followed by onLoadSuccess on the final image or
     * onLoadFailed with the requested uri.
     */
    public interface OnLoadImageListener {

        void onLoadStart();

        void onLoadFailed(String uri, Throwable throwable);

        void onLoadSuccess();
    }
}
