/*
 * Full-screen, undimmed dialog that shows a remote image loaded by Glide, with four share buttons.
 * Each button copies the image view's drawing cache into a new bitmap and packs it, along with a
 * content type, into a Cargo. It hands that Cargo to ShareManager for one channel, clears it, and
 * records a statistics event holding the url and a channel number from 1 to 4. WeChat and Moments
 * send IMAGE_FROM_BYTE, while QQ and QZone send IMAGE_FROM_FILE.
 */
package com.zy.mvvm.function.share.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.galvevio.base.model.Cargo;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.manage.ShareManager;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;

public class ShareImageDialog extends BaseDialog {
    private ImageView shareImage;
    private LinearLayout shareLayout;
    private ImageView wechatButton;
    private ImageView momentButton;
    private ImageView qqButton;
    private ImageView qzoneButton;
    private String url;

    public ShareImageDialog(@NonNull Context context, String url) {
        super(context);
        this.url = url;
        Window window = getWindow();
        window.setDimAmount(0f);
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException; setLayout afterwards stretches the window to full screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_share_image);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        hideStatusBar();

        // Views can only be looked up after setContentView has inflated dialog_share_image.
        shareLayout = findViewById(R.id.layout_share);
        wechatButton = findViewById(R.id.btn_wechat);
        momentButton = findViewById(R.id.btn_moment);
        qqButton = findViewById(R.id.btn_qq);
        qzoneButton = findViewById(R.id.btn_qzone);
        shareImage = findViewById(R.id.img_share);

        wechatButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // ShareManager is a shared instance, so each click resets its context to this
                // dialog's context before sharing.
                ShareManager.getInstance().setContext(getContext());
                Cargo cargo = Cargo.create();
                cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_BYTE);
                // Every click captures a fresh bitmap copy, so repeated shares never reuse an
                // earlier capture.
                cargo.put(126, captureShareBitmap());
                ShareManager.getInstance().share(ShareManager.ShareChannel.WECHAT, getContext(), cargo);
                // The cargo is emptied once share returns, and then the event is recorded with
                // channel number 1.
                cargo.clear();
                recordShareEvent(1);
            }
        });

        momentButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                ShareManager.getInstance().setContext(getContext());
                Cargo cargo = Cargo.create();
                cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_BYTE);
                cargo.put(126, captureShareBitmap());
                ShareManager.getInstance().share(ShareManager.ShareChannel.MOMENT, getContext(), cargo);
                cargo.clear();
                recordShareEvent(2);
            }
        });

        qqButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                ShareManager.getInstance().setContext(getContext());
                Cargo cargo = Cargo.create();
                cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_FILE);
                cargo.put(126, captureShareBitmap());
                ShareManager.getInstance().share(ShareManager.ShareChannel.QQ, getContext(), cargo);
                cargo.clear();
                recordShareEvent(3);
            }
        });

        qzoneButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                ShareManager.getInstance().setContext(getContext());
                Cargo cargo = Cargo.create();
                cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_FILE);
                cargo.put(126, captureShareBitmap());
                ShareManager.getInstance().share(ShareManager.ShareChannel.QZONE, getContext(), cargo);
                cargo.clear();
                recordShareEvent(4);
            }
        });
        // Glide loads asynchronously, so a tap before loading finishes captures whatever the
        // ImageView shows at that moment.
        Glide.with(getContext()).load(url).asBitmap().dontAnimate().into(shareImage);
    }

    // Copies the currently displayed share image out of the view's drawing cache
    private Bitmap captureShareBitmap() {
        shareImage.setDrawingCacheEnabled(true);
        shareImage.buildDrawingCache();
        // createBitmap copies the cache because setDrawingCacheEnabled(false) destroys it, and the
        // returned bitmap has to outlive that.
        Bitmap bitmap = Bitmap.createBitmap(shareImage.getDrawingCache());
        shareImage.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * shareType is 1 for WeChat, 2 for Moments, 3 for QQ and 4 for QZone, as passed by the click
     * listeners; it is stored as a string, so 3 becomes "3", next to the dialog's url.
     */
    private void recordShareEvent(final int shareType) {
        SszStatisticsManager.Event().build(new Builder<EventObject.reactnative.share.share_image>() {
            @Override
            public EventObject.reactnative.share.share_image build(EventObject.reactnative.share.share_image eventObject) {
                // build delegates to fillShareEvent, which sets the fields on the event object it
                // receives and returns that same object for record().
                return fillShareEvent(eventObject);
            }

            public EventObject.reactnative.share.share_image fillShareEvent(EventObject.reactnative.share.share_image eventObject) {
                eventObject.url = url;
                eventObject.type = String.valueOf(shareType);
                return eventObject;
            }
        }).record();
    }
}
