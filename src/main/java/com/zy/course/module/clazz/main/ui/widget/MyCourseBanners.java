/*
 * Wraps an XBanner inflated from a layout and sizes it once, after the first layout pass, to a
 * width taken from the screen width and a fixed ratio. setData hands the bean list to the banner
 * and loads each item's image with Glide. It records a statistics event as items are bound. On a
 * click whose item has a route, it records a click event and hands the route to RouteManager. The
 * banner field is set in the constructor, so setData can be called any time after construction.
 */
package com.zy.course.module.clazz.main.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.service.net.bean.CommonXBannerBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.stx.xhb.androidx.XBanner;
import com.zy.course.R;
import com.zy.mvvm.function.route.RouteManager;

import java.util.List;

public class MyCourseBanners extends FrameLayout {

    /**
     * Kept for the Glide loads, the screen width and routing, which all run later inside
     * callbacks.
     */
    private final Context context;
    private XBanner banner;

    public MyCourseBanners(Context context) {
        this(context, null);
    }

    public MyCourseBanners(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.layout_my_course_banners, this);
        banner = (XBanner) view.findViewById(R.id.view_banner);


        // Sizing is deferred to the first global layout; the listener removes itself first, so the
        // sizing runs only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Banner takes 89.5% of the screen width with a fixed aspect ratio
                int w = (int) (ScreenUtil.getScreenWidth(context) * 0.895f);
                // Example: a 1080-pixel-wide screen gives w = (int) 966.6 = 966, and height =
                // (int) (966 / 4.195) = 230.
                banner.getLayoutParams().height = (int) (w / 4.195f);
                banner.getLayoutParams().width = w;

            }
        });
    }


    /**
     * Replaces the banner data and sets a new image loader and click listener on every call.
     */
    public void setData(@NonNull List<CommonXBannerBean> dataList) {
        banner.setBannerData(dataList);
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // Models of any other type get neither an image nor an event.
                if (model instanceof CommonXBannerBean) {
                    Glide.with(context).load(((CommonXBannerBean) model).getXBannerUrl()).into((ImageView) view);

                    // An event is recorded each time this callback binds an item; both ids are
                    // turned into strings with String.valueOf, and banner_type is always new_user.
                    SszStatisticsManager.Event().build(new Builder<EventObject.activity.page.my_course_banner>() {
                        @Override
                        public EventObject.activity.page.my_course_banner build(EventObject.activity.page.my_course_banner o) {
                            return fill(o);
                        }

                        public EventObject.activity.page.my_course_banner fill(EventObject.activity.page.my_course_banner my_course_banner) {
                            my_course_banner.ab_test_id = String.valueOf(((CommonXBannerBean) model).getAb_test_id());
                            my_course_banner.banner_id = String.valueOf(((CommonXBannerBean) model).getId());
                            my_course_banner.banner_type = "new_user";
                            return my_course_banner;
                        }
                    }).record();
                }
            }
        });

        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                if (model instanceof CommonXBannerBean) {

                    CommonXBannerBean bannerBean = (CommonXBannerBean) model;
                    // Items without a route ignore the click: no event is recorded and nothing is
                    // routed.
                    if (((CommonXBannerBean) model).getRoute() != null) {
                        SszStatisticsManager.Event().build(new Builder<EventObject.activity.banner.my_course_banner_click>() {
                            @Override
                            public EventObject.activity.banner.my_course_banner_click build(EventObject.activity.banner.my_course_banner_click o) {
                                return fill(o);
                            }

                            public EventObject.activity.banner.my_course_banner_click fill(EventObject.activity.banner.my_course_banner_click click) {
                                click.ab_test_id = String.valueOf(((CommonXBannerBean) model).getAb_test_id());
                                click.banner_id = String.valueOf(((CommonXBannerBean) model).getId());
                                click.banner_type = "new_user";
                                return click;
                            }
                        }).record();

                        // Routing happens only after the click event has been recorded.
                        RouteManager.getInstance().parseRoute(context, bannerBean.getRoute());
                    }
                }
            }
        });
    }


}
