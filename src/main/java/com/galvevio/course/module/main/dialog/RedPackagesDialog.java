/*
 * Shows a coin red packet from a teacher. onShowData fills in the avatar, name and message and
 * starts a per-second countdown that dismisses the dialog at zero. Tapping the open button stops
 * the countdown, spins the button in a loop and requests the packet over the network. The reply is
 * parked in resultCargo, and the spin's repeat callback polls that field. The result is therefore
 * shown only at the end of a full turn: the callback stops the spin, raises the cover and feeds
 * the cargo to receiveCommand with command 1155. A network error, or any failure code other than
 * 6002, resets the button for a retry.
 */
package com.galvevio.course.module.main.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BaseDialog;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.helper.FrescoHelper;
import com.galvevio.course.module.chat.message.custom.CoinRedPacketsCreateElem;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.RedPacketsCoinBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.sound.SoundService;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;

public class RedPackagesDialog extends BaseDialog {

    @BindView(R.id.iv_openPackets)
    public ImageView iv_openPackets;  // 开就按钮
    @BindView(R.id.tv_PacketsText)
    public TextView tv_PacketsText;// 礼物留言
    @BindView(R.id.tv_TeacherName)
    public TextView tv_TeacherName;// 老师名字
    @BindView(R.id.iv_avater)
    public SimpleDraweeView iv_avater; //老师头像
    @BindView(R.id.top_cover)
    public ImageView top_cover; //盖子
    @BindView(R.id.close_btn)
    public ImageView close_btn;// 关闭按钮
    @BindView(R.id.time_duration)
    public TextView time_duration;// 时间倒计时
    @BindView(R.id.CoinNum)
    public TextView CoinNum; // 红包金币数
    @BindView(R.id.iv_no_coin)
    public ImageView iv_no_coin;

    /**
     * Null until the network reply arrives. Key 4 holds the coin bean on success and key 8 holds
     * the message when the packet is already gone. The spin listeners act only once it is set.
     */
    private Cargo resultCargo;

    private Timer countdownTimer;
    private TimerTask countdownTask;
    private long durationSeconds;
    /**
     * Built lazily by startOpenAnimation and set back to null by resetOpenButton, so each new tap
     * gets a fresh animation.
     */
    private MyAnimation openAnimation;

    public RedPackagesDialog(@NonNull Context context) {
        super(context);
        initWindow();
    }

