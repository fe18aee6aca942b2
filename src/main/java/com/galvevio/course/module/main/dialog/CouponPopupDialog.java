/*
 * Shows a full-screen promotional popup. Its background is either a Lottie animation, for banners
 * of source type 3, or an image loaded through Glide. show() does nothing until that background
 * has been marked downloaded, so callers should wait for the image-load listener before calling
 * it. A click on the background or the accept button records a click event and opens the banner's
 * route; the close button only dismisses. While started, the dialog is registered on EventBus: a
 * PictureLoadMessage with code 202 re-runs blurBackground on the remembered view, which sets a
 * darkened, quarter-size RenderScript blur as the root layout's backdrop.
 */
package com.galvevio.course.module.main.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;
import com.galvevio.course.service.net.bean.HomeBannerResultBean;
import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.BitmapUtil;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.event.PictureLoadMessage;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.widget.common.SszLottieAnimationView;
import com.zy.mvvm.function.route.RouteManager;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponPopupDialog extends BaseDialog {

    /**
     * The order matters here. initWindow sets the content view, so it must run before the
     * findViewById calls. loadBanner uses bgAnimView, so it must run after the views are found.
     * Both click lambdas capture the constructor's banner argument.
     */
    public CouponPopupDialog(@NonNull Context context, HomeBannerResultBean.HomePageBannerBean.PopUpBannerBean popUpBanner) {
        super(context);

        initWindow();

        bgAnimView = findViewById(R.id.bg_img);
        closeButton = findViewById(R.id.close_btn);
        acceptButton = findViewById(R.id.accept_button);

        closeButton.setOnClickListener(this::onCloseClicked);

        loadBanner(popUpBanner);

        bgAnimView.setOnClickListener(view -> onBgClicked(popUpBanner, view));

        acceptButton.setOnClickListener(view -> onAcceptClicked(popUpBanner, view));
    }

    /**
     * The check keeps the dialog from being registered twice when it is started again. dismiss is
     * the only place that unregisters it.
     */
    @Override
    public void onStart() {
        super.onStart();
        /*set dialog can get messages*/
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onBgClicked(HomeBannerResultBean.HomePageBannerBean.PopUpBannerBean popUpBanner, View view) {
        openRoute(popUpBanner.route);
    }

    private void onAcceptClicked(HomeBannerResultBean.HomePageBannerBean.PopUpBannerBean popUpBanner, View view) {
        openRoute(popUpBanner.route);
    }

    /**
     * The banner is stored because show and openRoute read it for their statistics events. Both
     * loading branches mark bgAnimView as downloaded and then notify the listener. That flag is
     * the gate that show() checks.
     */
    public void loadBanner(HomeBannerResultBean.HomePageBannerBean.PopUpBannerBean popUpBanner) {
        this.popUpBanner = popUpBanner;
        if (popUpBanner.getSource_type() == 3) {
            isLottie = true;
            bgAnimView.loadAnimation(popUpBanner.zip_url, "popup_coupon", true, new SszLottieAnimationView.OnSuccessOrErrorCallBack() {
                @Override
                public void onSuccess() {
                    // The view is marked before the listener is told, so a listener that calls
                    // show() straight away passes the isDownloaded check.
                    bgAnimView.markDownloaded();
                    if (imageLoadListener != null) {
                        imageLoadListener.onImageLoaded();
                    }
                }

                @Override
                public void onError() {

                }
            });
        } else {
            // In this Glide API, DiskCacheStrategy.SOURCE caches the original downloaded data
            // rather than the resized result.
            Glide.with(getContext())
                    .load(popUpBanner.pic_url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            applyDrawable(resource, glideAnimation);
                        }

                        public void applyDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // A null resource leaves the view unmarked, so later show() calls stay
                            // no-ops.
                            if (resource == null) {
                                return;
                            }
                            bgAnimView.markDownloaded();
                            if (resource.isAnimated()) {
                                // A loop count of -1 means loop forever, so an animated GIF keeps
                                // playing while the popup is open.
                                resource.setLoopCount(-1);
                                resource.start();
                            }
                            bgAnimView.setImageDrawable(resource);
                            if (imageLoadListener != null) {
                                imageLoadListener.onImageLoaded();
                            }
                        }
                    });
        }
    }

    /**
     * The statistics event is filled from the stored popUpBanner field, not from the route
     * argument, with a popup type of "new_user". The route is then resolved against the dialog's
     * context.
     */
    public void openRoute(RouteJsonBean route) {
        dismiss();
        SszStatisticsManager.Event()
                .build(new Builder<EventObject.activity.popup.popup_home_click>() {
                    @Override
                    public EventObject.activity.popup.popup_home_click build(EventObject.activity.popup.popup_home_click o) {
                        EventObject.activity.popup.popup_home_click popup_home_click = (EventObject.activity.popup.popup_home_click) o;
                        return fillPopupHomeClick(popup_home_click);
                    }

                    private EventObject.activity.popup.popup_home_click fillPopupHomeClick(EventObject.activity.popup.popup_home_click popup_home_click) {
                        popup_home_click.popup_id = String.valueOf(popUpBanner.getId());
                        popup_home_click.ab_test_id = String.valueOf(popUpBanner.getAb_test_id());
                        popup_home_click.popup_type = "new_user";
                        return popup_home_click;
                    }
                })
                .record();
        RouteManager.getInstance().parseRoute(context, route);
        dismiss();
    }

    /**
     * A dim amount of 0 leaves the window behind undarkened; the backdrop comes from rootLayout's
     * background instead. requestWindowFeature must come before setContentView, or Android throws.
     */
    private void initWindow() {
        getWindow().setDimAmount(0.0f);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.layout_coupon_dialog, null, false);
        setContentView(rootLayout);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * If the background has not been marked downloaded, show returns silently. In that case the
     * dialog is not shown and no popup_home_pop event is recorded.
     */
    @Override
    public void show() {
        if (!bgAnimView.isDownloaded()) {
            return;
        }
        super.show();
        SszStatisticsManager.Event()
                .build(new Builder<EventObject.activity.popup.popup_home_pop>() {
                    @Override
                    public EventObject.activity.popup.popup_home_pop build(EventObject.activity.popup.popup_home_pop o) {
                        EventObject.activity.popup.popup_home_pop popup_home_pop = (EventObject.activity.popup.popup_home_pop) o;
                        return fillPopupHomePop(popup_home_pop);
                    }

                    private EventObject.activity.popup.popup_home_pop fillPopupHomePop(EventObject.activity.popup.popup_home_pop popup_home_pop) {
                        popup_home_pop.popup_id = String.valueOf(popUpBanner.getId());
                        popup_home_pop.ab_test_id = String.valueOf(popUpBanner.getAb_test_id());
                        popup_home_pop.popup_type = "new_user";
                        return popup_home_pop;
                    }
                })
                .record();
    }

    /**
     * Clearing the handler's queued callbacks and unregistering from EventBus stops messages from
     * reaching a dismissed dialog.
     */
    @Override
    public void dismiss() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        /*set dialog can not get messages*/
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.dismiss();
    }

    /**
     * The listener is read only when a load finishes. If none is set at that moment, that load
     * sends no notification.
     */
    public void setImageLoadFinishListener(onImageLoadFinishListener imageLoadFinishListener) {
        this.imageLoadListener = imageLoadFinishListener;
    }

    /**
     * Only the first call's view is remembered, and later calls do not replace it. The context
     * must be an Activity, or the cast throws and the catch block applies the plain backdrop. On a
     * 1080x1920 screen, the snapshot is scaled to 270x480 and blurred at radius 10;
     * ScriptIntrinsicBlur accepts radii above 0 up to 25. On any Throwable, the backdrop falls
     * back to a solid colour with alpha 0xE6 and the error is reported.
     */
    public void blurBackground(View view) {
        try {
            if (blurSourceRef == null) {
                blurSourceRef = new WeakReference<View>(view);
            }
            RenderScript rs = RenderScript.create(context);
            ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            view.setDrawingCacheEnabled(true);
            //<1> get source bitmap
            Bitmap bitmap = BitmapUtil.getViewBitmap((Activity) context, view);
            if(bitmap == null){
                return;
            }
            int width = ScreenUtil.getScreenWidth(context) / 4;
            int height = ScreenUtil.getScreenHeight(context) / 4;
            //<2> Scale source bitmap
            Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if(scaleBitmap == null){
                return;
            }
            // This copy gives the blur an output buffer of the same size and config as the scaled
            // input.
            Bitmap outBitmap = Bitmap.createBitmap(scaleBitmap);

            Allocation input = Allocation.createFromBitmap(rs, scaleBitmap);
            Allocation output = Allocation.createFromBitmap(rs, outBitmap);
            float radius = 10;
            intrinsicBlur.setRadius(radius);
            intrinsicBlur.setInput(input);
            intrinsicBlur.forEach(output);
            output.copyTo(outBitmap);

            BitmapDrawable drawable = new BitmapDrawable(null, outBitmap);
            // A MULTIPLY filter with this grey darkens the blurred snapshot.
            drawable.setColorFilter(Color.parseColor("#494444"), PorterDuff.Mode.MULTIPLY);
            rootLayout.setBackground(drawable);
            view.setDrawingCacheEnabled(false);
        } catch (Throwable throwable) {
            view.setDrawingCacheEnabled(false);
            rootLayout.setBackgroundColor(Color.parseColor("#E6000000"));
            ExceptionUtil.report(throwable);
        }
    }

    /**
     * Events arrive on the main thread. The re-blur is posted onto rootLayout's queue, and it is
     * skipped if no source view was remembered or that view has been collected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PictureLoadMessage pictureMessage) {
        if (pictureMessage == null) {
            return;
        }
        // code 202: blur the background again from the remembered view
        if (pictureMessage.getCode() == 202) {
            rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (blurSourceRef != null && blurSourceRef.get() != null) {
                        blurBackground(blurSourceRef.get());
                    }
                }
            });
        }
    }

    public interface onImageLoadFinishListener {
        void onImageLoaded();
    }

    private ConstraintLayout rootLayout;
    private SszLottieAnimationView bgAnimView;
    private ImageView closeButton;
    private ImageView acceptButton;
    private onImageLoadFinishListener imageLoadListener;
    /**
     * The weak reference keeps the dialog from holding the source view alive.
     */
    private WeakReference<View> blurSourceRef;
    private Handler handler;
    boolean isLottie;
    /**
     * This field is package-private. It is set by loadBanner and read by both statistics builders.
     */
    HomeBannerResultBean.HomePageBannerBean.PopUpBannerBean popUpBanner;
}
