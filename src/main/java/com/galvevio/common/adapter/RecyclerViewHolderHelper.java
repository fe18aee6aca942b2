/*
 * Static shortcuts that find a child view in a RecyclerViewHolder by id and then set or read one
 * property on it: progress, text, text color, image resource, visibility or a Fresco image URI.
 * Each call looks the view up again through holder.getView. The id must belong to a view of the
 * type the method assigns it to.
 */
package com.galvevio.common.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class RecyclerViewHolderHelper {
    public static void setProgress(RecyclerViewHolder holder, int viewId, int pro) {
        ProgressBar progressBar = holder.getView(viewId);
        progressBar.setProgress(pro);
    }

    public static void setText(RecyclerViewHolder holder, int vid, CharSequence text) {
        TextView textView = holder.getView(vid);
        textView.setText(text);
    }

    public static CharSequence getText(RecyclerViewHolder holder, int vid) {
        TextView textView = holder.getView(vid);
        return textView.getText();
    }


    public static void setTextColor(RecyclerViewHolder holder, int vid, int color) {
        TextView textView = holder.getView(vid);
        textView.setTextColor(color);
    }


    public static void setImageResource(RecyclerViewHolder holder, int vid, int res) {
        ImageView imageView = holder.getView(vid);
        imageView.setImageResource(res);
    }

    public static void setVisibility(RecyclerViewHolder holder, int vid, int visibility) {
        View view = holder.getView(vid);
        view.setVisibility(visibility);
    }

    /**
     * The first parameter is the hierarchy and the second the holder. The hierarchy is attached
     * before the URI is set, so this load uses that hierarchy's settings.
     */
    public static void setImageUri(GenericDraweeHierarchy holder, RecyclerViewHolder recyclerViewHolder, int vid, String uri) {
        SimpleDraweeView view = recyclerViewHolder.getView(vid);
        view.setHierarchy(holder);
        view.setImageURI(uri);
    }
}
