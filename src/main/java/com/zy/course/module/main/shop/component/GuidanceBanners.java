/*
 * Shows two fixed guidance entries, each with an icon and a title filled in by setData. The
 * constructor inflates the layout, gives both entries a pressed-alpha effect and registers a
 * one-shot layout listener that sets the banner's height after the first layout pass. setData
 * binds only the first two list elements: the first entry navigates with its bean serialized to
 * JSON, the second opens the help center page, and each tap records its own statistics event.
 */
package com.zy.course.module.main.shop.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.service.net.bean.ProductListBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import java.util.List;

public class GuidanceBanners extends LinearLayout {
    private final LinearLayout firstItemLayout;
    private final LinearLayout secondItemLayout;

    public GuidanceBanners(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_guidance_banners, this, true);
        firstItemLayout = view.findViewById(R.id.firstItem);
        secondItemLayout = view.findViewById(R.id.secondItem);
        // Both entries get the same 0.5 and 1.0 alpha pair, so they react to presses the same way.
        CommonBackgroundHelper.setPressedAlpha(firstItemLayout,0.5f,1.0f);
        CommonBackgroundHelper.setPressedAlpha(secondItemLayout,0.5f,1.0f);
        // The height is set after the first global layout because, at construction time, the
        // parent has not yet given this view its layout params.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes it run once. Without this, the setLayoutParams
                // call below would start another layout and fire the listener again.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The cast requires the parent to be a RelativeLayout; any other parent throws
                // ClassCastException here.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) GuidanceBanners.this.getLayoutParams();
                // params and getLayoutParams() are the same object, so this height goes into
                // params. The value is 86 on tablets and 80 otherwise, converted through
                // ScreenUtil.
                getLayoutParams().height = ScreenUtil.dpToPx(context, ScreenUtil.isTablet(context) ? 86f : 80f);
                // Passing the params back through setLayoutParams requests a new layout, so the
                // changed height takes effect.
                GuidanceBanners.this.setLayoutParams(params);

            }
        });

    }

    /**
     * Acts only on indices 0 and 1. A one-element list leaves the second entry unbound, extra
     * elements are ignored and a null list throws.
     */
    public void setData(List<ProductListBean.DataBean.GuidancesBean> guidances) {
        for (int i = 0; i < guidances.size(); i++) {
            if (i == 0) {
                ProductListBean.DataBean.GuidancesBean dataBean = guidances.get(0);
                Glide.with(getContext()).load(dataBean.getPic_url()).into((ImageView) firstItemLayout.findViewById(R.id.icon));
                ((TextView) firstItemLayout.findViewById(R.id.title)).setText(dataBean.getTitle());
                firstItemLayout.setOnClickListener(new OnClickListener(){

                    @Override
                    public void onClick(View v)
                    {
                        // The route is the whole guidance bean turned into JSON by CustomGson, so
                        // RouteManager parses the bean's own fields.
                        RouteManager.getInstance().parseRoute(getContext(), CustomGson.getInstance()
                                .toJson(dataBean));
                        SszStatisticsManager.Event()
                                .build(new Builder<EventObject.activity.four.four_home_first_click>(){
                                    @Override
                                    public EventObject.activity.four.four_home_first_click build(
                                            EventObject.activity.four.four_home_first_click event)
                                    {
                                        // The event is recorded as built, with no fields added.
                                        return event;
                                    }
                                })
                                .record();
                    }
                });
            }
            if (i == 1) {
                // Only the icon and title come from the second bean. Its click ignores the bean
                // and always opens the help center with CHOICE_CLAZZ.
                ProductListBean.DataBean.GuidancesBean dataBean = guidances.get(1);
                Glide.with(getContext()).load(dataBean.getPic_url()).into((ImageView) secondItemLayout.findViewById(R.id.icon));
                ((TextView) secondItemLayout.findViewById(R.id.title)).setText(dataBean.getTitle());
                secondItemLayout.setOnClickListener(new OnClickListener(){

                    @Override
                    public void onClick(View v)
                    {
                        RouteManager.getInstance()
                                .parseRoute(new PageRoute.HelpCenter(getContext(), "CHOICE_CLAZZ"));
                        SszStatisticsManager.Event()
                                .build(new Builder<EventObject.activity.four.four_home_second_click>(){
                                    @Override
                                    public EventObject.activity.four.four_home_second_click build(
                                            EventObject.activity.four.four_home_second_click event)
                                    {
                                        return event;
                                    }
                                })
                                .record();
                    }
                });
            }
        }
    }

}
