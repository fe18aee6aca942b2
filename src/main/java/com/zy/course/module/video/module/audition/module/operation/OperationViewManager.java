/*
 * Builds the banner view, pins it to the bottom left of the given root layout, and wires up two
 * clicks. Tapping the entrance view brings back the stored banner when it is not visible, and
 * tapping the banner records a click event and opens its route. The presenter it creates owns the
 * banner data and calls back into setEntranceText and updateBanner. The entrance view is held
 * weakly, so every use goes through getEntranceView and is skipped once the view has been
 * collected. Opening a route marks the audition repository as loaded, and users who are not logged
 * in are sent to the login landing page instead.
 */
package com.zy.course.module.video.module.audition.module.operation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.widget.view.LiveInteractionEntranceView;
import com.zy.course.module.video.BaseViewManager;
import com.zy.course.module.video.module.audition.module.AuditionRepository;
import com.zy.course.module.video.module.audition.ui.widget.AuditionBannerView;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.galvevio.base.util.ScreenUtil;
import com.zy.mvvm.utils.ToastUtil;

import java.lang.ref.WeakReference;

public class OperationViewManager extends BaseViewManager
        implements OperationContract.IView {
    private OperationContract.IPresenter presenter;
    private AuditionBannerView bannerView;
    /**
     * Held weakly so this manager does not keep the entrance view alive; read it only through
     * getEntranceView.
     */
    private WeakReference<LiveInteractionEntranceView> entranceViewRef;

    public OperationViewManager(Context context, LiveInteractionEntranceView entranceView, RelativeLayout rootLayout) {
        super(context);
        // The presenter is created before setup runs, because both click listeners read the banner
        // through it.
        presenter = new OperationPresenter(this);
        entranceViewRef = new WeakReference<>(entranceView);
        bannerView = new AuditionBannerView(this.context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Bottom-aligned, with a 9 dp left margin and an 80 dp bottom margin; the dp values are
        // converted to pixels for this context.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.leftMargin = ScreenUtil.dpToPx(this.context, 9f);
        layoutParams.bottomMargin = ScreenUtil.dpToPx(this.context, 80f);
        bannerView.setLayoutParams(layoutParams);
        rootLayout.addView(bannerView);
        setup();
    }

    @Override
    protected void setup() {
        if (getEntranceView() != null) {
            getEntranceView().setOnEntranceClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap while the banner is already visible does nothing, so the reopen event
                    // is recorded only when the banner is actually brought back.
                    if (bannerView == null || bannerView.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    updateBanner(presenter.getBanner());
                    SszStatisticsManager.Event().build(new Builder<EventObject.demo.activity.demo_banner_reopen>() {
                        @Override
                        public EventObject.demo.activity.demo_banner_reopen build(EventObject.demo.activity.demo_banner_reopen demo_banner_reopen) {
                            demo_banner_reopen.banner_id = String.valueOf(presenter.getBanner().getId());
                            return demo_banner_reopen;
                        }
                    }).record();
                }
            });
        }

        if (bannerView != null) {
            bannerView.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    // A banner tap before any banner has been stored only shows an error toast; no
                    // event is recorded and no route is opened.
                    if (presenter.getBanner() == null) {
                        ToastUtil.showToast(context, "数据异常，请刷新后再试");
                        return;
                    }
                    SszStatisticsManager.Event().build(new Builder<EventObject.demo.activity.demo_banner_click>() {
                        @Override
                        public EventObject.demo.activity.demo_banner_click build(EventObject.demo.activity.demo_banner_click demo_banner_click) {
                            demo_banner_click.banner_id = String.valueOf(presenter.getBanner().getId());
                            return demo_banner_click;
                        }
                    }).record();
                    openRoute(presenter.getBanner().getRoute());
                }
            });
        }
    }

    /**
     * Returns null both when no reference was set and when the view has been collected, so each
     * caller checks for null.
     */
    private LiveInteractionEntranceView getEntranceView() {
        if (entranceViewRef != null && entranceViewRef.get() != null) {
            return entranceViewRef.get();
        }
        return null;
    }

    public void setEntranceText(String text) {
        if (getEntranceView() != null) {
            getEntranceView().showImage(text);
        }
    }

    /**
     * Expects a non-null banner; it applies the image first, then the id, then the size when two
     * size entries exist.
     */
    public void updateBanner(LiveReplayBean.DataBean.LeftBanner banner) {
        if (bannerView != null) {
            bannerView.showBanner(banner.getBannerImage());
            bannerView.setBannerId(banner.getId());
            // Only the first two size entries go to adjustSize. A null size list or one with fewer
            // than two entries leaves the view's size unchanged.
            if (banner.getSize() != null && banner.getSize().size() > 1) {
                bannerView.adjustSize(banner.getSize().get(0), banner.getSize().get(1));
            }
        }
    }

    public void openRoute(RouteJsonBean routeJsonBean) {
        // The audition repository's loaded flag is set before routing, whether or not the user is
        // logged in.
        RepositoryManager.getRepository(AuditionRepository.class).loaded = true;
        // Logged-in users go straight to the banner's route; others get a toast and the login
        // landing page tagged with the AuditionFragment source, and the banner route is not
        // opened.
        if (PersonManager.getInstance().isLoggedIn()) {
            RouteManager.getInstance().parseRoute(this.context, routeJsonBean);

        } else {
            ToastUtil.showToast(context, "请登录后再操作");
            RouteManager.getInstance().parseRoute(new PageRoute.LoginLanding(context, "AuditionFragment"));
        }
    }
}
