/*
 * Fluent wrapper around Glide that appends a resize query with the target width and height to an
 * image URL before loading. Calls must run in order: create or createWithSize, then withContext,
 * then load, then optional builder options, then into. Options apply only to the drawable request
 * used for ImageView targets; a SimpleTarget gets the separate bitmap request without them.
 * isValidContext and clearCache stand alone.
 */
package com.galvevio.course.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;

public class GlideUtil {
    RequestManager requestManager;
    DrawableRequestBuilder requestBuilder;
    BitmapTypeRequest<String> bitmapRequest;

    private Context context;
    private String url;
    private String resizedUrl;
    /**
     * Filled with width then height; example: 100 by 50 gives a suffix ending in w_100,h_50.
     */
    private final String resizeUrlFormat = "?x-oss-process=image/resize,m_lfit,w_%s,h_%s";
    /**
     * Zero means the size is taken from the measured ImageView in into.
     */
    private int width = 0;
    private int height = 0;

    private GlideUtil() {
    }

    private GlideUtil(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Glide may load for the context: false for a destroyed or finishing activity, whose
     * request would throw.
     */
    public static boolean isValidContext(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Wrappers are unwrapped to their base context recursively, so a wrapped finishing
        // activity is also rejected. An Application, or a wrapper with no distinct base, is
        // accepted.
        if (context instanceof ContextWrapper && !(context instanceof Application)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base != null && base != context) {
                return isValidContext(base);
            }
        }
        return true;
    }

    /**
     * Clears Glide's memory cache now and its disk cache on a background thread.
     */
    public static void clearCache(Context context) {
        final Glide glide = Glide.get(context);
        // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the
        // split.
        glide.clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        }, "GlideUtil-clearDiskCache").start();
    }

    public static GlideUtil create() {
        return new GlideUtil();
    }

    public static GlideUtil createWithSize(int width, int height) {
        return new GlideUtil(width, height);
    }

    public GlideUtil withContext(Context context) {
        this.context = context;
        // Must precede load, which builds its requests from requestManager.
        this.requestManager = Glide.with(context);
        return this;
    }

    public GlideUtil load(String url) {
        this.url = url;
        // Two independent requests are created; the URL reaches Glide only when into builds the
        // resized address.
        this.requestBuilder = requestManager.fromString();
        this.bitmapRequest = requestManager.fromString().asBitmap();
        return this;
    }

    public GlideUtil diskCache(DiskCacheStrategy strategy) {
        this.requestBuilder.diskCacheStrategy(strategy);
        return this;
    }

    public void into(Object target) {
        if (target == null) {

            return;
        }
        // Local copies hold the measured size so the configured fields are never overwritten.
        int height = this.height;
        int width = this.width;
        if (target instanceof ImageView && requestBuilder != null) {
            ImageView imageView = (ImageView) target;
            if (width == 0) {
                width = imageView.getMeasuredWidth();
            }
            if (height == 0) {
                height = imageView.getMeasuredHeight();
            }
            // Example: with a configured width but an unmeasured height, the deferred load uses
            // the laid-out getWidth and getHeight, not the configured width.
            if (height == 0 || width == 0){
                // size unknown yet: wait for layout before building the resized url
                imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first so the load runs once, not on every
                        // later layout.
                        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        resizedUrl = url + String.format(resizeUrlFormat, imageView.getWidth(), imageView.getHeight());
                        requestBuilder.load(resizedUrl)
                                .into((ImageView)target);
                    }
                });
            }else {
                resizedUrl = url + String.format(resizeUrlFormat, width, height);
                requestBuilder.load(resizedUrl)
                        .into(imageView);
            }
        }
        // A SimpleTarget has no view to measure, so its size comes only from createWithSize; with
        // create, both values stay zero in the query.
        if (target instanceof SimpleTarget && bitmapRequest != null) {
            resizedUrl = url + String.format(resizeUrlFormat, width, height);
            bitmapRequest.load(resizedUrl)
                    .into((SimpleTarget) target);
        }
    }

    /**
     * This and the later options replace requestBuilder with the returned builder, so load must
     * have run first.
     */
    public GlideUtil crossFade() {
        this.requestBuilder = requestBuilder.crossFade();
        return this;
    }

    public GlideUtil transform(BitmapTransformation... transformations) {
        this.requestBuilder = requestBuilder.transform(transformations);
        return this;
    }

    public GlideUtil withListener(RequestListener listener) {
        this.requestBuilder = requestBuilder.listener(listener);
        return this;
    }

}
