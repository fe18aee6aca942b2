/*
 * Full-screen dialog that shows one image in a PhotoView and closes when the image is tapped. The
 * image comes from the path under key 52 of the data passed to onShowData, loaded with Glide.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BaseDialog;
import com.galvevio.course.R;

public class BigImgDialog extends BaseDialog {
    @BindView(R.id.img_notes)
    public PhotoView img_notes;

    public BigImgDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_big_img);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Binding must follow setContentView so img_notes can be found in the inflated layout; the
        // field is null before this line.
        ButterKnife.bind(this);
        img_notes.enable();
        img_notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onShowData(@Nullable IContainer data, @Nullable IContainer extraData) {
        // With null data, or no key 52, the view keeps whatever image it already had.
        if (null != data) {
            if (data.containsKey(52)) {
                String path = (String) data.get(52);
                // A placeholder shows until loading finishes, and dontAnimate swaps in the image
                // without a transition.
                Glide.with(getContext())
                        .load(path)
                        .placeholder(R.drawable.ic_screen_shot_place_holder)
                        .dontAnimate().into(img_notes);

            }
        }
    }

    /**
     * Nothing is cleared on dismiss, so the loaded image stays in the view for the next showing.
     */
    @Override
    protected void onDismissData(@Nullable IContainer data, @Nullable IContainer extraData) {

    }
}
