/*
 * Shows a titled, non-scrolling list of activity course cards with a countdown to the end of the
 * day. setData shows or hides the group and skips cards whose JSON matches the last accepted set.
 * Otherwise it copies the cards into displayList, which the adapter shares, re-adds the ScrollFlow
 * footer and records one show event per card. With type 0 the cards are flagged for lazy loading
 * and given to PictureOrderLoadManager; refresh later clears the flags and redraws on the next
 * frame.
 */
package com.zy.course.module.main.shop.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.utils.SecureUtil;
import com.galvevio.course.component.ScrollFlow;
import com.galvevio.course.helper.SafeLinearLayoutManager;
import com.galvevio.course.service.net.bean.HomeBannerResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.PictureOrderLoadManager;
import com.galvevio.course.utils.TimeUtil;
import com.zy.course.R;
import com.zy.course.module.main.shop.adapter.DisCountClazzListAdapter;
import com.zy.course.ui.widget.main.CountDownLayout;

import java.util.ArrayList;
import java.util.List;

public class DisCountClazzGroup extends ConstraintLayout{

    private WrapRecyclerView recyclerView;
    private CountDownLayout countDownLayout;
    private DisCountClazzListAdapter listAdapter;
    private ArrayList<HomeBannerResultBean.ActivityClazzCardBean> cardList = new ArrayList<>();
    /**
     * The list instance handed to the adapter; setData and refresh change it in place.
     */
    private ArrayList<HomeBannerResultBean.ActivityClazzCardBean> displayList = new ArrayList<>();
    private TextView titleView;
    private ScrollFlow scrollFlow;
    private View bottomLine;
    private boolean needReport = true;
    private Context context;

    public DisCountClazzGroup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public DisCountClazzGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_discount_clazz_group,this);
        recyclerView = view.findViewById(R.id.disCountList);
        titleView = view.findViewById(R.id.title);
        countDownLayout = view.findViewById(R.id.layout_count_down);
        // Restarting on finish makes the countdown roll over to the next day's end.
        countDownLayout.setOnFinishListener(new CountDownLayout.OnFinishListener() {
            @Override
            public void onFinish() {
                startCountDown();
            }
        });
        // Vertical scrolling is turned off, so the list does not take vertical scroll gestures
        // itself.
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        listAdapter = new DisCountClazzListAdapter();
        recyclerView.setAdapter(listAdapter);
        listAdapter.setActivityCards(displayList);
        scrollFlow = new ScrollFlow(context);
        // Height 40dp; the negative 16dp bottom margin pulls following content up under it. The
        // view is only attached as a footer in setData.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScreenUtil.dpToPx(context, 40.0F));
        layoutParams.topMargin = ScreenUtil.dpToPx(context, 15.0F);
        layoutParams.bottomMargin = -ScreenUtil.dpToPx(context, 16.0F);
        layoutParams.leftMargin = ScreenUtil.dpToPx(context, 9.5f);
        scrollFlow.setLayoutParams(layoutParams);
        startCountDown();
    }

    /**
     * MD5 of the JSON of the last accepted cards; empty until the first non-null setData.
     */
    private String lastDataDigest;
    private int dataType = 0;

    public void setData(ArrayList<HomeBannerResultBean.ActivityClazzCardBean> cards, int type){
        if (cards == null){
            PictureOrderLoadManager.getInstance().setActivityCards((List<HomeBannerResultBean.ActivityClazzCardBean>) null);
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Identical card JSON means nothing changed: the current list stays and only the manager's
        // cards are cleared.
        String digest = SecureUtil.md5(CustomGson.getInstance().toJson(cards).getBytes());
        if (!TextUtils.isEmpty(lastDataDigest)&&lastDataDigest.equals(digest)){
            PictureOrderLoadManager.getInstance().setActivityCards((List<HomeBannerResultBean.ActivityClazzCardBean>) null);
            return;
        }
        lastDataDigest = SecureUtil.md5(CustomGson.getInstance().toJson(cards).getBytes());
        dataType = type;
        // The footer is removed and added back after the list is refilled.
        recyclerView.removeFooterView(scrollFlow);
        cardList.clear();
        displayList.clear();
        cardList.addAll(cards);
        // The title comes from the first card, so cards must not be empty here.
        titleView.setText(cardList.get(0).getInfo().getTitle());
        // Type 0 flags every card for lazy loading and registers them with
        // PictureOrderLoadManager; other types show them directly.
        if (dataType == 0){
            displayList.addAll(cardList);
            for (int i=0;i<displayList.size();i++){
                displayList.get(i).lazyLoad = true;
            }
            PictureOrderLoadManager.getInstance().setActivityCards(displayList);
        }else{
            displayList.addAll(cardList);
        }
        listAdapter.setActivityCards(displayList);
        needReport = true;
        recyclerView.addFooterView(scrollFlow);
        reportCardShow(displayList);
        listAdapter.notifyDataSetChanged();
    }

    private void startCountDown() {
        // Seconds left until the end of the day in GMT+8, e.g. 36,000,000 ms left starts a
        // 36,000-second countdown; nothing starts once that time has passed.
        long endTime = TimeUtil.endOfDay(System.currentTimeMillis(), "GMT+8:00");
        if (endTime > System.currentTimeMillis()) {
            countDownLayout.startCountDown((int) (endTime - System.currentTimeMillis()) / 1000);
        }
    }

    /**
     * Uses the cards from the last setData: more than two gives the line a 0 top margin, otherwise
     * 30dp. The line's parent must be a LinearLayout.
     */
    public void setBottomLine(View line){
        bottomLine = line;
        if (cardList.size()>2){
            ((LinearLayout.LayoutParams) bottomLine.getLayoutParams()).topMargin = 0;
        }else{
            ((LinearLayout.LayoutParams) bottomLine.getLayoutParams()).topMargin = ScreenUtil.dpToPx(context, 30.0F);
        }
    }

    /**
     * Records one show event per card, with the card's index in the list and the current subject
     * tab from LiveShoppingMall.
     */
    public void reportCardShow(List<HomeBannerResultBean.ActivityClazzCardBean> cards) {
        for (HomeBannerResultBean.ActivityClazzCardBean bean : cards) {
            SszStatisticsManager.Event().build(new Builder<EventObject.course_selection.page.show_selectcourse_page>() {
                @Override
                public EventObject.course_selection.page.show_selectcourse_page build(EventObject.course_selection.page.show_selectcourse_page course_show_clazz) {
                    course_show_clazz.banner_id = bean.getId();
                    course_show_clazz.ab_test_id = bean.getAb_test_id();
                    course_show_clazz.card_position = cards.indexOf(bean);
                    course_show_clazz.subject_tab = LiveShoppingMall.currentSubject;
                    return course_show_clazz;
                }
            }).record();
        }
    }

    /**
     * Clears the lazy-load flags and posts the notify so the redraw runs on a later pass of the UI
     * thread.
     */
    public void refresh(){
        for (int i=0;i<displayList.size();i++){
            displayList.get(i).lazyLoad = false;
        }
        listAdapter.setActivityCards(displayList);
        post(new Runnable() {
            @Override
            public void run() {
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Resets the ScrollFlow footer.
     */
    public void stopScroll(){
        scrollFlow.reset();
    }

    public interface FormWhere{}
}
