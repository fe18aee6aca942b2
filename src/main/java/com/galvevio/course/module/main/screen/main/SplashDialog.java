/*
 * Shows a full-screen splash dialog built from a splash config entry: a main image and a bottom
 * image loaded with Glide, a skip button and an optional tap-through route. loadSplash checks the
 * entry, stores it, and starts the main image load. When that load succeeds it starts the bottom
 * image load, and only that second success reveals the views and starts the dismiss timer. Each
 * load start, success and failure records an analytics event, and any failure dismisses the
 * dialog. Clicks either skip or follow the stored route, and both paths record an event and then
 * dismiss.
 */
package com.galvevio.course.module.main.screen.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.galvevio.course.service.net.bean.SplashConfigBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.task.TaskManager;
import com.zy.mvvm.utils.ToastUtil;

/**
 * The dialog handles clicks on the skip button and on the whole root view, and onClick tells them
 * apart by comparing the view.
 */
public class SplashDialog extends BaseDialog implements View.OnClickListener {

    private final View rootView;
    private final ImageView splashImageView;
    private final ImageView bottomImageView;
    private final View backgroundView;
    private final TextView skipButton;
    /**
     * Taken from the config entry in loadSplash. A null route turns off the root-view click, and
     * onClick follows the route when it is present.
     */
    private RouteJsonBean route;

    /**
     * Set in loadSplash before any image load starts, because the Glide callbacks and onClick read
     * its id, type, test id and URLs for every analytics event.
     */
    private SplashConfigBean.DataBean bannerData;

    public SplashDialog(@NonNull Context context) {
        super(context);

        // The window feature request comes before setContentView, because Android rejects feature
        // requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout is inflated with no parent, and the window layout below is forced to
        // MATCH_PARENT in both directions so the splash covers the screen.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.dialog_splash, null);
        rootView.setTag("SplashRootView");
        setContentView(rootView);

        //设置窗口大小
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        setTransparentSystemBars();
        enableCutoutMode();

        // Touches outside the content do not close the dialog, so it closes only through skip, a
        // root tap, a load failure or the timer.
        setCanceledOnTouchOutside(false);

        splashImageView = findViewById(R.id.splash_image_view);
        bottomImageView = findViewById(R.id.splash_bottom_view);
        backgroundView = findViewById(R.id.bg_splash);
        skipButton = findViewById(R.id.tv_jump);
        skipButton.setOnClickListener(this);
        // The root listener is active from the start, and loadSplash removes it again when the
        // entry has no route.
        rootView.setOnClickListener(this);
    }

