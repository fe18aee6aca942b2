/*
 * Shows one discount class card. The view inflates its layout once, then bindData fills it from a
 * card bean and its list position. The card's media goes into one view, as an animation or as a
 * Glide picture depending on the source type, and a lazy-load flag decides whether a loading
 * placeholder is shown. Load callbacks for positions 0 and 1 either hide the placeholder or report
 * to PictureOrderLoadManager, and a tap opens the card's route and records a click event.
 */
package com.zy.course.module.main.shop.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.service.net.bean.HomeBannerResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.GlideRoundTransform;
import com.galvevio.course.utils.GlideUtil;
import com.galvevio.course.utils.PictureOrderLoadManager;
import com.zy.course.R;
import com.zy.course.ui.widget.common.SszLottieAnimationView;
import com.zy.mvvm.function.route.RouteManager;

/**
 * 活动班型卡
 */
public class DisCountClazzLayout extends LinearLayout {
    private TextView btnTextView;

    private Context context;

    private View rootView;

    /**
     * Holds the Lottie animation and also serves as the Glide target for the static picture, so
     * one view covers both media types.
     */
    private SszLottieAnimationView lottieView;
    private int pendingIndex = -1;
    private TextView cardNameView;
    private PriceView priceView;
    private ConstraintLayout cardLayout;
    private TextView subtitleView;
    /**
     * bindData shows this placeholder only for lazily loaded cards; the load callbacks decide
     * whether it is hidden again.
     */
    private ImageView picLoadingView;

    public DisCountClazzLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public DisCountClazzLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Called by both constructors. Passing true attaches layout_discount_clazz to this view, so
     * every lookup below searches the inflated children and must run after the inflate.
     */
    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_discount_clazz, this, true);
        lottieView = rootView.findViewById(R.id.pic);
        cardNameView = rootView.findViewById(R.id.card_name);
        btnTextView = rootView.findViewById(R.id.btn_text);
        priceView = rootView.findViewById(R.id.price_view);
        cardLayout = rootView.findViewById(R.id.disCountCard);
        subtitleView = rootView.findViewById(R.id.subtitle);
        picLoadingView = rootView.findViewById(R.id.pic_loading);
    }

    public ConstraintLayout getCardLayout() {
        return cardLayout;
    }

    public void bindData(HomeBannerResultBean.ActivityClazzCardBean card, int position) {
        // Both branches set the visibility explicitly, so binding the same view again never keeps
        // the previous card's placeholder state.
        if (card.lazyLoad) {
            picLoadingView.setVisibility(VISIBLE);
        } else {
            picLoadingView.setVisibility(GONE);
        }
        // Source type 3 selects the animation path; every other value, including unknown ones,
        // falls through to the picture path.
        if (card.getInfo().getSource_type() == 3) {//动画
            lottieView.loadAnimation(card.info.getZip_url(), "middle_banner", true, new SszLottieAnimationView.OnSuccessOrErrorCallBack() {
                @Override
                public void onSuccess() {
                    // Trace: a non-lazy card at position 0 or 1 hides the placeholder again, and a
                    // lazy card there notifies PictureOrderLoadManager with its position. A lazy
                    // card at position 2 or later gets neither, so the placeholder stays as set
                    // above.
                    if (!card.lazyLoad) {
                        if (position == 0 || position == 1)
                            picLoadingView.setVisibility(GONE);
                    } else {
                        if (position == 0 || position == 1)
                            PictureOrderLoadManager.getInstance().onActivityCardShown(position);
                    }
                }

                @Override
                public void onError() {

                }
            });
        } else {//图片
            // Requests a 90 dp by 90 dp picture and keeps the original source in the disk cache.
            // The transforms run in array order: fit-center first, then the rounding transform
            // with 6.
            GlideUtil.createWithSize(ScreenUtil.dpToPx(getContext(), 90.0F), ScreenUtil.dpToPx(getContext(), 90.0F))
                    .withContext(getContext())
                    .load(card.info.pic_url)
                    .diskCache(DiskCacheStrategy.SOURCE)
                    .transform(new BitmapTransformation[]{new FitCenter(getContext()), new GlideRoundTransform(getContext(), 6)})
                    .withListener(new RequestListener() {
                        @Override
                        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                            // Returning false leaves Glide to carry on with its default failure
                            // handling on the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Unlike the animation path, a non-lazy card hides the placeholder
                            // here at any position. Lazy cards notify PictureOrderLoadManager only
                            // at position 0 or 1.
                            if (!card.lazyLoad) {
                                picLoadingView.setVisibility(GONE);
                            }else{
                                if (position == 0||position==1)
                                    PictureOrderLoadManager.getInstance().onActivityCardShown(position);
                            }
                            return false;
                        }
                    })
                    .into(lottieView);
        }
        cardNameView.setText(card.getInfo().name);
        btnTextView.setText(card.getInfo().getBtn_text());
        priceView.updatePrices((float) card.getInfo().getPrice(), (float) card.getInfo().getOriginal_price());
        subtitleView.setText(card.getInfo().getSubtitle());

        // Set again on each bind, replacing the previous listener, so a tap always uses the latest
        // card and position.
        cardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null route returns before both navigation and the statistics record, so such
                // taps log nothing.
                if (card.route == null) return;
                RouteManager.getInstance().parseRoute(getContext(), card.route);
                SszStatisticsManager.Event()
                        .build(new Builder<EventObject.course_selection.click.click_lowercourse_card>() {
                            @Override
                            public EventObject.course_selection.click.click_lowercourse_card build(EventObject.course_selection.click.click_lowercourse_card event) {
                                event.banner_id = card.getId();
                                event.ab_test_id = card.getAb_test_id();
                                // Positions are zero-based here but reported one-based: position 0
                                // is recorded as card_position 1.
                                event.card_position = position + 1;
                                // Reads the shared static subject from LiveShoppingMall when the
                                // tap happens, not when the card was bound.
                                event.subject_tab = LiveShoppingMall.currentSubject;
                                return event;
                            }
                        })
                        .record();
            }
        });
    }
}
