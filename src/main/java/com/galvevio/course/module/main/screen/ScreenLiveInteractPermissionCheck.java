/*
 * Runs a two-stage pre-class check on a screen with no action bar or bottom bar: first a
 * microphone test, then a storage and camera permission panel. ContentView keeps the stage in
 * currentStep, and every assignment to it is followed by updateStepView, which picks the mic or
 * permission panel and refreshes the buttons. A long press on the speak icon requests record
 * permission, starts the recorder and polls its amplitude on a Handler. Releasing the press stops
 * recording and moves to step 2 or 3, depending on whether any sample rose above 0 dB. From step 2
 * the right button opens step 4, where the left button routes onward only once camera access is
 * granted.
 */
package com.galvevio.course.module.main.screen;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.common.component.CustomButton;
import com.galvevio.common.permission.listener.PermissionRequestTarget;
import com.galvevio.common.service.media.AudioServiceManager;
import com.galvevio.course.R;
import com.galvevio.course.module.main.dialog.SingleContentTipDialog;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.RecorderUtil;
import com.galvevio.course.utils.VolumeUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.mvvm.function.permission.PermissionManager;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.function.route.page.base.BasePageRoute;
import com.zy.mvvm.utils.StorageUtil;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;

public class ScreenLiveInteractPermissionCheck extends Screen {


    /**
     * Set in createContentView and read by onHidden to stop amplitude polling.
     */
    private ContentView contentView;

    public ScreenLiveInteractPermissionCheck(Context context) {
        super(context);
    }

    public ScreenLiveInteractPermissionCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLiveInteractPermissionCheck(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public ScreenLiveInteractPermissionCheck(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    public void reportPageScene() {
        super.reportPageScene();
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // Stops amplitude polling when the screen is hidden. With handler null, the later handler
        // call in stopRecording is skipped, and requestRecordPermission creates a new handler
        // before posting.
        if (contentView.handler != null) {
            contentView.handler.removeCallbacksAndMessages(null);
            contentView.handler = null;
            contentView.amplitudePollTask = null;
        }
    }

    @Override
    protected ViewGroup createContentView() {
        // Keeps the created view in contentView so onHidden can reach its handler and task.
        contentView = new ContentView(getContext());
        return contentView;
    }

    @Override
    protected MainActionBar createActionBar() {
        // Returning null here and in createBottomBar leaves the screen without either bar. The nav
        // image and buttons come from the content layout instead.
        return null;
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    protected int getPageId() {
        return 111420;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }


    private interface Status {
    }

    /**
     * All check state and UI logic live here. Its annotated fields are filled by ButterKnife.bind
     * in the constructor.
     */
    public class ContentView extends FrameLayout implements PermissionRequestTarget {

        @BindView(R.id.ivNav)
        ImageView mIvNav;

        @BindView(R.id.ivStep)
        ImageView mIvStep;

        @BindView(R.id.tvSpeak)
        TextView mTvSpeak;

        @BindView(R.id.ivSpeak)
        ImageView mIvSpeak;

        @BindView(R.id.divider)
        View mDivider;

        @BindView(R.id.leftBtn)
        CustomButton mLeftBtn;

        @BindView(R.id.RightBtn)
        CustomButton mRightBtn;

        @BindView(R.id.micStatus)
        LottieAnimationView mMicStatus;

        @BindView(R.id.ivMicReadyToCheck)
        ImageView mIvMicReadyToCheck;

        @BindView(R.id.micTipIcon)
        ImageView mMicTipIcon;

        @BindView(R.id.micTipText)
        TextView mMicTipText;

        @BindView(R.id.micPermissionSetting)
        TextView mMicPermissionSetting;

        @BindView(R.id.micCheck)
        RelativeLayout mMicCheck;

        @BindView(R.id.permissionCheck)
        RelativeLayout mPermissionCheck;

        @BindView(R.id.storageIcon)
        ImageView mStorageIcon;

        @BindView(R.id.storageResult)
        ImageView mStorageResult;

        @BindView(R.id.StoragePermission)
        RelativeLayout mStoragePermission;

        @BindView(R.id.cameraIcon)
        ImageView mCameraIcon;

        @BindView(R.id.cameraResult)
        ImageView mCameraResult;

        @BindView(R.id.cameraPermission)
        RelativeLayout mCameraPermission;

        @BindView(R.id.storageText)
        TextView mStorageText;

        @BindView(R.id.cameraText)
        TextView mCameraText;

        @BindView(R.id.micStatusLayout)
        RelativeLayout mMicStatusLayout;

        /**
         * Created with the no-argument constructor, so it posts to the looper of the thread that
         * builds the view. onHidden can null it, and requestRecordPermission then rebuilds it on
         * the main looper with a fresh task.
         */
        public Handler handler = new Handler();
        /**
         * Each run samples once, and sampleAmplitude re-posts the task. This forms a loop that
         * lasts until the handler's callbacks are removed or a sample fails.
         */
        public Runnable amplitudePollTask = new Runnable() {
            @Override
            public void run() {
                sampleAmplitude();
            }
        };
        /**
         * Divisor in the decibel formula. With 1, any max amplitude of 2 or more gives a positive
         * value; for example, amplitude 100 gives 20 times log10(100), which is 40 dB.
         */
        private int referenceAmplitude = 1;
        /**
         * Delay between amplitude samples passed to postDelayed, so about ten samples per second
         * while recording.
         */
        private int pollIntervalMs = 100;

        // 1 待检测麦克风，2 检测到声音，3 未检测到声音，4 权限检测
        private int currentStep = 1;
        /**
         * Seeded in the constructor from the current grant. The touch handler stops recording only
         * while it is true, and onGranted uses it to tell an existing grant from a fresh one.
         */
        private boolean audioPermissionGranted = false;

        /**
         * True from the moment recording starts until the finger lifts or the gesture is
         * cancelled. It keeps the touch handler from stopping a recorder that never started.
         */
        private boolean recording = false;

        /**
         * Records to one fixed test file, which is reused by every attempt.
         */
        private final RecorderUtil recorder;

        /**
         * Set by sampleAmplitude when a sample exceeds 0 dB and read on ACTION_UP to choose step 2
         * or 3. Only the sampler assigns it, so once set it stays true for later attempts.
         */
        private boolean micDetected;

        /**
         * Refreshed by updateStoragePermission and updateCameraPermission. cameraGranted decides
         * whether the left button in step 4 can leave the screen.
         */
        private boolean storageGranted;
        private boolean cameraGranted;

        public ContentView(Context context) {
            super(context);
            // The layout must be inflated before ButterKnife.bind, which requires every bound id
            // to exist and fails otherwise.
            LayoutInflater.from(getContext()).inflate(R.layout.interact_check__content_view, this);
            ButterKnife.bind(this);

            // The target path is media/audio/testAudio under StorageUtil's storage path. It passes
            // through FileUtil.prepareParentDirs, and the returned File supplies the recorder's
            // output path.
            File fileAudio = FileUtil.prepareParentDirs(StorageUtil.getStoragePath(context, "media") + "/audio/testAudio");
            recorder = new RecorderUtil(fileAudio.getPath());

            audioPermissionGranted = PermissionManager.hasPermissions(activity, Manifest.permission.RECORD_AUDIO);
            // The detector turns the touch stream into either a tap, which shows a hint, or a long
            // press, which starts the test. The other callbacks do nothing.
            GestureDetectorCompat gestureDetector = new GestureDetectorCompat(activity, new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // A tap instead of a hold only shows a toast asking the user to press and hold
                    // to record.
                    ToastUtil.showToast(activity, "请长按录音哦");
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The long press is where recording begins. The permission request's onGranted
                    // callback starts the recorder and polling.
                    requestRecordPermission();
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }
            });
            mIvSpeak.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every event reaches the gesture detector first so it sees the down event and
                    // can detect the long press. The switch below handles only how the gesture
                    // ends.
                    gestureDetector.onTouchEvent(event);

                    switch (event.getAction()) {
                        // A cancelled gesture stops recording without choosing a result, so
                        // currentStep stays unchanged.
                        case MotionEvent.ACTION_CANCEL:
                            LogUtil.info("lly_log", "onCancel");
                            if ((audioPermissionGranted)) {
                                if (recording) {
                                    recording = false;
                                    stopRecording();
                                }
                            }
                            break;
                        // Lifting the finger after a recording ends the test. If a sample above 0
                        // dB was seen the step becomes 2, otherwise 3, and the views are
                        // refreshed.
                        case MotionEvent.ACTION_UP:
                            LogUtil.info("lly_log", "onUp");
                            if ((audioPermissionGranted)) {
                                if (recording) {
                                    recording = false;
                                    stopRecording();
                                    if (micDetected) {
                                        currentStep = 2;
                                    } else {
                                        currentStep = 3;
                                    }
                                    updateStepView();
                                }
                            }
                            break;
                    }
                    // Returning true consumes every event, so this view keeps receiving the move,
                    // up and cancel events of the same gesture.
                    return true;
                }
            });
            // Step 1 shows the mic panel with only the speak prompt and no buttons.
            currentStep = 1;
            updateStepView();
            // ensureMinimumVolume runs before checkVolume, so the low-volume warning reflects the
            // volume afterwards. Both happen before the spoken instructions start.
            VolumeUtil.ensureMinimumVolume(getContext());
            checkVolume();
            playAudio(R.raw.live_interact_permission_check_tip);
        }

        /**
         * One polling tick: reads the recorder's max amplitude, converts it to decibels relative
         * to referenceAmplitude, and schedules the next tick. With no recorder, or if the read
         * throws, it returns without re-posting, which ends polling.
         */
        private void sampleAmplitude() {
            if (recorder == null || recorder.getRecorder() == null) {
                return;
            }
            double ratio = 0;
            try {
                ratio = recorder.getRecorder().getMaxAmplitude() / (double) referenceAmplitude;
            } catch (Exception err) {
                // 读取不到振幅时停止轮询
                return;
            }
            double db = 0;// 分贝
            try {
                // A ratio of 1 or less leaves db at 0, so it does not count as detection. For
                // example, amplitude 1 gives 0 dB, while amplitude 2 gives about 6 dB and sets
                // micDetected.
                if (ratio > 1)
                    db = 20 * Math.log10(ratio);
                LogUtil.info("lyg", "分贝值：" + db);
                if (db > 0) micDetected = true;
                // Re-posting is the last step, so a failure anywhere above in this try skips
                // scheduling the next tick.
                handler.postDelayed(amplitudePollTask, pollIntervalMs);
            } catch (Exception err) {
            }
        }

        /**
         * Plays a raw resource through the audio service from AudioServiceManager, starting
         * playback only once the player reports it is prepared.
         */
        private void playAudio(int id) {
            AudioServiceManager.getInstance().getAudioService().initPlayer().playRawResource(id, getContext(),
                    new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();

                        }
                    });
        }

        /**
         * Compares the music stream's current volume with its maximum. For example, 5 of 15 gives
         * 0.33, which is below 0.35 and shows the low-volume dialog, while 6 of 15 gives 0.4 and
         * shows nothing. Any failure is only printed.
         */
        private void checkVolume() {
            try {
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Both values are cast to float first, because integer division would turn every
                // volume below the maximum into 0.
                float volumePrecent = (float) curVolume / (float) maxVolume;
                if (volumePrecent < 0.35) {
                    SingleContentTipDialog tipDialog = new SingleContentTipDialog(getContext());
                    tipDialog.setContentText("音量过低，请调高音量");
                    tipDialog.setMessage("确定");
                    tipDialog.show();
                }

            } catch (Throwable err) {
                err.printStackTrace();
            }
        }

        private void requestRecordPermission() {
            // onGranted tells two cases apart using audioPermissionGranted. If the grant was
            // already known, the test starts now. If it is new, onGranted only records the grant
            // and asks the user to press and hold again, so the press that raised the prompt does
            // not start recording.
            PermissionManager.requestPermissions(getContext(), new PermissionManager.OnPermissionListener() {
                @Override
                public void onGranted() {
                    if (audioPermissionGranted) {
                        recording = true;
                        recorder.start();
                        // onHidden nulls the handler and task, so they are rebuilt here on the
                        // main looper and polling works after the screen returns.
                        if (handler == null) {
                            handler = new Handler(Looper.getMainLooper());
                            amplitudePollTask = new Runnable() {
                                @Override
                                public void run() {
                                    sampleAmplitude();
                                }
                            };
                        }
                        // Posts the first sample immediately. Later samples follow every
                        // pollIntervalMs through sampleAmplitude.
                        handler.post(amplitudePollTask);
                        // Swaps the static ready image for the looping in-progress animation while
                        // recording runs.
                        mIvMicReadyToCheck.setVisibility(View.INVISIBLE);
                        mMicStatus.setVisibility(View.VISIBLE);
                        mMicStatus.loop(true);
                        // Scales the animation by the inverse of screen density; on a density-3
                        // screen, for example, the scale is about 0.33.
                        mMicStatus.setScale(1.0f / getContext().getResources().getDisplayMetrics().density);
                        playLottie(mMicStatus, "live_experience/mic_check_ing/", R.raw.mic_check_ing);

                        SszStatisticsManager.Click().setEventClass("pre_course").setEventName("pre_course_mic").record();
                    } else {
                        audioPermissionGranted = true;
                        ToastUtil.showToast(activity, "成功授予权限，请重新长按录音哦~");
                    }
                }

                @Override
                public void onDenied() {
                    // A denial clears the flag, so the touch handler ignores the release and no
                    // result step is chosen.
                    audioPermissionGranted = false;
                }

                @Override
                public void onAlwaysDenied() {
                    audioPermissionGranted = false;
                }
            }, new PermissionManager.Model("permission_check", "检测", "无法进行检测"), Manifest.permission.RECORD_AUDIO);
        }

        /**
         * Stops the recorder and removes every pending handler callback, which ends amplitude
         * polling. It changes neither currentStep nor recording; the touch handler handles those.
         */
        public void stopRecording() {
            recorder.stop();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        @OnClick({R.id.leftBtn, R.id.RightBtn, R.id.micPermissionSetting, R.id.StoragePermission, R.id.cameraPermission})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.leftBtn:
                    // In step 4 the left button leaves the screen only when the camera is granted;
                    // storage is not required. In steps 2 and 3 the same button restarts the mic
                    // test at step 1.
                    if (currentStep == 4) {
                        if (!cameraGranted) {
                            SingleContentTipDialog tipDialog = new SingleContentTipDialog(getContext());
                            tipDialog.setMessage("确定");
                            tipDialog.setContentText("前往开启相机权限，完成检测任务");
                            tipDialog.show();
                            return;
                        }
                        BasePageRoute pageRoute;
                        pageRoute = new PageRoute.ClazzGuide(activity);
                        RouteManager.getInstance().parseRoute(pageRoute);
                        // Playback is stopped when routing on, so the spoken result does not
                        // continue over the next page.
                        AudioServiceManager.getInstance().getAudioService().stopPlayback();
                    } else {
                        currentStep = 1;
                        updateStepView();
                    }
                    break;
                case R.id.RightBtn:
                    SszStatisticsManager.Click().setEventClass("pre_course").setEventName("pre_course_camera").record();
                    // The right button advances to the permission panel only after sound was
                    // detected in step 2. In step 3 it shows a dialog instead.
                    if (currentStep == 2) {
                        currentStep = 4;
                        updateStepView();
                    } else {
                        SingleContentTipDialog tipDialog = new SingleContentTipDialog(getContext());
                        tipDialog.setMessage("确定");
                        tipDialog.setContentText("前往开启麦克风权限，完成检测任务");
                        tipDialog.show();
                    }
                    break;
                case R.id.micPermissionSetting:
                    // This link, shown only in step 3, retries the mic test by going back to step
                    // 1.
                    currentStep = 1;
                    updateStepView();
                    break;
                case R.id.StoragePermission:
                    // A grant refreshes only the storage row and its flag, without replaying the
                    // result audio. A denial leaves the row as it was.
                    PermissionManager.requestPermissions(activity, new PermissionManager.OnPermissionListener() {
                        @Override
                        public void onGranted() {
                            updateStoragePermission();
                        }

                        @Override
                        public void onDenied() {

                        }

                        @Override
                        public void onAlwaysDenied() {

                        }
                    }, new PermissionManager.Model("permission_check", "检测", "无法进行检测"), Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    // 请求存储权限

                    break;
                case R.id.cameraPermission:
                    // A grant refreshes the camera row and sets cameraGranted, which unlocks the
                    // left button in step 4. A denial changes nothing.
                    PermissionManager.requestPermissions(activity, new PermissionManager.OnPermissionListener() {
                        @Override
                        public void onGranted() {
                            updateCameraPermission();
                        }

                        @Override
                        public void onDenied() {

                        }

                        @Override
                        public void onAlwaysDenied() {

                        }
                    }, new PermissionManager.Model("permission_check", "检测", "无法进行检测"), Manifest.permission.CAMERA);
                    // 请求相机权限
                    break;
            }
        }

        /**
         * Maps currentStep to the visible panel: values below 4 show the mic panel and 4 or more
         * show the permission panel. Both branches end by refreshing the buttons.
         */
        private void updateStepView() {
            if (currentStep < 4) {
                mIvNav.setImageResource(R.drawable.interact_check_nav_mic);
                mIvStep.setImageResource(R.drawable.interact_step_mic);
                mMicCheck.setVisibility(View.VISIBLE);
                mPermissionCheck.setVisibility(View.GONE);
                updateMicViews();
                updateButtons();
            } else {
                mIvNav.setImageResource(R.drawable.interact_check_nav_permission);
                mIvStep.setImageResource(R.drawable.interact_step_permission);
                mMicCheck.setVisibility(View.GONE);
                mPermissionCheck.setVisibility(View.VISIBLE);
                updateResultView();
                updateButtons();
            }

        }

        /**
         * Re-reads both permissions, then plays the ok prompt only if both are granted and the
         * failed prompt otherwise. Because this runs each time step 4 is entered, the prompt
         * matches the grants at that moment.
         */
        private void updateResultView() {
            updateStoragePermission();
            updateCameraPermission();

            if (cameraGranted && storageGranted) {
                playAudio(R.raw.live_interact_permission_check_ok);
            } else {
                playAudio(R.raw.live_interact_permission_check_faild);
            }
        }

        /**
         * Reads the current camera grant, sets cameraGranted, and switches the row between its ok
         * and disabled drawables and text colors. updateStoragePermission does the same for
         * storage.
         */
        private void updateCameraPermission() {
            if (PermissionManager.hasPermissions(activity, Manifest.permission.CAMERA)) {
                cameraGranted = true;
                mCameraPermission.setBackgroundResource(R.drawable.interact_permission_ok_bg);
                mCameraIcon.setImageResource(R.drawable.interact_camera_white);
                mCameraText.setTextColor(Color.WHITE);
                mCameraResult.setImageResource(R.drawable.interact_permission_ok);
            } else {
                cameraGranted = false;
                mCameraPermission.setBackgroundResource(R.drawable.interact_permission_disable_bg);
                mCameraIcon.setImageResource(R.drawable.interact_camera_gray);
                mCameraText.setTextColor(Color.parseColor("#333333"));
                mCameraResult.setImageResource(R.drawable.interact_permission_disable);
            }
        }

        private void updateStoragePermission() {
            // 存储权限
            if (PermissionManager.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                storageGranted = true;
                mStoragePermission.setBackgroundResource(R.drawable.interact_permission_ok_bg);
                mStorageIcon.setImageResource(R.drawable.interact_pic_white);
                mStorageText.setTextColor(Color.WHITE);
                mStorageResult.setImageResource(R.drawable.interact_permission_ok);
            } else {
                storageGranted = false;
                mStoragePermission.setBackgroundResource(R.drawable.interact_permission_disable_bg);
                mStorageIcon.setImageResource(R.drawable.interact_pic_gray);
                mStorageText.setTextColor(Color.parseColor("#333333"));
                mStorageResult.setImageResource(R.drawable.interact_permission_disable);
            }
        }

        /**
         * Step 1 hides both buttons and the divider, so the only action is pressing the mic. Steps
         * 2 and 3 show both buttons, and step 4 keeps only the relabelled left button.
         */
        private void updateButtons() {
            if (currentStep == 1) {
                mDivider.setVisibility(View.GONE);
                mLeftBtn.setVisibility(View.GONE);
                mRightBtn.setVisibility(View.GONE);
            } else if (currentStep == 2 || currentStep == 3) {
                mDivider.setVisibility(View.VISIBLE);
                mLeftBtn.setVisibility(View.VISIBLE);
                mRightBtn.setVisibility(View.VISIBLE);
            } else {
                mDivider.setVisibility(View.VISIBLE);
                mLeftBtn.setVisibility(View.VISIBLE);
                mRightBtn.setVisibility(View.GONE);
                mLeftBtn.setText("完成检测");
            }
        }

        /**
         * Step 1 resets the panel for a new attempt. Steps 2 and 3 replace the looping animation
         * with the success or failure one and hide the speak controls; step 3 also shows the
         * settings link that returns to step 1.
         */
        private void updateMicViews() {
            if (currentStep == 1) {
                mMicStatus.setVisibility(View.GONE);
                mIvMicReadyToCheck.setVisibility(View.VISIBLE);
                mMicTipIcon.setVisibility(View.GONE);
                mMicTipText.setText("请按住麦克风说话\n以便开始测试");
                mMicPermissionSetting.setVisibility(View.GONE);
                mIvSpeak.setVisibility(View.VISIBLE);
                mTvSpeak.setVisibility(View.VISIBLE);
            } else if (currentStep == 2) {
                playLottie(mMicStatus, "live_experience/mic_check_success/", R.raw.mic_check_success);
                mMicTipIcon.setVisibility(View.VISIBLE);
                mMicTipIcon.setImageResource(R.drawable.mic_check_ok);
                mMicTipText.setText("系统成功检测到声音输入");
                mMicPermissionSetting.setVisibility(View.GONE);
                mIvSpeak.setVisibility(View.GONE);
                mTvSpeak.setVisibility(View.GONE);
            } else if (currentStep == 3) {
                playLottie(mMicStatus, "live_experience/mic_check_failed/", R.raw.mic_check_failed);
                mMicTipIcon.setVisibility(View.VISIBLE);
                mMicTipIcon.setImageResource(R.drawable.interact_permission_disable);
                mMicTipText.setText("未检测到声音，请");
                mMicPermissionSetting.setVisibility(View.VISIBLE);
                mIvSpeak.setVisibility(View.GONE);
                mTvSpeak.setVisibility(View.GONE);
            }
        }

        /**
         * The assets folder is set before the animation, so image assets the animation references
         * load from that folder. Then playback starts.
         */
        private void playLottie(LottieAnimationView lottieAnimationView, String folder, int resId) {
            lottieAnimationView.setImageAssetsFolder(folder);
            lottieAnimationView.setAnimation(resId);
            lottieAnimationView.playAnimation();
        }
    }

}
