/*
 * Loads a remote image into an ImageView with Glide as a bitmap, with a loading placeholder and no
 * animation. The loadImage path fetches the address returned by TranslateUrl.resolveUrl but sends
 * a Host header taken from the original URL. The other path loads the URL unchanged with no extra
 * headers.
 */
package com.galvevio.course.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.galvevio.course.R;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpDnsMulitextImageLoader {

    /**
     * The listener receives both Glide's results and the MalformedURLException raised here.
     */
    public static void loadImage(Context context, String url, ImageView view, RequestListener<GlideUrl, Bitmap> requestListener){
        try {
            // resolveUrl runs before the Host header is built. A URL that java.net.URL cannot
            // parse therefore fails only when the header is built, and nothing is loaded.
            GlideUrl imageUrl = new GlideUrl(TranslateUrl.getInstance(context).resolveUrl(url),
                    new LazyHeaders
                            .Builder()
                            .addHeader("Host", new URL(url).getHost())
                            .build());
            Glide.with(context)
                    .load(imageUrl)
                    .asBitmap()
                    .placeholder(R.drawable.multitest_question_loading)
                    .dontAnimate()
                    .listener(requestListener)
                    .into(view);
        } catch (MalformedURLException e) {
            // The failure is passed to the listener with null model and target.
            requestListener.onException(e, null, null, false);
            e.printStackTrace();
        }
    }
    /**
     * Loads the URL as given, skipping TranslateUrl and the Host header, and never throws
     * MalformedURLException.
     */
    public static void loadImageWithoutHeaders(Context context, String url, ImageView view, RequestListener<GlideUrl, Bitmap> requestListener){
            GlideUrl imageUrl = new GlideUrl(url);
            Glide.with(context)
                    .load(imageUrl)
                    .asBitmap()
                    .placeholder(R.drawable.multitest_question_loading)
            .dontAnimate()
                    .listener(requestListener)
                    .into(view);
    }
}
