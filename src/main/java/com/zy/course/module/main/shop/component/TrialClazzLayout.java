/*
 * Shows a titled two-column grid of trial-class banner cards, each of which opens an audition
 * video page when tapped. setData hashes the incoming bean so an identical rebind is skipped.
 * Otherwise it rebuilds the grid with one inflated card per banner and records a list-view event
 * with the first two class ids. bindItemView fills each card's text, sizes and images and wires
 * its click. Static join points built when the class loads become JoinPoint objects, handed to the
 * click and view aspects just before each tracked onClick and setVisibility call.
 */
package com.zy.course.module.main.shop.component;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.component.roundedimageview.RoundedImageView;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.utils.SecureUtil;
import com.galvevio.course.helper.SubjectTagSpan;
import com.galvevio.course.service.net.bean.HomeBannerResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.aspect.ActionClickAspect;
import com.galvevio.course.statistic.aspect.ActionViewAspect;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.GlideUtil;
import com.galvevio.course.utils.PictureOrderLoadManager;
import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 试听课Banner
 */

public class TrialClazzLayout extends ConstraintLayout {

    private final View firstItemView;
    private final View secondItemView;
    private final TextView titleView;
    /**
     * MD5 of the JSON form of the last accepted bean; empty until the first setData call.
     */
    private String lastDataKey;
    private GridLayout contentGrid;
    /**
     * Pixel width of one card: half the screen width after removing 12dp. For example, a 1080px
     * screen at density 3 gives (1080 - 36) / 2 = 522. Every size in bindItemView is derived from
     * it.
     */
    private int itemWidth;
    private int[] placeholderSize = new int[]{-1, -1};

