/*
 * Shows one note image from a URL in a full-screen dialog with a transparent background. Glide
 * loads the image into a PhotoView, showing a placeholder until it arrives, and tapping the image
 * closes the dialog.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

public class NoteImageDialog extends BaseDialog<DialogGroup.Live> {

    private PhotoView photoView;

    public NoteImageDialog(@NonNull Context context, String url) {
        super(context);
        // ColorDrawable(0) is fully transparent ARGB, so only the layout's content is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_note_image);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        photoView = findViewById(R.id.img_note);
        // enable() switches on PhotoView's gesture zooming.
        photoView.enable();
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // dontAnimate sets the loaded image directly with no crossfade. The placeholder shows
        // until the load completes.
        Glide.with(getContext()).load(url).placeholder(R.drawable.ic_screen_shot_place_holder).dontAnimate().into(photoView);
    }
}
