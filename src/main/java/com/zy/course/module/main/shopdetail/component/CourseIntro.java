/*
 * Renders a product's intro entries as a vertical column of images, one ImageView per entry.
 * setData hides the whole view for a null or empty list and otherwise rebuilds the column from
 * scratch. Type 2 entries show their picture url as a cover and open a video player with their url
 * when tapped. Other entries load their url directly as the image. After each image loads, a Glide
 * listener resizes its view's height to keep the picture's aspect ratio at the view's current
 * width.
 */
package com.zy.course.module.main.shopdetail.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galvevio.course.service.net.bean.ShopClazzDetail;
import com.stx.xhb.androidx.OnDoubleClickListener;
import com.zy.course.R;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import java.util.List;

public class CourseIntro extends LinearLayout {
    /**
     * Only the attribute constructor binds this, so setData relies on it.
     */
    private LinearLayout introLayout;

    public CourseIntro(Context context) {
        super(context);
    }

    public CourseIntro(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With a non-null root the layout is attached to this view, so the returned view is this
        // one.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_course_intro, this);

        introLayout = view.findViewById(R.id.intro_layout);
    }

    public void setData(List<ShopClazzDetail.DataBean.ProductBean.Intros2Bean> intros) {
        if (intros == null || intros.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Clearing first means each setData call replaces the images instead of appending to the
        // previous ones.
        introLayout.removeAllViews();
        for (ShopClazzDetail.DataBean.ProductBean.Intros2Bean intro:intros) {
            LinearLayout.LayoutParams introParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            ImageView introImage = new ImageView(getContext());
            // 加载完毕后再按图片比例调整高度
            introImage.setScaleType(ImageView.ScaleType.FIT_START);
            String url;
            if (intro.getType() == 2) {
                url = intro.getPic_url();
                introImage.setOnClickListener(new OnDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // A tap does nothing when the entry has no video url.
                        if (!TextUtils.isEmpty(intro.getUrl())) {
                            RouteManager.getInstance().parseRoute(new PageRoute.VideoNormal(introLayout.getContext(), intro.getUrl(), intro.getTitle()));
                        }
                    }
                });
            } else {
                url = intro.getUrl();
            }
            Glide.with(getContext())
                    .load(url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false on failure lets Glide handle the error as it
                            // normally would.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (introImage == null) {
                                return false;
                            }
                            // FIT_XY is safe here because the new height below matches the
                            // picture's width to height ratio.
                            if (introImage.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                introImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            ViewGroup.LayoutParams vp = introImage.getLayoutParams();
                            float width = introImage.getWidth() - introImage.getPaddingLeft() - introImage.getPaddingRight();
                            // Example: 1080 px of content width and a 750 by 1500 picture give
                            // scale 1.44, so the content height becomes 2160 px plus vertical
                            // padding.
                            float scale =  width / resource.getIntrinsicWidth();
                            // 按比例计算调整后的高度
                            vp.height = Math.round(resource.getIntrinsicHeight() * scale) + introImage.getPaddingTop() + introImage.getPaddingBottom();
                            introImage.setLayoutParams(vp);
                            // Returning false lets Glide go on and set the drawable into the
                            // ImageView itself.
                            return false;
                        }
                    })
                    .into(introImage);
            // Each image starts at full width and wrap-content height until its load callback sets
            // the real height.
            introLayout.addView(introImage, introParams);
        }
    }
}
