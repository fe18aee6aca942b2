/*
 * Builds a floating banner view from one middle-banner record, showing either an animation from a
 * zip or a rounded image. When the banner carries a route, the view becomes tappable. A routed
 * banner records an exposure event on construction, and each tap opens the route and records a
 * click event. Both events carry the banner id, the A/B test id and the fixed type
 * new_user_coupon. The attribute-set constructor only runs the base class setup and loads no
 * banner.
 */
package com.zy.course.module.main.shop.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.galvevio.course.service.net.bean.HomeBannerResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.GlideRoundTransform;
import com.galvevio.course.utils.GlideUtil;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;
import com.zy.course.ui.widget.main.BaseSuspendView;
import com.zy.mvvm.function.route.RouteManager;

public class SuspendBanner extends BaseSuspendView {

    private Context context;

    public SuspendBanner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public SuspendBanner(Context context, final HomeBannerResultBean.HomePageBannerBean.MiddleBannerBean banner) {
        super(context);
        this.context = context;
        // Source type 3 takes the animation path using the zip URL; any other type loads the still
        // picture URL.
        if (banner.getSource_type() == 3) {
            loadAnimation(banner.getZip_url(), "suspend_banner", true);
        } else {
            // The image is fit-centered first and then given rounded corners of radius 6, with the
            // downloaded source cached on disk.
            GlideUtil.create().withContext(context).load(banner.getPic_url())
                    .diskCache(DiskCacheStrategy.SOURCE)
                    .transform(new FitCenter(context), new GlideRoundTransform(context, 6))
                    .into(this);
        }
        // Without a route the banner stays inert: no pressed feedback, no click handler and no
        // exposure event are set up.
        if (banner.route == null) {return;}
        CommonBackgroundHelper.setPressedAlpha(this, 0.8f, 1.0f);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation starts before the click event is recorded, using the banner's own
                // route value.
                RouteManager.getInstance().parseRoute(context, banner.route);
                SszStatisticsManager.Event()
                        .build(new Builder<EventObject.activity.banner.banner_home_flow_click>() {
                            @Override
                            public EventObject.activity.banner.banner_home_flow_click build(EventObject.activity.banner.banner_home_flow_click eventObject) {
                                eventObject.banner_id = String.valueOf(banner.getId());
                                eventObject.ab_test_id = String.valueOf(banner.getAb_test_id());
                                eventObject.banner_type = "new_user_coupon";
                                return eventObject;
                            }
                        }).record();
            }
        });

        // The exposure event is recorded once per constructed banner, at build time rather than
        // when the view appears on screen.
        SszStatisticsManager.Event().
                build(new Builder<EventObject.activity.banner.banner_home_flow_page>() {
                    @Override
                    public EventObject.activity.banner.banner_home_flow_page build(EventObject.activity.banner.banner_home_flow_page eventObject) {
                        eventObject.banner_id = String.valueOf(banner.getId());
                        eventObject.ab_test_id = String.valueOf(banner.getAb_test_id());
                        eventObject.banner_type = "new_user_coupon";
                        return eventObject;
                    }
                }).record();
    }
}
