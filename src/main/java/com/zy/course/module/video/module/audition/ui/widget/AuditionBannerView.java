/*
 * A banner that starts hidden, shows an image loaded from a URL, and can be closed by the user.
 * showBanner makes it visible and loads the URL into the image view with Glide. The debounced
 * close button hides the view and records a banner-close statistics event, adding the banner id
 * set through setBannerId when that id is above zero. adjustSize rescales the banner once, after
 * the next layout pass.
 */
package com.zy.course.module.video.module.audition.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.R;
import com.galvevio.base.util.ScreenUtil;

/**
 * desc   : 试听广告位视图
 */
public class AuditionBannerView extends ConstraintLayout {

    private ImageView bannerImage;
    private View closeButton;

    private Context context;
    /**
     * -1 means no id has been set. Because the close event only takes ids above zero, a value of
     * zero or less is left out of the event.
     */
    private int bannerId = -1;

    /**
     * Base size in dp. adjustSize scales it by how the given area compares with a reference area
     * of 412 by 192.
     */
    private int bannerWidth = 206;
    private int bannerHeight = 96;

    public AuditionBannerView(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_audition_banner, this);
        bannerImage = view.findViewById(R.id.img_banner);
        closeButton = view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                hide();
                SszStatisticsManager.Event().build(new Builder<EventObject.demo.activity.demo_banner_close>() {
                    @Override
                    public EventObject.demo.activity.demo_banner_close build(
                            EventObject.demo.activity.demo_banner_close demo_banner_close) {
                        if (bannerId > 0) demo_banner_close.banner_id = String.valueOf(bannerId);
                        return demo_banner_close;
                    }
                }).record();
            }
        });
        // The view stays hidden until show or showBanner is called.
        hide();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void showBanner(String url) {
        show();
        Glide.with(context).load(url).asBitmap().into(bannerImage);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public void adjustSize(final float width, final float height) {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the resize run only once, not on every later
                // layout.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Example: width 824 and height 384 give both ratios as 2, so the banner becomes
                // 206*2=412 by 96*2=192 dp before conversion to pixels.
                float ratioWidth = width / 412f;
                float ratioHeight = height / 192f;
                // The cast requires the parent to be a RelativeLayout. Under any other parent the
                // cast throws ClassCastException.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutParams.width = ScreenUtil.dpToPx(context, bannerWidth * ratioWidth);
                layoutParams.height = ScreenUtil.dpToPx(context, bannerHeight * ratioHeight);
                setLayoutParams(layoutParams);
            }
        });
    }

}