    /**
     * Needs a non-null entry with a non-empty main URL and a non-empty bottom URL, and dismisses
     * at once if any of these is missing. Glide loads in the background, so the label and click
     * setup after the load call run before the image appears.
     */
    public void loadSplash(SplashConfigBean.DataBean dataBean) {

        if (dataBean == null || TextUtils.isEmpty(dataBean.getPicUrl()) || TextUtils.isEmpty(dataBean.getBottomPicUrl())) {
            dismiss();
            return;
        }
        route = dataBean.getRoute();
        // bannerData is assigned before into(), because onLoadStarted can run during that call and
        // reads bannerData.getOriginUrl().
        bannerData = dataBean;
        // The raw SimpleTarget hands back an Object, which onResourceReady casts to GlideDrawable
        // to reach the sizing and animation calls.
        Glide.with(getContext()).load(Uri.parse(dataBean.getPicUrl())).crossFade().into(new SimpleTarget() {

            /**
             * 资源加载完成回调
             * @param resource 资源
             * @param glideAnimation glide动画效果
             */
            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                showImage((GlideDrawable)resource,glideAnimation);
            }

            // Runs when Glide begins the request and records a screen download start event tagged
            // with the entry's origin URL.
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                SszStatisticsManager.Event().build(new Builder<EventObject.download.splash.screen_download_start>() {
                    @Override
                    public EventObject.download.splash.screen_download_start build(EventObject.download.splash.screen_download_start object) {
                        EventObject.download.splash.screen_download_start screen_download_start = (EventObject.download.splash.screen_download_start) object;
                        screen_download_start.url = bannerData.getOriginUrl();
                        return screen_download_start;
                    }
                }).record();
            }

            // Sizes the main image to the full screen width with its height kept to the image's
            // aspect ratio, then starts the bottom image load. The dialog stays hidden behind the
            // background until that second load succeeds.
            public void showImage(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation){
                // Despite its name, this value is width divided by height. For a 1080×1920 image
                // it is 0.5625, so on a 720-pixel-wide screen the view becomes 720 wide and 720 /
                // 0.5625 = 1280 tall.
                float height = 1.0F * glideDrawable.getIntrinsicWidth() / glideDrawable.getIntrinsicHeight() * 1.0F;
                splashImageView.getLayoutParams().width = ScreenUtil.getScreenWidth(context);
                splashImageView.getLayoutParams().height = (int) ((float) ScreenUtil.getScreenWidth(context) / height);
                // A loop count of -1 is Glide's loop-forever setting, so an animated image keeps
                // repeating until the dialog closes.
                glideDrawable.setLoopCount(-1);
                splashImageView.setImageDrawable(glideDrawable);
                glideDrawable.start();

                // The bottom image is requested only after the main image has loaded, so a failed
                // main image never triggers the bottom download.
                loadBottomPic(dataBean);

                SszStatisticsManager.Event().build(new Builder<EventObject.download.splash.screen_download_success>() {
                    @Override
                    public EventObject.download.splash.screen_download_success build(EventObject.download.splash.screen_download_success object) {
                        EventObject.download.splash.screen_download_success screen_download_success = (EventObject.download.splash.screen_download_success) object;
                        screen_download_success.url = bannerData.getOriginUrl();
                        return screen_download_success;
                    }
                }).record();
            }

            /**
             * 加载失败回调
             * @param e 异常
             * @param errorDrawable 错误占位图
             */
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                SszStatisticsManager.Event().build(new Builder<EventObject.error_report.picture.error_splash_screen>() {
                    @Override
                    public EventObject.error_report.picture.error_splash_screen build(EventObject.error_report.picture.error_splash_screen object) {
                        EventObject.error_report.picture.error_splash_screen error_splash_screen = (EventObject.error_report.picture.error_splash_screen) object;
                        error_splash_screen.url = bannerData.getOriginUrl();
                        return error_splash_screen;
                    }
                }).record();
                // A failed main image records an error event with the origin URL and closes the
                // dialog without showing anything.
                dismiss();
            }
        });

        // A type of 1 gets the longer skip label, and every other type gets the short one.
        if (dataBean.getType() == 1) {
            skipButton.setText("跳过广告");
        } else {
            skipButton.setText("跳过");
        }

        // With no route, taps on the image area do nothing, and only the skip button, the timer or
        // a failure can close the dialog.
        if (route == null) {
            rootView.setOnClickListener(null);
        }
    }

    private void loadBottomPic(SplashConfigBean.DataBean dataBean) {

        if (TextUtils.isEmpty(dataBean.getBottomPicUrl())) {
            skipButton.setVisibility(View.VISIBLE);
            backgroundView.setVisibility(View.GONE);
            startDismissTimer(dataBean.getDisplayTime()*1000);
        }

        // The same Glide target pattern as the main image, but its events report the bottom URL,
        // and its success is what finally makes the splash visible.
        Glide.with(getContext()).load(Uri.parse(dataBean.getBottomPicUrl())).crossFade().into(new SimpleTarget() {

            /**
             * 资源加载完成回调
             * @param resource 资源
             * @param glideAnimation glide动画效果
             */
            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                showImage((GlideDrawable)resource,glideAnimation);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                SszStatisticsManager.Event().build(new Builder<EventObject.download.splash.icon_download_start>() {
                    @Override
                    public EventObject.download.splash.icon_download_start build(EventObject.download.splash.icon_download_start object) {
                        EventObject.download.splash.icon_download_start icon_download_start = (EventObject.download.splash.icon_download_start) object;
                        icon_download_start.url = bannerData.getBottomPicUrl();
                        return icon_download_start;
                    }
                }).record();
            }

            // Uses the same width-over-height sizing as the main image, then reveals the splash,
            // starts the timer and records both the download success and the show-screen event.
            public void showImage(final GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation){
                float height = 1.0F * glideDrawable.getIntrinsicWidth() / glideDrawable.getIntrinsicHeight() * 1.0F;
                bottomImageView.getLayoutParams().width = ScreenUtil.getScreenWidth(context);
                bottomImageView.getLayoutParams().height = (int) ((float) ScreenUtil.getScreenWidth(context) / height);
                glideDrawable.setLoopCount(-1);
                bottomImageView.setImageDrawable(glideDrawable);
                glideDrawable.start();

                // The skip button and both images become visible only now, and hiding the
                // background view uncovers them.
                skipButton.setVisibility(View.VISIBLE);
                backgroundView.setVisibility(View.GONE);
                splashImageView.setVisibility(View.VISIBLE);
                bottomImageView.setVisibility(View.VISIBLE);
                // The display time is multiplied by 1000 before it is passed to the timer, so a
                // display time of 3 passes 3000.
                startDismissTimer(dataBean.getDisplayTime()*1000);

                SszStatisticsManager.Event().build(new Builder<EventObject.download.splash.icon_download_success>() {
                    @Override
                    public EventObject.download.splash.icon_download_success build(EventObject.download.splash.icon_download_success object) {
                        EventObject.download.splash.icon_download_success icon_download_success = (EventObject.download.splash.icon_download_success) object;
                        icon_download_success.url = bannerData.getBottomPicUrl();
                        return icon_download_success;
                    }
                }).record();

                // This show-screen event records the banner id, type and test id as strings, once
                // the bottom image is displayed.
                SszStatisticsManager.Event().build(new Builder<EventObject.business.splash.show_screen>() {
                    @Override
                    public EventObject.business.splash.show_screen build(EventObject.business.splash.show_screen object) {
                        EventObject.business.splash.show_screen show_screen = (EventObject.business.splash.show_screen) object;
                        show_screen.banner_id = String.valueOf(bannerData.getId());
                        show_screen.banner_type = String.valueOf(bannerData.getType());
                        show_screen.ab_test_id = String.valueOf(bannerData.getAb_test_id());
                        return show_screen;
                    }
                }).record();
            }

            /**
             * 加载失败回调
             * @param e 异常
             * @param errorDrawable 错误占位图
             */
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                SszStatisticsManager.Event().build(new Builder<EventObject.error_report.picture.error_splash_icon>() {
                    @Override
                    public EventObject.error_report.picture.error_splash_icon build(EventObject.error_report.picture.error_splash_icon object) {
                        EventObject.error_report.picture.error_splash_icon error_splash_icon = (EventObject.error_report.picture.error_splash_icon) object;
                        error_splash_icon.url = bannerData.getBottomPicUrl();
                        return error_splash_icon;
                    }
                }).record();
                // A failed bottom image records an error event with the bottom URL and dismisses,
                // even though the main image has already loaded.
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A skip click records click_skip and dismisses, then returns early, so the route is never
        // followed and click_screen is not recorded.
        if (v == skipButton) {
            SszStatisticsManager.Event().build(new Builder<EventObject.business.splash.click_skip>() {

                @Override
                public EventObject.business.splash.click_skip build(EventObject.business.splash.click_skip object) {
                    EventObject.business.splash.click_skip click_skip = (EventObject.business.splash.click_skip) object;
                    click_skip.banner_id = String.valueOf(bannerData.getId());
                    click_skip.banner_type = String.valueOf(bannerData.getType());
                    click_skip.ab_test_id = String.valueOf(bannerData.getAb_test_id());
                    return click_skip;
                }

            }).record();
            dismiss();
            return;
        }

        // 跳转路由点击事件
        if (route != null) {
            // A web route needs a logged-in user. Other route types are opened straight away.
            if (route.getType().equals(RouteJsonBean.RouteType.WEB.getType())) {
                if (PersonManager.getInstance().isLoggedIn()) {
                    RouteManager.getInstance().parseRoute(context, route);
                } else {
                    ToastUtil.showToast(context, "请登录后再操作");
                    // When the user is logged out, a toast asks them to log in, and a task under
                    // this key is queued so the route can be opened later.
                    TaskManager.getInstance().addTask("task_open_splash_route_after_login", new Runnable() {
                        @Override
                        public void run() {
                            // The deferred run adds isFromSplash=true to the route's params before
                            // parsing, which marks the route as coming from the splash screen. The
                            // direct route calls above do not add it.
                            route.getParams().put("isFromSplash","true");
                            RouteManager.getInstance().parseRoute(context, route);
                        }
                    });
                }
            } else {
                RouteManager.getInstance().parseRoute(context, route);
            }
        }

        // click_screen is recorded for every non-skip click that reaches here, whether or not a
        // route was opened or deferred.
        SszStatisticsManager.Event().build(new Builder<EventObject.business.splash.click_screen>() {

            @Override
            public EventObject.business.splash.click_screen build(EventObject.business.splash.click_screen object) {
                EventObject.business.splash.click_screen click_screen = (EventObject.business.splash.click_screen) object;
                click_screen.banner_id = String.valueOf(bannerData.getId());
                click_screen.banner_type = String.valueOf(bannerData.getType());
                click_screen.ab_test_id = String.valueOf(bannerData.getAb_test_id());
                return click_screen;
            }

        }).record();
        // The dialog closes after any root-view click, including when a web route was only queued
        // for after login.
        dismiss();
    }
}
