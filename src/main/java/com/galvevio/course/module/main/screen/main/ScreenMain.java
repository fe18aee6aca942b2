/*
 * Hosts the main screen: a pager of three pages, keyed shop, my_course and me in tabIndexes, plus
 * a pull-down birthday animation, a reset button and a seed collection overlay, all inside the
 * inner ContentView. The content view is created lazily by whichever comes first, reportPageScene
 * or a command through receiveCommand, and pendingTabIndex is applied then. receiveCommand passes
 * typed IContainer commands to handleCommand2, which updates the profile, status bar, bottom bar
 * or overlay. reportPageScene and unsubscribeAll pair up to time how long the personal tab is
 * shown and to select or deselect the current page. Each setVisibility call is first reported to
 * ActionViewAspect.onViewShow with a JoinPoint built from a static part made in the static
 * initializer.
 */
package com.galvevio.course.module.main.screen.main;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.galvevio.base.component.pager.MultiPagerItem;
import com.galvevio.base.component.pager.MultiPagerItemWithRNView;
import com.galvevio.base.component.pager.MultiViewPager;
import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.base.util.VersionUtil;
import com.galvevio.common.rn.RNManager;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.dialog.NewbieGiftDialog;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.sound.SoundService;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.aspect.ActionViewAspect;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.KeyboardUpdateUtil;
import com.galvevio.course.utils.NativeGameUtil;
import com.galvevio.statistics.LogUtil;
import com.galvevio.statistics.utils.ChannelUtil;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.clazz.main.MyClazzNativePagerItem;
import com.zy.course.module.personal.MultiPagerItemPersonal;
import com.zy.course.module.user.RobotNameFragment;
import com.zy.course.so.NativeSoManager;
import com.zy.mvvm.function.splash.SplashManager;
import com.zy.mvvm.function.task.TaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class ScreenMain extends Screen {

    /**
     * Static part for the status bar visibility change in handleCommand2.
     */
    private static JoinPoint.StaticPart setVisibilityPoint;
    // join points of the setVisibility calls inside ContentView
    private static JoinPoint.StaticPart viewVisibilityPoint;
    private static JoinPoint.StaticPart resetShowPoint;
    private static JoinPoint.StaticPart closeHidePoint;
    private static JoinPoint.StaticPart resetHidePoint;
    /**
     * Page to open when the content view is first created; -1 means no page is selected then.
     */
    public static int pendingTabIndex = -1;
    /**
     * Overwritten with the app version name each time a ScreenMain is constructed.
     */
    public static String version;
    /**
     * Maps the tab names accepted by selectTab to pager positions, which follow the order pages
     * are added in initPages.
     */
    public static Map<String, Integer> tabIndexes;
    public ContentView contentView;

    /**
     * Set false by reportPageScene and back to true by unsubscribeAll.
     */
    public static boolean mainTabVisible = true;

    private boolean pendingFlag;

    static {
        initStaticParts();
        initContentViewStaticParts();
        tabIndexes = new HashMap<>();
        // Example: selectTab("me") finds 2 and shows the personal page, the third one added.
        tabIndexes.put("shop", 0);
        tabIndexes.put("my_course", 1);
        tabIndexes.put("me", 2);
    }

    private static void initStaticParts() {
        Factory factory = new Factory("ScreenMain.java", ScreenMain.class);
        setVisibilityPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.view.View", "int", "visibility", "", "void"), 341);
    }

    private static void initContentViewStaticParts() {
        Factory factory = new Factory("ScreenMain.java", ContentView.class);
        viewVisibilityPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.view.View", "int", "visibility", "", "void"), 554);
        resetShowPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 647);
        closeHidePoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.view.View", "int", "visibility", "", "void"), 722);
        resetHidePoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 730);
    }


    /**
     * @param context 上下文
     */
    public ScreenMain(Context context) {
        super(context);
        initPageState();
    }

    /**
     * @param context 上下文
     * @param attrs   属性集
     */
    public ScreenMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageState();
    }

    /**
     * @param context  上下文
     * @param attrs    属性集
     * @param defStyle 样式
     */
    public ScreenMain(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPageState();
    }

    /**
     * @param context  上下文
     * @param iObserve 页面通知
     */
    public ScreenMain(Context context, IObserver iObserve) {
        super(context, iObserve);
        initPageState();
    }

    /**
     * Shared by all four constructors: disables swipe-back, records the version name and, only
     * when no user is logged in, may show the gift dialog.
     */
    private void initPageState() {
        super.setSwipeBackEnable(false);
        version = VersionUtil.getVersionName(getContext());
        if (!PersonManager.getInstance().isLoggedIn()) {
            String channel = ChannelUtil.channel;
            boolean loginRecord = StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().isLoginRecord();
            LogUtil.info("lyg", "channel " + channel + " loginRecord " + loginRecord);
            // Both a stored login record and one of the two channel values are needed; any other
            // channel or a missing record shows nothing.
            if (loginRecord && ("bbk".equals(channel) || "dsl".equals(channel))) {
                //显示新人红包领取窗口
                new NewbieGiftDialog(getContext()).show();
            }
        }
    }

    @Override
    public void unsubscribeAll() {
        // Runs when the screen stops being shown: records how long the personal tab was open and
        // deactivates the current page.
        super.unsubscribeAll();
        mainTabVisible = true;
        // 统计点击触点底栏时常
        String eventClass = null;
        String eventName = null;
        // Only tab position 2 has a duration event; any other position leaves eventClass null and
        // nothing is recorded.
        switch (SszStatisticsManager.EventStorage().getMainTabPosition()) {
            case 2:
                eventClass = "personal_center";
                eventName = "personal_center_duration";
                break;
        }
        if (eventClass != null && eventName != null) {
            // A start time of -1 means no timing is running, and resetting it afterwards keeps the
            // same interval from being recorded twice. Example: a start of 10000 ms and a current
            // time of 75500 ms give 65500 / 1000 = 65 seconds.
            if (SszStatisticsManager.EventStorage().getMainTabStartTime() != -1) {
                SszStatisticsManager.Scan().setEventClass(eventClass).setEventName(eventName)
                        .setKey1("time", String.valueOf((int) ((System.currentTimeMillis() - SszStatisticsManager
                                .EventStorage().getMainTabStartTime()) / 1000)))
                        .record();
                SszStatisticsManager.EventStorage().setMainTabStartTime(-1);
            }
        }
        // contentView stays null until reportPageScene or a command has created it.
        if (null != contentView) {
            contentView.setItemActive(false);
        }
    }

    @Override
    public void reportPageScene() {
        // Counterpart of unsubscribeAll: starts the timer it reads and logs a page entry event
        // when the personal tab is current.
        super.reportPageScene();
        mainTabVisible = false;
        SszStatisticsManager.EventStorage().setMainTabStartTime(System.currentTimeMillis());
        if (SszStatisticsManager.EventStorage().getMainTabPosition() == 2) {
            SszStatisticsManager.Page().setEventClass("personal_center").setEventName("personal_center_income").record();
        }

        // Same lazy creation as in handleCommand2, so whichever runs first builds the content view
        // once; pendingTabIndex is applied only at this point.
        if (contentView == null) {
            createContentView();
            ensureContentView();
            if (pendingTabIndex != -1) {
                contentView.selectPage(pendingTabIndex);
            }
        }
        if (null != contentView) {
            contentView.refreshPersonal();
            // setItemActive(true) calls onSelected on the current page only after the launch task
            // has finished.
            contentView.setItemActive(true);
            // Defers two native library downloads and the keyboard update and native game setup by
            // 20000 ms; a new delayed run is posted every time this method reaches here.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeSoManager.getInstance().downloadSo("libagora-rtc-sdk.so");
                    NativeSoManager.getInstance().downloadSo("libcocos2djs.so");
                    initKeyboardUpdate();
                    initNativeGame();
                }
            }, 20000);


        }
    }

    private void initNativeGame() {
        NativeGameUtil.getInstance().init(getContext());
    }

    private void initKeyboardUpdate() {
        KeyboardUpdateUtil.getInstance().checkUpdate(getContext());
    }

    public void updateProfile(IContainer data) {
        // Reads the profile under key 4 and, when present, a Boolean under key 135 into
        // pendingFlag, then hands the profile to the personal page; contentView must already
        // exist, which handleCommand2 ensures.
        ProfileBean profile = (ProfileBean) data.get(4);
        if (data.containsKey(135)) {
            pendingFlag = (Boolean) data.get(135);
        }
        contentView.bindProfile(profile);
    }

    public void refreshPersonal() {
        if (null != contentView) {
            contentView.refreshPersonal();
        }
    }

    public void selectTab(String tab) {
        // Unknown tab names are ignored; known ones need contentView to exist.
        Integer index = tabIndexes.get(tab);
        if (index != null) {
            contentView.selectPage(index);
        }
    }

    @Override
    public boolean receiveCommand(int type, IContainer data, IContainer result) {
        // the older layer's UiManager hands the top screen its commands here
        try {
            // Any Throwable from command handling, checked or not, reaches callers wrapped in a
            // RuntimeException.
            return handleCommand2(type, data, result);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    public boolean handleCommand2(int type, IContainer data, IContainer result) throws Throwable {
        // Returns true for each listed command type and false for any other, after making sure the
        // content view exists so every case can use it.
        if (contentView == null) {
            createContentView();
            ensureContentView();
            if (pendingTabIndex != -1) {
                contentView.selectPage(pendingTabIndex);
            }
        }
        switch (type) {
            case 11: // profile data
                updateProfile(data);
                break;
            case 27: // seed collection, step 1
                contentView.showSeedCollection(STATE_STEP_1);
                break;
            case 28: // seed collection, step 4
                contentView.showSeedCollection(STATE_STEP_4);
                break;
            case 15: { // status bar colour
                if (data != null && data.containsKey(77) && statusBarView != null) {
                    // Key 77 holds a colour string for Color.parseColor, such as "#FFFFFF"; a
                    // string it cannot parse throws IllegalArgumentException, which receiveCommand
                    // wraps.
                    statusBarView.setBackgroundColor(Color.parseColor((String) data.get(77)));
                }
            }
            break;
            case 16: { // status bar visibility
                if (data != null && data.containsKey(78) && statusBarView != null) {
                    // Key 78 true shows the status bar view; false hides it with GONE, so it takes
                    // no layout space.
                    boolean visible = (boolean) data.get(78);
                    View viw = statusBarView;
                    int av = visible ? View.VISIBLE : View.GONE;
                    // The aspect sees the target view and the new visibility before the change is
                    // applied.
                    JoinPoint point = Factory.makeJP(setVisibilityPoint, this, viw, Conversions.intObject(av));
                    ActionViewAspect.aspectOf().onViewShow(point, av);
                    viw.setVisibility(av);
                }
            }
            break;
            case 2601: {
                refreshPersonal();
            }
            break;
            case 2605: {
            }
            break;
            case 2608: { // bottom tab visibility
                // Key 147 true shows the pager's bottom bar, false hides it.
                if (data != null && data.containsKey(147) && contentView != null) {
                    boolean isVisiable = (boolean) data.get(147);
                    if (isVisiable) {
                        contentView.pager.showBottomBar();
                    } else {
                        contentView.pager.hideBottomBar();
                    }
                }
            }
            break;
            default:
                return false;
        }
        return true;
    }

    public void setBottomTabVisiableStatus(IContainer data) throws Throwable {
        // Same check and toggle as command 2608, for callers outside the command path; nothing
        // happens while contentView is still null.
        if (data != null && data.containsKey(147) && contentView != null) {
            boolean isVisiable = (boolean) data.get(147);
            if (isVisiable) {
                contentView.pager.showBottomBar();
            } else {
                contentView.pager.hideBottomBar();
            }
        }
    }

    @Override
    protected ViewGroup createContentView() {
        // The new view is kept in contentView as well as returned, which is how both lazy creation
        // paths reach it.
        contentView = new ContentView(getContext());
        return contentView;
    }

    protected View createHeaderView() {
        return null;
    }

    @Override
    protected MainActionBar createActionBar() {
        return null;
    }

    @Override
    protected int getPageId() {
        return 94440;
    }

    @Override
    protected Screen.ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    @Override
    protected BottomBar createBottomBar() {
        // The screen supplies no bottom bar of its own; the pager inside ContentView owns the bar
        // that command 2608 shows and hides.
        return null;
    }

    /**
     * Number of pages added in initPages.
     */
    static final int TOTAL_PAGER_ITEM = 3;

    /**
     * Story steps handed to the seed collection overlay by commands 27 and 28.
     */
    static final int STATE_STEP_1 = 1;

    static final int STATE_STEP_4 = 4;

    /**
     * Holds the pager, the views of the birthday pull effect and the seed overlay; the view binder
     * fills its package-private view fields and ContentViewTouchListener drives its pull fields.
     */
    public class ContentView extends FrameLayout implements SszViewContract, ICommandReceiver {

        @BindView(R.id.ivGuide)
        ImageView mIvGuide;
        @BindView(R.id.tvGuide)
        TextView mTvGuide;
        @BindView(R.id.birthdayAnimation)
        LottieAnimationView mBirthdayAnimation;
        @BindView(R.id.ivreset)
        ImageView mIvreset;
        @BindView(R.id.touch)
        View mTouch;

        private View closeView;
        /**
         * Field initializers run after super(context), so getContext() already works here; 130 dp
         * becomes a pixel count for this display.
         */
        int pullThreshold = ScreenUtil.dpToPx(getContext(), 130.0F);
        float touchStartY;
        /**
         * Current pull state; the int default 0 matches no case in setBirthdayState, and touches
         * are accepted only at 1.
         */
        public int pullState;
        boolean pulling = false;
        /**
         * Holds the birthday music started by playBoomSound so stopBirthdaySound can stop and
         * release it.
         */
        private MediaPlayer player;

        public ContentView(@NonNull Context context) {
            super(context);
            // Builds the pager first; the three page hooks called after it have empty bodies in
            // this class.
            initPages();
            onPageShown();
            onPageHidden();
            onPageCreated();
        }

        public void setItemActive(boolean active) {
            // Deactivation always reaches the current page, but activation waits until the launch
            // task reports finished; with no current page nothing happens.
            MultiPagerItem multiPagerItem = pager.getCurrentMultiPagerItem();
            if (multiPagerItem != null) {
                if (active) {
                    if (TaskManager.getInstance().getStatus("task_finish_launch")) {
                        multiPagerItem.onSelected();
                    }
                } else {
                    multiPagerItem.onDeselected();
                }
            }
        }

        public MultiViewPager pager;
        private MultiPagerItemWithRNView courseItem;
        private MultiPagerItemWithRNView myCourseItem;
        private MultiPagerItemPersonal personalItem;

        public void initPages() {
            // Each of the first two pages is either an RN item or a native one, chosen by
            // RNManager per module name, and an event is recorded whenever the RN version is
            // chosen.
            Context context = getContext();
            pager = new MultiViewPager(context);
            LayoutParams pagerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            pager.setLayoutParams(pagerLayoutParams);
            // Passes 2, one less than the three pages added below.
            pager.setOffscreenPageLimit(TOTAL_PAGER_ITEM - 1);
            if (RNManager.getInstance(context).isUseRN("LiveShoppingMall")) {
                courseItem = new MultiPagerItemCourse(context);
                SszStatisticsManager.Event().build(new Builder<EventObject.rn.update.instead_of_native>() {
                    @Override
                    public EventObject.rn.update.instead_of_native build(EventObject.rn.update.instead_of_native event) {
                        event.module = "LiveShoppingMall";
                        return event;
                    }
                }).record();
            } else {
                courseItem = new MultiPagerItemNativeCourse(context);
            }
            if (RNManager.getInstance(context).isUseRN("LiveMyCourseList")) {

                myCourseItem = new MultiPagerItemMyCourse(context);
                SszStatisticsManager.Event().build(new Builder<EventObject.rn.update.instead_of_native>() {
                    @Override
                    public EventObject.rn.update.instead_of_native build(EventObject.rn.update.instead_of_native event) {
                        event.module = "LiveMyCourseList";
                        return event;
                    }
                }).record();
            } else {
                myCourseItem = new MyClazzNativePagerItem(context);
            }
            personalItem = new MultiPagerItemPersonal(context);
            List<MultiPagerItem> pagerItems = new ArrayList<>(TOTAL_PAGER_ITEM - 1);
            // Order fixes the positions: course page 0, my course page 1, personal page 2,
            // matching tabIndexes and the bottom bar item 2 used by WrongQuestionTipSubscriber.
            pagerItems.add(courseItem);
            pagerItems.add(myCourseItem);
            pagerItems.add(personalItem);
            pager.setPagerItems(pagerItems);

            // The pager is built now but attached only when the splash is dismissed, so until then
            // the content view shows no pages while calls such as selectPage still reach the
            // pager.
            SplashManager.getInstance().addDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ContentView.this.addView(pager);
                }
            });

        }

        /**
         * 设置生日模式状态
         */
        final void setBirthdayState(int state) {
            // Repeating the current state is a no-op, which lets the touch listener call this on
            // every move. State 1 plays frames 0 to 1, state 2 frames 1 to 45, state 3 plays once
            // more in reverse and then sets pullState to 1, and state 4 plays frames 46 to 233,
            // sounds the boom and then shows the reset button.
            if (state == pullState) {
                return;
            }
            LogUtil.info("lyg", "state " + state);
            pullState = state;
            // Dropping old listeners first keeps an earlier state's end handler from firing;
            // without it, leaving state 4 early could still start the reset animation.
            mBirthdayAnimation.removeAllAnimatorListeners();
            switch (state) {
                case 1:
                    mBirthdayAnimation.setMinAndMaxFrame(0, 1);
                    mBirthdayAnimation.playAnimation();
                    break;
                case 2:
                    mBirthdayAnimation.setMinAndMaxFrame(1, 45);
                    mBirthdayAnimation.playAnimation();
                    break;
                case 3:
                    mBirthdayAnimation.setRepeatCount(1);
                    mBirthdayAnimation.setRepeatMode(LottieDrawable.REVERSE);
                    mBirthdayAnimation.playAnimation();
                    mBirthdayAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            LogUtil.info("lyg", " pull end");
                            // Assigned directly instead of through setBirthdayState, so no new
                            // animation starts and the next touch is accepted again.
                            pullState = 1;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            LogUtil.info("lyg", "pull cancel");
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            LogUtil.info("lyg", "pull repeat");
                        }
                    });
                    break;
                case 4:

                    mBirthdayAnimation.setMinAndMaxFrame(46, 233);
                    mBirthdayAnimation.playAnimation();
                    mBirthdayAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            LogUtil.info("lyg", "explode end");
                            // The reset button then pulses until clicked, and pullState stays 4,
                            // so touches are refused meanwhile.
                            startResetAnimation();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            LogUtil.info("lyg", "explode cancel");
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    playBoomSound();


                    break;
            }
        }


        private void playBoomSound() {
            SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_boom);

            // A new player is made on each call; stopBirthdaySound releases the one currently
            // held.
            player = MediaPlayer.create(getContext(), R.raw.sound_birthday);
            player.start();
        }

        /**
         * 执行重置动画
         */
        private void startResetAnimation() {
            try {
                ImageView resetView = mIvreset;
                JoinPoint point = Factory.makeJP(resetShowPoint, this, resetView, Conversions.intObject(VISIBLE));
                ActionViewAspect.aspectOf().onViewShow(point, VISIBLE);
                resetView.setVisibility(VISIBLE);
                // Scales from 100% to 110% around the view's centre; with 750 ms and infinite
                // reverse repeats, one grow and shrink cycle takes 1.5 s.
                ScaleAnimation anim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(750);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);
                mIvreset.setAnimation(anim);
                mIvreset.startAnimation(mIvreset.getAnimation());
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }


        public void bindProfile(ProfileBean profile) {
            personalItem.updateProfile(profile);
        }


        public void selectPage(int index) {
            pager.setCurrentItem(index);
        }

        public void refreshPersonal() {
            personalItem.refreshProfile();
        }


        @OnClick({R.id.ivClose, R.id.ivreset})
        public void onViewClicked(View view) {
            try {
                switch (view.getId()) {
                    case R.id.ivClose:
                        View vw = closeView;
                        int av = View.GONE;
                        // closeView may be null, in which case only the sound is stopped.
                        if (vw != null) {
                            JoinPoint closePoint = Factory.makeJP(closeHidePoint, this, vw, Conversions.intObject(av));
                            ActionViewAspect.aspectOf().onViewShow(closePoint, av);
                            vw.setVisibility(av);
                        }
                        stopBirthdaySound();
                        break;
                    case R.id.ivreset:
                        // Cancels and clears the pulse started by startResetAnimation before
                        // hiding the button.
                        if (mIvreset.getAnimation() != null) {
                            mIvreset.getAnimation().cancel();
                        }
                        mIvreset.clearAnimation();
                        ImageView iv = mIvreset;
                        av = View.GONE;
                        JoinPoint resetPoint = Factory.makeJP(resetHidePoint, this, iv, Conversions.intObject(av));
                        ActionViewAspect.aspectOf().onViewShow(resetPoint, av);
                        iv.setVisibility(av);
                        // Back to state 1, the only state in which ContentViewTouchListener
                        // accepts a new pull.
                        setBirthdayState(1);
                        stopBirthdaySound();
                        break;
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        private void stopBirthdaySound() {
            try {
                // Any exception is swallowed, such as when no player was created yet, so a close
                // or reset before any explosion just stops the sound service.
                SoundService.getInstance(LiveApplicationLike.application).stopAll();

                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {
            }
        }


        public void onPageShown() {
        }

        public void onPageHidden() {
        }

        public void onPageCreated() {
        }

        private AssistantSeedCollectionView seedView;

        public void showSeedCollection(int step) {
            // Adds a full-size overlay above the pager and any earlier children, then loads the
            // given story step; closing and receiving both remove it.
            seedView = new AssistantSeedCollectionView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            seedView.setLayoutParams(layoutParams);
            addView(seedView);
            seedView.loadStory(step);
            seedView.setListener(new AssistantSeedCollectionView.Listener() {
                @Override
                public void onClose() {
                    removeSeedCollection();
                }

                @Override
                public void onReceive() {
                    removeSeedCollection();
                    Cargo cargo = Cargo.create();
                    cargo.put(51, false);
                    // The cargo travels as a Serializable under "cargo"; the cast below needs the
                    // view's context to be a BaseFragmentActivity.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cargo", cargo);
                    ((BaseFragmentActivity) getContext()).startFragment(RobotNameFragment.class, bundle);
                }
            });
        }

        private void removeSeedCollection() {
            // Reselects the my course page before removing the overlay and clearing seedView.
            ScreenMain.this.contentView.myCourseItem.onSelected();
            removeView(seedView);
            seedView = null;
        }

        // rethrows the view-show aspect's checked throwables unchanged
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast is unchecked under erasure, so nothing is converted; the RuntimeException
            // return type only lets callers write throw sneakyThrow(...) as a statement that ends
            // the block.
            throw (T) thrown;
        }
    }

}