    public TrialClazzLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the returned view is this layout itself, so the lookups below
        // search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_trial_clazz, this, true);
        firstItemView = view.findViewById(R.id.firstItem);
        secondItemView = view.findViewById(R.id.secondItem);
        titleView = view.findViewById(R.id.title);
        contentGrid = view.findViewById(R.id.contentLayout);
        itemWidth = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(context, 12f)) / 2;
    }

    public void setData(HomeBannerResultBean.TrialClazzBannersBean data) throws Throwable {
        // Equal beans serialize to the same JSON and so the same hash, and a repeat call returns
        // before touching any view. The key is stored before the banner-count check, so repeating
        // a rejected bean is skipped too.
        String new_key = SecureUtil.md5(CustomGson.getInstance().toJson(data).getBytes());
        if(!TextUtils.isEmpty(lastDataKey) && lastDataKey.equals(new_key)){
            return;
        }else {
            lastDataKey = SecureUtil.md5(CustomGson.getInstance().toJson(data).getBytes());
        }
        titleView.setText(data.getTitle());
        // Old cards are removed on every accepted call, so a bean with fewer than two banners
        // leaves only the title and an empty grid.
        contentGrid.removeAllViews();
        contentGrid.setColumnCount(2);
        if(data.getBanners()==null || data.getBanners().size()<2){
            return;
        }
        // The manager receives the list in grid order, matching the positions later passed to
        // onTrialBannerShown.
        PictureOrderLoadManager.getInstance().setTrialBanners(data.getBanners());
        for(int i=0;i<data.getBanners().size();i++){
            // Inflated without a parent; its layout params come from the GridLayout.LayoutParams
            // built below.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_trial_clazz,null,true);
            view.setPadding(ScreenUtil.dpToPx(getContext(),11.5f),ScreenUtil.dpToPx(getContext(),1.5f),ScreenUtil.dpToPx(getContext(),11.5f),ScreenUtil.dpToPx(getContext(),13.5f));
            view.setTag(data.getBanners().get(i));
            CommonBackgroundHelper.setPressedResourceOnTarget(view, view.findViewById(R.id.layout_item),
                    R.drawable.bg_personal_item_selected, -1);
            GridLayout.LayoutParams layoutParams =new GridLayout.LayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Odd indexes go to the right column with a -7dp left margin, and even ones to the
            // left column with a -7dp right margin, pulling each pair of cards toward the centre.
            if(i%2!=0) {
                layoutParams.setGravity(Gravity.RIGHT);
                layoutParams.leftMargin = ScreenUtil.dpToPx(getContext(), -7f);
            }else {
                layoutParams.rightMargin = ScreenUtil.dpToPx(getContext(), -7f);
                layoutParams.setGravity(Gravity.LEFT);
            }
            // Added before binding because bindItemView writes into itemView.getLayoutParams(),
            // which only exists once the view has params.
            contentGrid.addView(view,layoutParams);
            bindItemView(view,data.getBanners().get(i),i);
        }
        // The earlier size check guarantees that banners 0 and 1 exist here.
        SszStatisticsManager.Event().build(new Builder<EventObject.business.demo.demo_list_page>() {
            @Override
            public EventObject.business.demo.demo_list_page build(EventObject.business.demo.demo_list_page ev) {
                ev.demo_id1 = String.valueOf(data.getBanners().get(0).getClazz_info().demo_id);
                ev.demo_id2 = String.valueOf(data.getBanners().get(1).getClazz_info().demo_id);
                return ev;
            }
        }).record();
    }

    /**
     * Static parts for the tracked calls, built once at class load; each use pairs one with the
     * concrete target and argument through Factory.makeJP.
     */
    private static JoinPoint.StaticPart showImagePoint = null;
    private static JoinPoint.StaticPart hideImagePoint= null;
    private static JoinPoint.StaticPart itemClickPoint = null;

    private static void initJoinPoints() {
        Factory factory = new Factory("TrialClazzLayout.java", TrialClazzLayout.class);
        showImagePoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 173);
        hideImagePoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.view.View", "int", "visibility", "", "void"), 207);
        // join point of the item click listener's onClick
        itemClickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.zy.course.module.main.shop.component.TrialClazzLayout$2",
                        "android.view.View", "v", "", "void"), 165);
    }

    static {
        initJoinPoints();
    }

    public void bindItemView(View itemView , final HomeBannerResultBean.TrialClazzBannersBean.BannersBean data, final int position) throws Throwable {
        // Only the first character of the tag is shown, drawn as a SubjectTagSpan badge; an empty
        // tag makes charAt throw.
        String gradeString = String.valueOf(data.getClazz_info().tag.charAt(0));
        SubjectTagSpan subjectTag = new SubjectTagSpan(getContext(), Color.parseColor("#1AFB451D"), Color.parseColor("#F73500"), ScreenUtil.dpToPx(getContext(), 2f), 0, ScreenUtil.dpToPx(getContext(), 12f));
        SpannableString gradeAndTitle = new SpannableString(gradeString);
        gradeAndTitle.setSpan(subjectTag, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The label is the badge, three spaces, then the class title.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(gradeAndTitle);
        builder.append("   ");
        builder.append(data.getClazz_info().title);
        RoundedImageView backgroundImg = itemView.findViewById(R.id.backgroundImg);
        // Every image height is itemWidth / 1.7021276595744681; for example, 522 gives 306. The
        // front image takes 59% of the width, 307 for 522.
        itemView.getLayoutParams().width = itemWidth;
        backgroundImg.getLayoutParams().height = (int) (itemWidth / 1.7021276595744681f);
        ImageView frontImg = itemView.findViewById(R.id.frontImg);
        frontImg.getLayoutParams().width = (int) (itemWidth * 0.59f);
        frontImg.getLayoutParams().height = (int) (itemWidth / 1.7021276595744681f);
        TextView playCountView = itemView.findViewById(R.id.play_count);
        TextView teacherView = itemView.findViewById(R.id.tv_auther);
        TextView classNameView = itemView.findViewById(R.id.name);
        // Tablets get one title line, other devices two.
        classNameView.setMaxLines(ScreenUtil.isTablet(getContext()) ? 1 : 2);
        playCountView.setText(data.getClazz_info().play_nums);
        teacherView.setText(data.getClazz_info().teacher_name);
        classNameView.setText(builder);
        // The click reads the bean back from the tag set in setData, not from the captured data
        // parameter.
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The click aspect runs before navigation, so it sees every tap even if
                    // openAudition later throws.
                    JoinPoint clickPoint = Factory.makeJP(itemClickPoint, this, this, v);
                    ActionClickAspect.aspectOf().onClickFromView(clickPoint, v);
                    openAudition((HomeBannerResultBean.TrialClazzBannersBean.BannersBean) itemView.getTag());
                } catch (Throwable throwable) {
                    // Rethrows whatever was caught without wrapping it.
                    throw sneakyThrow(throwable);
                }
            }

            // The unchecked cast to the inferred type lets a checked Throwable leave onClick,
            // which cannot declare it; the throw at the call site is never reached.
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
        ImageView pic_loading = itemView.findViewById(R.id.pic_loading);
        // The view aspect is told about the loading image becoming visible before setVisibility
        // runs.
        JoinPoint shShow = Factory.makeJP(showImagePoint, this, pic_loading,Conversions.intObject(VISIBLE));
        ActionViewAspect.aspectOf().onViewShow(shShow,VISIBLE);
        pic_loading.setVisibility(VISIBLE);
        // The loading image takes the same size as the background banner.
        pic_loading.getLayoutParams().width = itemWidth;
        pic_loading.getLayoutParams().height = (int) (itemWidth / 1.7021276595744681f);
        GlideUtil.createWithSize(itemWidth, (int) (itemWidth / 1.7021276595744681f))
                .withContext(getContext())
                .load(data.pic_url)
                .crossFade()
                .withListener(new RequestListener() {
                    // Returning false in both callbacks leaves Glide's default handling in place,
                    // so the loaded image is still set on the target.
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Only a successful background load reports this card's position to the
                        // manager; failures report nothing.
                        PictureOrderLoadManager.getInstance().onTrialBannerShown(position);
                        return false;
                    }
                })
                .into(backgroundImg);
        // The front image uses the reduced 59% width and the banner height.
        GlideUtil.createWithSize( (int) (itemWidth * 0.59f),(int) (itemWidth / 1.7021276595744681f))
                .withContext(getContext())
                .load(data.sub_pic_url)
                .into(frontImg);
    }

    /**
     * Does nothing when the bean or its class info is null. Otherwise it routes to the audition
     * page with demo_id as a string, then records a click event with the same id.
     */
    public void openAudition(HomeBannerResultBean.TrialClazzBannersBean.BannersBean data) {
        if(data != null && data.getClazz_info()!=null){
            RouteManager.getInstance().parseRoute(new PageRoute.VideoAudition(getContext(),String.valueOf(data.getClazz_info().demo_id)));
            SszStatisticsManager.Event().build(new Builder<EventObject.business.demo.demo_list_click>() {
                @Override
                public EventObject.business.demo.demo_list_click build(EventObject.business.demo.demo_list_click ev) {
                    ev.demo_id = String.valueOf(data.getClazz_info().demo_id);
                    return ev;
                }
            }).record();
        }
    }

    /**
     * Walks every card in the grid and hides its loading image, reporting each change to the view
     * aspect first.
     */
    public void hideAllLoadingIndicators() throws Throwable {
        for(int i=0;i<contentGrid.getChildCount();i++){
            View childView = contentGrid.getChildAt(i);
            if(childView != null){
                View pic_loading = childView.findViewById(R.id.pic_loading);
                JoinPoint shShow = Factory.makeJP(hideImagePoint, this, pic_loading,Conversions.intObject(GONE));
                ActionViewAspect.aspectOf().onViewShow(shShow,GONE);
                pic_loading.setVisibility(GONE);
            }
        }
    }
}