    /**
     * requestWindowFeature has to come before setContentView, and ButterKnife.bind has to come
     * after it, because the bound fields are looked up in that layout. The close button listener
     * relies on that binding being done.
     */
    private void initWindow() {
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        getWindow().setWindowAnimations(R.style.DialogAnim);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_red_packets);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Any dismissal, whether by the close button, the countdown or anything else, stops all
        // SoundService playback.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SoundService.getInstance(LiveApplicationLike.application).stopAll();
            }
        });


    }

    @Override
    public boolean receiveCommand(int command, IContainer data, IContainer extraData) {
        // Command 1155 comes back here from the spin's repeat callback with resultCargo as data.
        // Key 4 carries the coin bean and key 8 the sold-out case from failure code 6002.
        if (command == 1155) {
            if (data != null && data.containsKey(4)) {
                RedPacketsCoinBean redPacketsCoinBean = (RedPacketsCoinBean) data.get(4);
                // A coin count of zero, or a bean with no data, is shown as sold out, the same as
                // key 8.
                if (redPacketsCoinBean.getData() != null && redPacketsCoinBean.getData().getCoin_num() != 0) {
                    String str = String.format("%s金币", redPacketsCoinBean.getData().getCoin_num());
                    SpannableString spannableString = new SpannableString(str);
                    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(40, true);
                    // Only the number before 金 is enlarged to 40 dp. For a count of 25 the text is
                    // 25金币 and the span covers indices 0 to 2.
                    spannableString.setSpan(absoluteSizeSpan, 0, str.indexOf("金"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    CoinNum.setText(spannableString);
                    CoinNum.setVisibility(View.VISIBLE);

                    resultCargo = Cargo.create();
                    resultCargo.put(131, redPacketsCoinBean.getData().getCoin_num());
                    resultCargo.release();
                }else {
                    tv_PacketsText.setText("手慢了，抢光了");
                    iv_no_coin.setVisibility(View.VISIBLE);
                }
            }else if (data!=null&&data.containsKey(8)){
                tv_PacketsText.setText("手慢了，抢光了");
                iv_no_coin.setVisibility(View.VISIBLE);
            }
        }
        return super.receiveCommand(command, data, extraData);
    }

    /**
     * Does nothing if an animation object already exists, so repeated calls during one spin do not
     * restart it. A repeat count of -1 loops the spin until resetOpenButton cancels it.
     */
    private void startOpenAnimation() {
        if (openAnimation == null) {
            openAnimation = new MyAnimation();
            openAnimation.setDuration(1000);
            openAnimation.setRepeatCount(-1);
            openAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                // Checked once per full turn. When the reply has arrived, the spin is stopped and
                // the result rendered; until then the button keeps turning.
                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (resultCargo != null) {
                        resetOpenButton();
                        receiveCommand(1155, resultCargo, null);
                    }
                }

                // With a result held, the button is hidden and the cover slides away to reveal the
                // coin count or the sold-out image.
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (resultCargo != null) {
                        iv_openPackets.setVisibility(View.GONE);
                        slideUpCover(top_cover);
                    }
                }
            });
            if (openAnimation != null) {
                iv_openPackets.startAnimation(openAnimation);
            } else {
                iv_openPackets.setAnimation(openAnimation);
                iv_openPackets.startAnimation(openAnimation);
            }
        }
    }

    /**
     * Moves the view up by animating its top margin from 0 down to minus the pixel size of 190 dp
     * over 600 ms. The view must sit in a RelativeLayout, or the layout params cast fails.
     */
    private void slideUpCover(final View view) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, -ScreenUtil.dpToPx(getContext(), 190));
        valueAnimator.setDuration(600);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams.topMargin = animatedValue;
                view.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onShowData(@Nullable IContainer data, @Nullable IContainer extraData) {
        if (data != null) { // 数据处理
            if (data.containsKey(4)) {
                CoinRedPacketsCreateElem elem = (CoinRedPacketsCreateElem) data.get(4);

                iv_avater.setHierarchy(FrescoHelper.getDefaultAvatarHierarchy(getContext()));
                iv_avater.setImageURI(elem.getmTeacherAvatarUrl());
                tv_TeacherName.setText(elem.getmTeacherName());
                tv_PacketsText.setText(elem.getMessage());
                durationSeconds = elem.getDuration();
                time_duration.setText(String.format("(%ss)", durationSeconds));
                startCountdown();
                top_cover.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                iv_openPackets.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                iv_openPackets.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Disabling the button first blocks a second tap, and so a second request,
                        // while one is in flight. Only resetOpenButton enables it again.
                        iv_openPackets.setEnabled(false);
                        startOpenAnimation();
                        stopCountdown();
                        SoundService.getInstance(LiveApplicationLike.application).play(R.raw.coin_open);
                        requestRedPacket(elem.getRed_packet_id());

                    }
                });

            }
        }
    }

    /**
     * The request runs on the thread-pool scheduler and its callbacks run on the main thread.
     * resultCargo is therefore written on the same thread the spin listeners read it from.
     */
    private void requestRedPacket(int id) {
        NetService.getInstance().getBusinessService().getRedPacketCoin(String.valueOf(id))
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        saveCoinBean((RedPacketsCoinBean) resultBean);
                    }

                    protected void saveCoinBean(@NonNull RedPacketsCoinBean resultBean) {

                        resultCargo = Cargo.create();
                        resultCargo.put(4, resultBean);
                    }

                    // Code 6002 is the already-taken case: the message is kept under key 8, and
                    // the spin shows sold out at its next turn. Any other code shows the server
                    // message and restores the button so the user can retry.
                    @Override
                    protected void onFail(int code, String msg) {
                        // 红包已抢完
                        if (code == 6002) {
                            resultCargo = Cargo.create();
                            resultCargo.put(8, msg);
                        } else {
                            ToastUtil.Temp.make(getContext(), msg, Toast.LENGTH_SHORT).show();
                            resetOpenButton();
                            iv_openPackets.setVisibility(View.VISIBLE);
                        }


                    }

                    // A transport error also stops the spin and restores the button for a retry,
                    // with a generic network toast.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.Temp.make(getContext(), "当前网络异常，请检查", Toast.LENGTH_SHORT).show();
                        resetOpenButton();
                        iv_openPackets.setVisibility(View.VISIBLE);
                    }
                });
    }


    /**
     * Can be called more than once, because each part is cancelled only if present and then
     * nulled. It runs both on tap and on dismiss, and it blanks the label.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        time_duration.setText("");
    }

    /**
     * Besides stopping the spin, discarding openAnimation is what lets startOpenAnimation build
     * and start a new one on the next tap.
     */
    private void resetOpenButton() {
        iv_openPackets.clearAnimation();
        iv_openPackets.setEnabled(true);
        if (openAnimation != null) {
            openAnimation.cancel();
            openAnimation.reset();
            openAnimation = null;
        }
    }

    /**
     * The first tick runs at once, with a 1 s period. For a duration of 3, the label reads (2s),
     * (1s) and (0s) at 0, 1 and 2 seconds, and the dialog is dismissed on that third tick. The
     * decrement and the zero check run on the timer thread; only the label update is posted to the
     * main looper.
     */
    private void startCountdown() {
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                durationSeconds--;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        time_duration.setText(String.format("(%ss)", durationSeconds));
                    }
                });

                if (durationSeconds == 0) {
                    // 倒计时结束，关闭弹窗
                    dismiss();
                }
            }
        };
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Stops the timer so that no tick runs after the dialog is gone.
     */
    @Override
    protected void onDismissData(@Nullable IContainer data, @Nullable IContainer extraData) {
        stopCountdown();
    }


    /**
     * Spins a view one full turn about its vertical axis per cycle, slowing towards the end of
     * each turn. initialize sets the duration to 1200 ms, replacing any duration set before the
     * animation starts.
     */
    public static class MyAnimation extends Animation {
        Camera camera = new Camera();

        int centerX;
        int centerY;

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            centerX = width / 2;
            centerY = height / 2;
            this.setDuration(1200);
            setInterpolator(new DecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final Matrix matrix = t.getMatrix();

            camera.save();
            camera.rotateY(360 * interpolatedTime);
            camera.getMatrix(matrix);
            // Camera rotates about the origin. The matrix therefore moves the view's centre to the
            // origin before the rotation and back after it, so the view turns around its own
            // centre.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
            camera.restore();
        }
    }

}
