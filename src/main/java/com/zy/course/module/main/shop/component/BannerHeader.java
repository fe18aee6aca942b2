/*
 * Shop page header built in code: it inflates one layout holding a top banner carousel, discount
 * class cards, a trial class section, a loading image and an evaluate banner, and registers itself
 * on the default EventBus. bindBanners picks the phone or tablet banner list and hashes it to
 * decide whether PictureOrderLoadManager must wait again for the first banner image. It then wires
 * the carousel's image loading, click routing and statistics. PictureLoadMessage events then hide
 * loading states in stages: code 200 is the banner, 201 the activity cards and 202 the trial
 * section. Codes 200 and 201 each ask the manager to check the next stage 300 ms later.
 */
package com.zy.course.module.main.shop.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.utils.SecureUtil;
import com.galvevio.course.service.net.bean.HomeBannerResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.GlideUtil;
import com.galvevio.course.utils.PictureOrderLoadManager;
import com.stx.xhb.androidx.XBanner;
import com.zy.course.R;
import com.zy.course.event.CommonMessage;
import com.zy.course.event.PictureLoadMessage;
import com.zy.course.event.ReFlashMessage;
import com.zy.course.module.main.component.EvaluateBannerLayout;
import com.zy.course.ui.widget.main.MainTopBannerLayout;
import com.zy.mvvm.function.route.RouteManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BannerHeader extends LinearLayout{

    /**
     * Kept for the tablet check, Glide requests and route parsing.
     */
    private final Context context;
    public MainTopBannerLayout bannerLayout;
    private DisCountClazzGroup discountClazzGroup;
    private TrialClazzLayout trialClazzLayout;
    private ImageView picLoading;
    private EvaluateBannerLayout evaluateBannerLayout;
    /**
     * Keeps its value when an empty bind arrives, so binding the same list again afterwards still
     * counts as unchanged.
     */
    private String bannerSignature;  // 仅banner签名改变才重新加载
    /**
     * Read by the carousel adapter by page position.
     */
    private List<String> picUrls = new ArrayList<>();

    /**
     * When false, the adapter puts the picture at index 0 on every page instead of the page's own
     * picture.
     */
    private boolean pageLoadEnabled = true;
    public BannerHeader(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_shopping_mall_header, this);
        bannerLayout = view.findViewById(R.id.layout_banner);
        discountClazzGroup = view.findViewById(R.id.disCountClazz);
        trialClazzLayout = view.findViewById(R.id.trialClazz);
        picLoading = view.findViewById(R.id.pic_loading);
        evaluateBannerLayout = view.findViewById(R.id.evaluate_banner);

        EventBus.getDefault().register(this);
    }



    /**
     * Needs at least one banner for the current device type, otherwise it shows the loading image,
     * clears the carousel and tells the manager there is no banner.
     */
    public void bindBanners(HomeBannerResultBean.HomePageBannerBean homeBanner) {
        // A tablet counts as empty when pad_banners is null or empty, even if the phone list has
        // items.
        if (homeBanner == null || homeBanner.getBanners() == null || homeBanner.getBanners().size() == 0
                || (ScreenUtil.isTablet(context) && (homeBanner.getPad_banners() == null || homeBanner.getPad_banners().size() == 0))) {
            picLoading.setVisibility(View.VISIBLE);
            picUrls.clear();
            bannerLayout.setBannerData(null);
            PictureOrderLoadManager.getInstance().scheduleBannerLoad(null);
            return;
        }

        List<HomeBannerResultBean.HomePageBannerBean.BannersBean> rBanners;
        if (ScreenUtil.isTablet(context)){
                rBanners = homeBanner.getPad_banners();
        } else {
                rBanners = homeBanner.getBanners();
        }


        // MD5 of the Gson JSON of the chosen list, so a change to any serialized field of any
        // banner gives a new signature.
        String newSignature = SecureUtil.md5(CustomGson.getInstance().toJson(rBanners).getBytes());
        // New or changed list: show the loading image, drop old URLs, store the signature and have
        // the manager wait on the first banner.
        if (TextUtils.isEmpty(bannerSignature) ||
                !bannerSignature.equals(newSignature)){
            picLoading.setVisibility(View.VISIBLE);

            picUrls.clear();

            bannerSignature = SecureUtil.md5(CustomGson.getInstance().toJson(rBanners).getBytes());

            // Index 0 exists because empty lists returned earlier.
            PictureOrderLoadManager.getInstance().scheduleBannerLoad(rBanners.get(0));
        } else{
            // Unchanged list: the manager gets null, as in the empty case.
            PictureOrderLoadManager.getInstance().scheduleBannerLoad(null);
        }

        for (HomeBannerResultBean.HomePageBannerBean.BannersBean banner : rBanners) {
                picUrls.add(banner.getPic_url());
        }

        // Runs before the data is set, so pages bound next see pageLoadEnabled as true and
        // autoplay is on again after a pause.
        startBanner();

        bannerLayout.setBannerData(rBanners);
        bannerLayout.setPageChangeDuration(1500);
        bannerLayout.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, final int position) {
                try {
                    // Only a successful load of page 0 calls onBannerLoadResult(true). Returning
                    // false from the listener lets Glide put the image into the view as usual.
                    if(pageLoadEnabled){
                        GlideUtil.createWithSize( bannerLayout.getMeasuredWidth(), bannerLayout.getMeasuredHeight())
                                .withContext(context)
                                .load(picUrls.get(position))
                                .withListener(new RequestListener() {
                                    @Override
                                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFirstResource, boolean isFromMemoryCache) {
                                        if(position == 0){
                                            PictureOrderLoadManager.getInstance().onBannerLoadResult(true);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .into((ImageView) view);
                    }else{
                        // 暂停时只加载第一张图片
                        GlideUtil.createWithSize( bannerLayout.getMeasuredWidth(), bannerLayout.getMeasuredHeight())
                                .withContext(context)
                                .load(picUrls.get(0))
                                .withListener(new RequestListener() {
                                    @Override
                                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFirstResource, boolean isFromMemoryCache) {
                                        if(position == 0){
                                            PictureOrderLoadManager.getInstance().onBannerLoadResult(true);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .into((ImageView) view);
                    }



                } catch (Throwable t) {
                    // Any failure while binding a page, such as a position past the end of
                    // picUrls, is reported instead of thrown into the carousel.
                    ExceptionUtil.report(t);
                }
            }
        });
        // A click with a null route does nothing: no navigation and no click event.
        bannerLayout.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, final int position) {
                // position indexes the same list that was given to setBannerData, so phone and
                // tablet lists each map correctly.
                HomeBannerResultBean.HomePageBannerBean.BannersBean bean = rBanners.get(position);
                if (bean.getRoute() != null) {
                    RouteManager.getInstance().parseRoute(context, bean.getRoute());
                    SszStatisticsManager.Event().build(new Builder<EventObject.activity.banner.banner_home_top_click>() {
                        @Override
                        public EventObject.activity.banner.banner_home_top_click build(EventObject.activity.banner.banner_home_top_click object) {
                            EventObject.activity.banner.banner_home_top_click banner_home_top_click = (EventObject.activity.banner.banner_home_top_click) object;
                            banner_home_top_click.banner_id = String.valueOf(bean.getId());
                            banner_home_top_click.ab_test_id = String.valueOf(bean.getAb_test_id());
                            banner_home_top_click.banner_type = "new_user";
                            return banner_home_top_click;
                        }
                    }).record();
                }
            }
        });
        // One exposure event per phone banner is recorded on every bind, also for unchanged lists
        // and on tablets, where the carousel shows pad_banners.
        for (HomeBannerResultBean.HomePageBannerBean.BannersBean bean : homeBanner.getBanners()) {
            SszStatisticsManager.Event().build(new Builder<EventObject.activity.banner.banner_home_top_page>() {
                @Override
                public EventObject.activity.banner.banner_home_top_page build(EventObject.activity.banner.banner_home_top_page object) {
                    EventObject.activity.banner.banner_home_top_page banner_home_top_page = (EventObject.activity.banner.banner_home_top_page) object;
                    banner_home_top_page.banner_id = String.valueOf(bean.getId());
                    banner_home_top_page.ab_test_id = String.valueOf(bean.getAb_test_id());
                    banner_home_top_page.banner_type = "new_user";
                    return banner_home_top_page;
                }
            }).record();
        }

        // Turns auto scroll back on. pauseBanner turns it off and startBanner does not turn it
        // back on.
        bannerLayout.setAutoScrollEnabled(true);

    }

    /**
     * Null hides the section. Anything setData throws propagates unchanged, without a
     * checked-exception declaration.
     */
    public void bindTrialClazz(HomeBannerResultBean.TrialClazzBannersBean trialClazzBannersBean){
        if (trialClazzBannersBean == null){
            trialClazzLayout.setVisibility(View.GONE);
            return;
        }
        trialClazzLayout.setVisibility(View.VISIBLE);
        try {
            trialClazzLayout.setData(trialClazzBannersBean);
        } catch (Throwable throwable) {
            // rethrow itself throws. The throw keyword here only tells the compiler this path
            // ends.
            throw rethrow(throwable);
        }
    }

    /**
     * A null or empty list hides the cards and tells the manager there are no activity cards.
     * Otherwise the list must really be an ArrayList or the cast throws ClassCastException.
     */
    public void bindDisCountClazz( List<HomeBannerResultBean.ActivityClazzCardBean> activityClazzCardBeans) {
        if (activityClazzCardBeans == null || activityClazzCardBeans.size() == 0){
            discountClazzGroup.setVisibility(View.GONE);
            PictureOrderLoadManager.getInstance().setActivityCards(null);
        }else{
            discountClazzGroup.setVisibility(View.VISIBLE);
            discountClazzGroup.setData((ArrayList<HomeBannerResultBean.ActivityClazzCardBean>) activityClazzCardBeans,0);
        }
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        bannerLayout.setAutoPlayAble(autoPlayAble);
    }

    /**
     * Page loading is disabled first, so pages bound while paused get only the first picture.
     * Animation and auto scroll then stop.
     */
    public void pauseBanner(){
        setPageLoadEnabled(false);
        bannerLayout.stopPageAnimation();
        bannerLayout.setAutoScrollEnabled(false);
    }

    public void setPageLoadEnabled(boolean enabled){
        pageLoadEnabled = enabled;
    }

    /**
     * Used both by callers resuming the page and by bindBanners before it sets data.
     */
    public void startBanner(){
        bannerLayout.adjustHeightOnLayout();
        setPageLoadEnabled(true);
        setAutoPlayAble(true);

    }


    /**
     * Runs on the main thread, so the views can be changed directly. Codes other than 200, 201 and
     * 202 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PictureLoadMessage message){
        if (message == null){
            return;
        }
        if (message.getCode() == 200){
            // banner
            picLoading.setVisibility(View.GONE);
            // The activity card check runs 300 ms after the banner is shown, not at once.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    PictureOrderLoadManager.getInstance().checkActivityCardLoadStatus();
                }
            },300);
        }
        if (message.getCode() == 201){
            // 活动课程
            discountClazzGroup.refresh();
            // Same 300 ms step from activity cards to the trial section check.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    PictureOrderLoadManager.getInstance().checkTrialBannerLoadStatus();
                }
            },300);
        }

        if (message.getCode() == 202){
            // 试听
            try {
                trialClazzLayout.hideAllLoadingIndicators();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonMessage message){
        if (message == null){
            return;
        }
        // Code 50 only stops the discount cards from scrolling.
        if (message.getCode() == 50){
            discountClazzGroup.stopScroll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReFlashMessage message){
        if (message == null){
            return;
        }
        // Code 53 with key 4: a non-empty list shows the evaluate banner with that data, while a
        // null or empty list hides it. If key 4 is absent, visibility stays as it was.
        if (message.getCode() == 53){
            if (message.getData().containsKey(4)){
                List list = (List) message.getData().get(4);
                if (list != null && list.size() > 0){
                    evaluateBannerLayout.setVisibility(View.VISIBLE);
                    evaluateBannerLayout.setData(list);
                }else {
                    evaluateBannerLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    // 不声明受检异常地重新抛出
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // At each call site E is inferred as RuntimeException, and the generic cast is erased, so
        // the original throwable leaves as it is. The declared return value is never produced.
        throw (E) thrown;
    }
}
