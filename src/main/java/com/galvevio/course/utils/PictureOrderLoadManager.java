/*
 * Orders the home page's image-load events, posting PictureLoadMessage codes 200, 201 and 202 to
 * EventBus for the top banner, the middle activity cards and the trial banners. scheduleBannerLoad
 * records the banner and arms a 3-second Timer that posts all three codes and resets if the
 * sequence has not finished. Views report progress through onBannerLoadResult, onActivityCardShown
 * and onTrialBannerShown. Each check method returns early until the previous step's sent flag is
 * set, and checkTrialBannerLoadStatus ends the sequence by cancelling the timer and clearing all
 * state.
 */
package com.galvevio.course.utils;

import android.util.Log;

import com.galvevio.course.service.net.bean.HomeBannerResultBean;
import com.zy.course.event.PictureLoadMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class PictureOrderLoadManager {

    private static PictureOrderLoadManager instance = null;

    private PictureOrderLoadManager() {
    }

    public static PictureOrderLoadManager getInstance() {
        if (instance == null) {
            synchronized (PictureOrderLoadManager.class) {
                if (instance == null) {
                    instance = new PictureOrderLoadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fallback timer armed by scheduleBannerLoad and cleared by cancelTimer.
     */
    Timer timer;
    TimerTask timerTask;
    HomeBannerResultBean.HomePageBannerBean.BannersBean homeBanner;
    /**
     * The setters copy the caller's items into these lists, so later changes to the passed lists
     * don't reach them; reset clears them.
     */
    List<HomeBannerResultBean.ActivityClazzCardBean> activityCards = new ArrayList<>();
    List<HomeBannerResultBean.TrialClazzBannersBean.BannersBean> trialBanners = new ArrayList<>();

    /**
     * Sent flags make each event post once per sequence and gate the following step.
     */
    private boolean bannerEventSent;
    private boolean middleEventSent;

    public void scheduleBannerLoad(HomeBannerResultBean.HomePageBannerBean.BannersBean homeBanner) {
        if (homeBanner != null) {
            this.homeBanner = homeBanner;
        } else {
            // 没有 banner ，直接通知 banner 加载完成
            bannerEventSent = true;
            EventBus.getDefault().post(new PictureLoadMessage(200));
        }

        // Fires 3000 ms after scheduling unless cancelTimer runs first; it runs on the Timer's
        // background thread, so subscribers receive these posts on that thread unless their thread
        // mode says otherwise.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                this.cancel();
                Log.d("zzzzzzzzzz", "TimerTask: ");
                // 倒计时之后，消除
                EventBus.getDefault().post(new PictureLoadMessage(200));
                EventBus.getDefault().post(new PictureLoadMessage(201));
                EventBus.getDefault().post(new PictureLoadMessage(202));
                // Cancelling and resetting after the posts leaves the manager ready for the next
                // scheduleBannerLoad.
                cancelTimer();
                reset();
            }
        };
        timer = new Timer();

        timer.schedule(timerTask, 3 * 1000);
    }

    public void setActivityCards(List<HomeBannerResultBean.ActivityClazzCardBean> cards) {
        if (cards != null) {
            activityCards.clear();
            activityCards.addAll(cards);
        }

    }

    public void setTrialBanners(List<HomeBannerResultBean.TrialClazzBannersBean.BannersBean> trialBanners) {
        if (trialBanners != null) {
            this.trialBanners.clear();
            this.trialBanners.addAll(trialBanners);
        }
    }

    /**
     * Ignored when no banner was scheduled, including the case where scheduleBannerLoad already
     * posted 200 for a null banner.
     */
    public void onBannerLoadResult(boolean result) {
        if (homeBanner == null) return;
        homeBanner.loadBannerSuccess = result;
        // 判断 Banner 状态
        checkBannerLoadStatus();
    }

    public void onBannerLoadResultUpdated(boolean result) {
        if (homeBanner == null) return;
        homeBanner.loadBannerSuccess = result;
        // 判断 Banner 状态
        checkBannerLoadStatus();
    }

    public void onActivityCardShown(int index) {
        // Clearing lazyLoad marks the card as shown; an index past the list size changes nothing
        // but still triggers the status check.
        if (activityCards.size() == 0) return;
        // 标记对应位置的图片已显示
        if (activityCards.size() > index) {
            activityCards.get(index).lazyLoad = false;
        }

        // 只要开始显示图片，就可以判断状态了
        checkActivityCardLoadStatus();
    }

    public void onTrialBannerShown(int index) {
        if (trialBanners.size() == 0) return;
        if (trialBanners.size() > index) {
            trialBanners.get(index).lazyLoad = false;
        }
        // 只要开始显示图片，就可以判断状态了
        checkTrialBannerLoadStatus();
    }

    public void checkBannerLoadStatus() {
        if (homeBanner == null) return;
        // 当前Banner加载成功，但还没有发事件，就发banner事件
        if (homeBanner.loadBannerSuccess && !bannerEventSent) {
            Log.d("zzzzzzzzzz", "checkBannerLoadStatus: ");
            bannerEventSent = true;
            EventBus.getDefault().post(new PictureLoadMessage(200));
        }
    }

    public void checkActivityCardLoadStatus() {
        // Needs the banner event first, then only the first two cards shown. Example: with three
        // cards, cards 0 and 1 shown posts 201 even while card 2 is lazy; an empty list passes at
        // once.
        if (!bannerEventSent) return;
        // 检查前两张中间图片是否都已显示
        if ((activityCards.size() != 0 && activityCards.get(0).lazyLoad)
                || (activityCards.size() >= 2 && activityCards.get(1).lazyLoad)) {
            // 还有没有显示完成的，不发事件
            return;
        }
        if (!middleEventSent) {
            Log.d("zzzzzzzzzz", "checkMiddleBannerLoadStatus: ");
            middleEventSent = true;
            EventBus.getDefault().post(new PictureLoadMessage(201));
        }
    }

    public void checkTrialBannerLoadStatus() {
        // Requires the middle event; an empty trial list counts as all loaded, so 202 posts as
        // soon as this is called after 201.
        if (!middleEventSent) return;

        boolean allLoaded = true;
        for (HomeBannerResultBean.TrialClazzBannersBean.BannersBean trialBanner : trialBanners) {
            if (trialBanner.lazyLoad) {
                allLoaded = false;
            }
        }

        // No flag guards 202 here; the reset that follows clears middleEventSent, so later calls
        // return early.
        if (allLoaded) {
            Log.d("zzzzzzzzzz", "checkMiddleBannerLoadStatus: ");
            cancelTimer();
            // 底部banner处理完毕
            EventBus.getDefault().post(new PictureLoadMessage(202));
            // 重置状态
            reset();
        }
    }

    /**
     * Leaves the timer alone; the paths that end the sequence call cancelTimer as well.
     */
    public void reset() {
        bannerEventSent = false;
        middleEventSent = false;
        if (activityCards != null) {
            activityCards.clear();
        }
        if (trialBanners != null) {
            trialBanners.clear();
        }
        homeBanner = null;
    }

    public void cancelTimer() {
        // Cancelling both the Timer and its task stops the pending fallback, and nulling them
        // makes a second call do nothing.
        if (timer != null && timerTask != null) {
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
    }
}
