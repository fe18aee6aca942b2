/*
 * Shows a full-screen story about an assistant robot in four steps, each drawn with Lottie
 * animations, and lets the user collect a seed, claim the robot and share an image. loadStory
 * fetches the robot status from the business service and, through applyReceivedState, picks the
 * step to show. showStep then plays that step's animations and makes the view visible, while
 * onViewClicked moves between steps and runs the collect, share, claim and close actions. The
 * fields step, storyData and received are shared by all of these and are written from network
 * callbacks delivered on the main thread. Each step starts a scan that the click leaving it stops.
 */
package com.galvevio.course.module.main.screen.main;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.model.Cargo;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.R;
import com.galvevio.course.helper.FrescoHelper;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.manage.ShareManager;
import com.galvevio.course.module.main.dialog.ShareDialog;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.RobotHelperStoryBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScan;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.ToastUtil;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class AssistantSeedCollectionView extends FrameLayout {
    /**
     * These are callbacks to the host. onClose runs after the close button has hidden and reset
     * the view, and onReceive runs when the robot is tapped with seed progress exactly 1.
     */
    interface Listener {
        void onClose();

        void onReceive();
    }

    /**
     * This may stay null; each call site checks it first.
     */
    private Listener listener;

    /**
     * Each of the three story steps has a background, a content and a button animation, bound in
     * the matching triplets below.
     */
    @BindView(R.id.assistantSeedBg1)
    LottieAnimationView mAssistantSeedBg1;

    @BindView(R.id.assistantSeedBtn1)
    LottieAnimationView mAssistantSeedBtn1;
    @BindView(R.id.assistantSeedContent1)
    LottieAnimationView mAssistantSeedContent1;

    @BindView(R.id.assistantSeedBg2)
    LottieAnimationView mAssistantSeedBg2;
    @BindView(R.id.assistantSeedBtn2)
    LottieAnimationView mAssistantSeedBtn2;
    @BindView(R.id.assistantSeedContent2)
    LottieAnimationView mAssistantSeedContent2;

    @BindView(R.id.assistantSeedBg3)
    LottieAnimationView mAssistantSeedBg3;
    @BindView(R.id.assistantSeedBtn3)
    LottieAnimationView mAssistantSeedBtn3;
    @BindView(R.id.assistantSeedContent3)
    LottieAnimationView mAssistantSeedContent3;

    @BindView(R.id.progress)
    ProgressBar mProgress;
    @BindView(R.id.text)
    TextView mText;

    /**
     * collectSeed and close take turns on the third step. Only one is made visible, chosen by
     * received.
     */
    @BindView(R.id.collectSeed)
    ImageView mCollectSeed;
    @BindView(R.id.receiveRobot)
    ImageView mReceiveRobot;
    @BindView(R.id.close)
    ImageView mClose;

    @BindView(R.id.collectedSeed)
    LottieAnimationView mCollectedSeed;

    @BindView(R.id.avatar)
    SimpleDraweeView mAvatar;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.shareText)
    TextView mShareText;
    @BindView(R.id.share)
    LinearLayout mShare;

    /**
     * The value is zero until the first showStep and again after close. Since showStep ignores a
     * repeat of the current value, this reset lets the story be shown again from step 1.
     */
    private int step;
    private RobotHelperStoryBean.Data storyData;
    /**
     * Only applyReceivedState sets this, and nothing shown clears it, so it stays true after close
     * for the life of this view.
     */
    private boolean received;

    /**
     * onScanStart is called when the matching step is shown, and onScanStop by the click that
     * leaves it. The event and page names differ per step.
     */
    private ActionScan seedScan = SszStatisticsManager.Scan().setEventClass("my_course")
            .setEventName("robot_detail_duration").setPageEventName("robot_detail_income");
    private ActionScan seed2Scan = SszStatisticsManager.Scan().setEventClass("my_course")
            .setEventName("robot_detail_2_duration").setPageEventName("robot_detail_2_income");
    private ActionScan seed3Scan = SszStatisticsManager.Scan().setEventClass("my_course")
            .setEventName("robot_detail_3_duration").setPageEventName("robot_detail_3_income");
    private ActionScan receiveScan = SszStatisticsManager.Scan().setEventClass("my_course")
            .setEventName("robot_receive_duration").setPageEventName("robot_receive_income");

    /**
     * There is only a Context constructor, so the view is built in code and not inflated from XML.
     * It inflates its own layout at once.
     */
    public AssistantSeedCollectionView(@NonNull Context context) {
        super(context);
        initView();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void initView() {
        // Passing this as root attaches the layout's children to this FrameLayout. bind must come
        // after it, because each required view is looked up among those children.
        LayoutInflater.from(getContext()).inflate(R.layout.assistant_seed_collection_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Nothing is shown until the status request succeeds; a failure or a null data payload leaves
     * the view as it was. The step argument may be replaced by applyReceivedState.
     */
    public void loadStory(final int step) {
        getRobotStatus().subscribe(new NetworkSubscriber() {
            @Override
            protected void onSuccess(@NonNull ResultBean resultBean) {
                // The subscriber is raw, so the result arrives as ResultBean and is cast to the
                // story type the request returns.
                this.handleStory((RobotHelperStoryBean) resultBean);
            }

            protected void handleStory(@NonNull RobotHelperStoryBean resultBean) {
                storyData = resultBean.getData();
                if (storyData != null) {
                    applyReceivedState(step);
                }
            }

            @Override
            protected void onFail(int code, String message) {

            }
        });
    }

    /**
     * If the user has already claimed, the story restarts at step 1 whatever was asked, and
     * received makes step 3 offer close instead of collect. For example, loadStory(3) with
     * hasReceive true shows step 1; without it, step 3 is shown directly.
     */
    private void applyReceivedState(int target) {
        if (storyData != null && storyData.isHasReceive()) {
            received = true;
            target = 1;
        }
        showStep(target);
    }

    /**
     * A call with the current step returns early, so animations are not restarted; for example, a
     * second showStep(2) while on step 2 does nothing. A value outside 1 to 4 is still stored and
     * makes the view visible without playing anything.
     */
    public void showStep(int step) {
        if (this.step == step) {
            return;
        }

        this.step = step;

        switch (step) {
            case 1:
                seedScan.onScanStart();
                // The background loops and starts at once. The content and button animations start
                // 500 ms later and play once.
                playAnimation(mAssistantSeedBg1, "robotstory/bg1/", R.raw.robot_bg_1, true);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playAnimation(mAssistantSeedContent1, "robotstory/content1/", R.raw.robot_content_1, false);
                        playAnimation(mAssistantSeedBtn1, "robotstory/text1/", R.raw.robot_text_1, false);
                    }
                }, 500);
                break;
            case 2:
                seed2Scan.onScanStart();
                playAnimation(mAssistantSeedBg2, "robotstory/bg2/", R.raw.robot_bg_2, true);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playAnimation(mAssistantSeedContent2, "robotstory/content2/", R.raw.robot_content_2, false);
                        playAnimation(mAssistantSeedBtn2, "robotstory/text2/", R.raw.robot_text_2, false);
                    }
                }, 500);
                break;
            case 3:
                seed3Scan.onScanStart();
                playAnimation(mAssistantSeedBg3, "robotstory/bg3/", R.raw.robot_bg_3, true);
                // Unlike steps 1 and 2, the content here starts with the background, and only the
                // button text waits.
                playAnimation(mAssistantSeedContent3, "robotstory/content3/", R.raw.robot_content_3, false);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playAnimation(mAssistantSeedBtn3, "robotstory/text3/", R.raw.robot_text_3, false);
                        // The choice is made when the delayed task runs, not when showStep is
                        // called.
                        if (received) {
                            mCollectSeed.setVisibility(GONE);
                            mClose.setVisibility(VISIBLE);
                        } else {
                            mCollectSeed.setVisibility(VISIBLE);
                            mClose.setVisibility(GONE);
                        }
                    }
                }, 500);
                break;
            // The claim animation loops. After 500 ms the buttons are switched: collect is hidden,
            // and close and receive appear.
            case 4:
                receiveScan.onScanStart();
                playAnimation(mCollectedSeed, "robotstory/collected/", R.raw.robot_collected, true);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCollectSeed.setVisibility(GONE);
                        mClose.setVisibility(VISIBLE);
                        mReceiveRobot.setVisibility(VISIBLE);
                        // When storyData is null here, for example after close cleared it, the
                        // status is fetched again and progress is drawn only if data comes back.
                        if (storyData != null) {
                            updateProgress();
                        } else {
                            getRobotStatus().subscribe(new NetworkSubscriber() {
                                @Override
                                protected void onSuccess(@NonNull ResultBean resultBean) {
                                    this.handleStory((RobotHelperStoryBean) resultBean);
                                }

                                protected void handleStory(@NonNull RobotHelperStoryBean resultBean) {
                                    storyData = resultBean.getData();
                                    if (storyData != null) {
                                        updateProgress();
                                    }
                                }

                                @Override
                                protected void onFail(int code, String message) {

                                }
                            });
                        }
                    }
                }, 500);
                break;
            default:
                break;
        }

        // This is reached for every call except a repeated step, including values that have no
        // case.
        setVisibility(VISIBLE);
    }

    /**
     * Seed progress is read as a fraction and scaled to percent, and the int cast truncates. So
     * 0.37 gives 37, and 0.999 gives 99, which still shows the bar. Only 1.0 or more reaches 100
     * and swaps the bar for the text.
     */
    private void updateProgress() {
        if (storyData == null) {
            return;
        }

        int progress = (int) (100 * storyData.getSeedProgress());

        if (progress < 100) {
            mProgress.setVisibility(VISIBLE);
            mProgress.setMax(100);
            mProgress.setProgress(progress);
        } else {
            mProgress.setVisibility(GONE);
            mText.setVisibility(VISIBLE);
            mText.setText("恭喜你！获得一枚xxx蛋蛋");
        }
    }

    /**
     * folder is where the animation finds its image assets, and resId is the raw animation
     * resource. Because setRepeatCount follows loop(true), the loop argument sets the final count:
     * INFINITE with RESTART when true, and 0 (a single play) when false.
     */
    private void playAnimation(LottieAnimationView view, String folder, int resId, boolean loop) {
        view.setImageAssetsFolder(folder);
        view.setAnimation(resId);
        view.setRenderMode(RenderMode.HARDWARE);
        view.loop(true);
        if (loop) {
            view.setRepeatMode(ValueAnimator.RESTART);
            view.setRepeatCount(ValueAnimator.INFINITE);
        } else {
            view.setRepeatCount(0);
        }
        view.playAnimation();
    }

    /**
     * Subscribing runs the request on the shared thread pool and delivers results on the main
     * thread, so subscribers may touch views directly. Each caller subscribes on its own.
     */
    private Observable<Response<RobotHelperStoryBean>> getRobotStatus() {
        return NetService.getInstance().getBusinessService().getRobotHelperStory()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * One handler serves every bound button and dispatches by id. The third step's button is not
     * in this list.
     */
    @OnClick({R.id.assistantSeedBtn1, R.id.assistantSeedBtn2, R.id.collectSeed, R.id.close, R.id.receiveRobot})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The scan of the step being left is stopped here, before showStep starts the next
            // step's scan.
            case R.id.assistantSeedBtn1:
                seedScan.onScanStop();
                showStep(2);
                break;
            case R.id.assistantSeedBtn2:
                seed2Scan.onScanStop();
                showStep(3);
                break;
            // showStep(4) runs before the claim request, so step is already 4 when the refetch
            // handler in receiveRobotSeed checks it. The share dialog opens at once over the claim
            // animation.
            case R.id.collectSeed:
                SszStatisticsManager.Click().setEventClass("my_course")
                        .setEventName("robot_detail_3_get").record();
                showStep(4);
                receiveRobotSeed();
                showShareDialog();
                break;
            // Both scans are stopped, since close can appear on step 3 or step 4. step and
            // storyData are reset so that a later showStep(1) is not ignored and a later step 4
            // fetches again; received is left as it is.
            case R.id.close:
                seed3Scan.onScanStop();
                receiveScan.onScanStop();
                setVisibility(GONE);
                step = 0;
                storyData = null;
                if (listener != null) {
                    listener.onClose();
                }
                break;
            case R.id.receiveRobot:
                SszStatisticsManager.Click().setEventClass("my_course")
                        .setEventName("robot_receive_get").record();
                receiveScan.onScanStop();
                if (storyData != null) {
                    // This is an exact comparison with 1. A progress of 0.5 shows the server's
                    // receiveMsg as a toast instead of notifying the host, and nothing happens
                    // when storyData is null.
                    if (storyData.getSeedProgress() == 1) {
                        notifyReceived();
                    } else {
                        ToastUtil.Temp.make(getContext(), storyData.getReceiveMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void notifyReceived() {
        if (listener != null) {
            listener.onReceive();
        }
    }

    /**
     * There are four share-channel callbacks. Each records a click with its own route value from 1
     * to 4, captures a fresh share image and packs it into a Cargo with a content type. It then
     * passes the Cargo to ShareManager and clears it after share returns. The first two channels
     * use IMAGE_FROM_BYTE, and the last two use IMAGE_FROM_FILE.
     */
    private void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(getContext());
        shareDialog.setListener(new ShareDialog.Listener() {
            @Override
            public void onWechatClick() {
                SszStatisticsManager.Click().setEventClass("my_course")
                        .setEventName("robot_detail_3_share_done").setKey2("route", "1").record();
                ShareManager.getInstance().setContext(getContext());
                Cargo cargo = Cargo.create();
                cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_BYTE);
                cargo.put(126, getShareBitmap());
                ShareManager.getInstance().share(ShareManager.ShareChannel.WECHAT, getContext(), cargo);
                cargo.clear();
            }

            @Override
            public void onMomentClick() {
                SszStatisticsManager.Click().setEventClass("my_course")
                        .setEventName("robot_detail_3_share_done").setKey2("route", "2").record();
                ShareManager.getInstance().setContext(getContext());
                Cargo cargo = Cargo.create();
                cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_BYTE);
                cargo.put(126, getShareBitmap());
                ShareManager.getInstance().share(ShareManager.ShareChannel.MOMENT, getContext(), cargo);
                cargo.clear();
            }

            @Override
            public void onQqClick() {
                SszStatisticsManager.Click().setEventClass("my_course")
                        .setEventName("robot_detail_3_share_done").setKey2("route", "3").record();
                ShareManager.getInstance().setContext(getContext());
                Cargo cargo = Cargo.create();
                cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_FILE);
                cargo.put(126, getShareBitmap());
                ShareManager.getInstance().share(ShareManager.ShareChannel.QQ, getContext(), cargo);
                cargo.clear();
            }

            @Override
            public void onQzoneClick() {
                SszStatisticsManager.Click().setEventClass("my_course")
                        .setEventName("robot_detail_3_share_done").setKey2("route", "4").record();
                ShareManager.getInstance().setContext(getContext());
                Cargo cargo = Cargo.create();
                cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_FILE);
                cargo.put(126, getShareBitmap());
                ShareManager.getInstance().share(ShareManager.ShareChannel.QZONE, getContext(), cargo);
                cargo.clear();
            }
        });
        shareDialog.show();
    }

    /**
     * Draws the share card to a bitmap even when the card is hidden. The card is made visible,
     * filled with the user's avatar, name and school, measured UNSPECIFIED so that it takes its
     * natural size, laid out at the origin, and read from its drawing cache. Any exception is
     * reported and null is returned.
     */
    private Bitmap getShareBitmap() {
        try {
            int shareVisibility = mShare.getVisibility();
            mShare.setVisibility(VISIBLE);
            mAvatar.setHierarchy(FrescoHelper.getDefaultAvatarHierarchy(getContext()));
            mAvatar.setImageURI(PersonManager.getInstance().getAvatarUrl());
            mName.setText(PersonManager.getInstance().getUsername());
            mShareText.setText(String.format("我是来自%s的小朋友，\n一起来星星学园领取你的专属玩伴！", PersonManager.getInstance().getSchoolName()));

            // Layout would not run until a later frame, so the card is measured and laid out here
            // by hand. Otherwise a card that had been hidden would have no size to draw.
            mShare.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mShare.layout(0, 0, mShare.getMeasuredWidth(), mShare.getMeasuredHeight());

            mShare.setDrawingCacheEnabled(true);
            mShare.buildDrawingCache();
            // createBitmap copies the cache, so the result survives the cache being released when
            // it is disabled below.
            Bitmap bitmap = Bitmap.createBitmap(mShare.getDrawingCache());
            // The card's earlier visibility is restored after capture.
            mShare.setDrawingCacheEnabled(false);
            mShare.setVisibility(shareVisibility);
            return bitmap;
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
        return null;
    }

    private void receiveRobotSeed() {
        // A failure is ignored. On success the story is fetched again so that step 4 shows the
        // progress after the claim. The UI has already moved on to step 4.
        NetService.getInstance().getBusinessService().receiveRobotSeed(1).subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkSubscriber<ResultBean>() {
            @Override
            protected void onFail(int code, String message) {

            }

            @Override
            protected void onSuccess(@NonNull ResultBean resultBean) {
                getRobotStatus().subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        this.handleStory((RobotHelperStoryBean) resultBean);
                    }

                    // The step check skips the progress update if the user closed the view, or the
                    // step changed, while the requests were running.
                    protected void handleStory(@NonNull RobotHelperStoryBean resultBean) {
                        storyData = resultBean.getData();
                        if (storyData != null && step == 4) {
                            updateProgress();
                        }
                    }

                    @Override
                    protected void onFail(int code, String message) {

                    }
                });
            }
        });
    }
}
