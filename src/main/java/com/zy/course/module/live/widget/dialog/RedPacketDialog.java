/*
 * Shows a full-screen red packet dialog for a live class, filling the teacher's avatar, name and
 * message from a CoinRedPacketsCreateElem. It counts the packet's duration down once per second
 * and closes itself at zero. When joining is allowed, tapping the open button stops the countdown,
 * spins the button, plays a sound and requests the packet. The network callback stores the outcome
 * in the shared cargo field, and the spin's next repeat reads it to show the coins won or a
 * sold-out state, then ends the spin and slides the top cover up. Outcomes reach the caller
 * through OnReceiveCoinListener.
 */
package com.zy.course.module.live.widget.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.helper.FrescoHelper;
import com.galvevio.course.module.chat.message.custom.CoinRedPacketsCreateElem;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.RedPacketsCoinBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.sound.SoundService;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;

public class RedPacketDialog extends BaseDialog<DialogGroup.Live> {

    @BindView(R.id.top_cover) public ImageView top_cover;
    @BindView(R.id.iv_openPackets) public ImageView iv_openPackets;
    @BindView(R.id.CoinNum) public TextView CoinNum;
    @BindView(R.id.tv_TeacherName) public TextView tv_TeacherName;
    @BindView(R.id.tv_PacketsText) public TextView tv_PacketsText;
    @BindView(R.id.time_duration) public TextView time_duration;
    @BindView(R.id.iv_avater) public SimpleDraweeView iv_avater;
    @BindView(R.id.close_btn) public ImageView close_btn;
    @BindView(R.id.iv_no_coin) public ImageView iv_no_coin;
    /**
     * The timer and its task exist only while the countdown runs; stopCountdown cancels and nulls
     * both, so calling it again does nothing more than clear the text.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Non-null from the first open tap until resetOpenState runs; startOpenAnimation builds and
     * starts a spin only while this is null, so repeated taps cannot stack spins.
     */
    private MyAnimation openAnimation;
    private OnReceiveCoinListener coinListener;
    /**
     * Outcome of the packet request, written by the network callback: key 4 carries the response
     * bean, key 8 the failure message for code 6002. While it is null the request is still pending
     * and the spin keeps repeating.
     */
    private Cargo cargo;

    /**
     * Seconds left before the dialog closes itself, seeded from the packet's duration and only
     * changed on the main thread.
     */
    private long remainingSeconds;

    /**
     * 展示红包弹窗
     * @param context context
     * @param coinBean info
     * @param listener listener
     */
    public RedPacketDialog(@NonNull Context context, CoinRedPacketsCreateElem coinBean,OnReceiveCoinListener listener) {
        // requestWindowFeature has to come before setContentView, and ButterKnife.bind after it so
        // the bound views exist; setLayout with MATCH_PARENT stretches the window over the whole
        // screen.
        super(context);
        this.coinListener = listener;
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        getWindow().setWindowAnimations(R.style.DialogAnim);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_red_packets);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); //这行代码是平铺全屏的关键

        ButterKnife.bind(this);
        iv_avater.setHierarchy(FrescoHelper.getDefaultAvatarHierarchy(getContext()));
        iv_avater.setImageURI(coinBean.getmTeacherAvatarUrl());
        tv_TeacherName.setText(coinBean.getmTeacherName());
        tv_PacketsText.setText(coinBean.getMessage());
        remainingSeconds = coinBean.getDuration();
        // With a duration of 10 this shows "(10s)"; the first countdown tick is scheduled with no
        // delay, so it turns into "(9s)" almost at once.
        time_duration.setText(String.format("(%ss)",remainingSeconds));
        startCountdown();

        top_cover.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        iv_openPackets.setLayerType(View.LAYER_TYPE_HARDWARE,null);

        iv_openPackets.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A can_join of 1 starts the grab, and the button is disabled first so a second
                // tap cannot send another request while the spin runs. Any other value leaves the
                // dialog as it is and passes it to onDialogReady.
                if(coinBean.getCan_join()==1){
                    iv_openPackets.setEnabled(false);
                    startOpenAnimation();
                    stopCountdown();
                    SoundService.getInstance(LiveApplicationLike.application).play(R.raw.coin_open);
                    requestRedPacket(coinBean.getRed_packet_id());
                }else{
                    if (coinListener != null)
                        coinListener.onDialogReady(RedPacketDialog.this);
                }
            }
        });
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        // However the dialog closes, whether by the close button, by the countdown reaching zero
        // or otherwise, SoundService is told to stop all playback, including the opening sound.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                SoundService.getInstance(LiveApplicationLike.application).stopAll();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopCountdown();
    }

    /**
     * 打开红包动画
     */
    private void startOpenAnimation() {
        if(openAnimation==null){
            openAnimation = new MyAnimation();
            openAnimation.setDuration(1000);
            // The spin repeats indefinitely, and each repeat checks cargo; only resetOpenState
            // ends it, once a result or a 6002 refusal has been stored.
            openAnimation.setRepeatCount(Animation.INFINITE);//设置循环播放
            openAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // If the spin ends while cargo is still null, as after a failed request, the
                    // button stays for another tap. With a result stored, the button is hidden and
                    // the cover slides away to reveal the result.
                    if(cargo==null){

                    }else{
                        iv_openPackets.setVisibility(View.GONE);//隐藏打开按钮
                        //动画
                        moveCoverUp(top_cover);

                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {//循环播放时停止动画，刷新UI
                    // With cargo null the request is still pending and the spin simply goes round
                    // again. Once cargo is set, resetOpenState clears and cancels the spin, which
                    // fires onAnimationEnd above, and the outcome is then drawn.
                    if(cargo==null){

                    }else{
                        resetOpenState();//先停止动画
                        if (cargo.containsKey(4)) {
                            RedPacketsCoinBean data = (RedPacketsCoinBean) cargo.get(4);
                            // A null data block and a coin count of 0 both get the same sold-out
                            // display.
                            if(data.getData()==null|| data.getData().getCoin_num() ==0){//没抢到
                                tv_PacketsText.setText("手慢了，抢光了");
                                iv_no_coin.setVisibility(View.VISIBLE);
                            }else{//抢到了
                                //金币数量
                                String coinNum = String.format("%s金币",data.getData().getCoin_num());
                                SpannableString spannableString = new SpannableString(coinNum);
                                AbsoluteSizeSpan textSpan = new AbsoluteSizeSpan(40,true);
                                // Only the number is enlarged to 40 dp. For 25 coins the text is
                                // "25金币"; indexOf("金") returns 2, so the span covers "25".
                                spannableString.setSpan(textSpan,0,coinNum.indexOf("金"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//对指定字符段设置字号
                                CoinNum.setText(spannableString);
                                CoinNum.setVisibility(View.VISIBLE);
                                //数据回调
                                if (coinListener != null)
                                    coinListener.onCoinReceived(data.getData().getCoin_num());
                            }
                        }else if(cargo.containsKey(8)){
                            // A 6002 refusal, stored under key 8, gets the same sold-out display
                            // as a zero count.
                            tv_PacketsText.setText("手慢了，抢光了");
                            iv_no_coin.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            if(openAnimation!=null){
                iv_openPackets.startAnimation(openAnimation);
            }else{
                iv_openPackets.setAnimation(openAnimation);
                iv_openPackets.startAnimation(openAnimation);
            }
        }

    }

    private void moveCoverUp(View view) {
        // 设置动画：从顶部到屏幕顶部（Y轴方向）
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, -ScreenUtil.dpToPx(getContext(),190.0F));
        valueAnimator.setDuration(600); // 动画时长600毫秒

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams.topMargin = value; // 方向向上
                view.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    /**
     * 抢红包
     * @param packetId id
     */
    private void requestRedPacket(int packetId) {
        // The request runs on the pool scheduler and its callbacks come back on the main thread,
        // so cargo is written on the same thread the spin's listener reads it on.
        NetService.getInstance().getBusinessService()
                .getRedPacketCoin(String.valueOf(packetId))
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean bean) {
                        storeCoinBean((RedPacketsCoinBean) bean);
                    }

                    /**
                     * 抢到红包时，保存数据信息
                     * @param bean info
                     */
                    protected void storeCoinBean(@NonNull RedPacketsCoinBean bean) {
                        cargo = Cargo.create();
                        cargo.put(4, bean);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        // Code 6002 is treated as an outcome: its message goes under key 8 and the
                        // next repeat shows sold out. Any other code shows the server message,
                        // ends the spin and brings the button back for a retry.
                        if(code==6002){
                            cargo = Cargo.create();
                            cargo.put(8, msg);
                        }else{
                            ToastUtil.Temp.make(RedPacketDialog.this.getContext(),msg,Toast.LENGTH_SHORT).show();
                            resetOpenState();
                            iv_openPackets.setVisibility(View.VISIBLE);
                        }
                    }
                    //网络异常
                    @Override
                    public void onError(Throwable throwable) {
                        // A transport error is handled like a non-6002 code, except that a fixed
                        // network message is shown instead of the server's.
                        super.onError(throwable);
                        ToastUtil.Temp.make(RedPacketDialog.this.getContext(),"当前网络异常，请检查",Toast.LENGTH_SHORT).show();
                        resetOpenState();
                        iv_openPackets.setVisibility(View.VISIBLE);
                    }
                });
    }

    /** --------------------倒计时--------------------------*/
    private void stopCountdown(){
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        if(timerTask!=null){
            timerTask.cancel();
            timerTask = null;
        }
        time_duration.setText("");
    }

    private void startCountdown(){
        timer = new Timer();
        // TimerTask runs on the timer's own thread, so each tick is posted to the main looper
        // before it touches remainingSeconds or the view.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // 使用主线程更新UI
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        remainingSeconds--;
                        time_duration.setText(String.format("(%ss)",remainingSeconds));
                        // The dialog closes when the count reaches exactly 0. A duration of 10
                        // gives ten ticks: the first right after scheduling, then one per second.
                        if(remainingSeconds==0){
                            dismiss();
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask,0,1000);
    }

    /** --------------------Animation--------------------------*/
    public static class MyAnimation extends Animation {

        /**
         * The Camera is reused across frames; save and restore around each frame keep one frame's
         * rotation from adding to the next.
         */
        Camera camera = new Camera();
        int pivotX;
        int pivotY;

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            //获取中心点坐标
            pivotX = width / 2;
            pivotY = height / 2;
            setDuration(1200);
            //设置插值器（控制动画的变化快慢）
            setInterpolator(new DecelerateInterpolator());
        }

        //系统自动调用
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Turns the view about the Y axis by 360 times the interpolated time, so at 0.5 it has
            // turned 180 degrees. The pre- and post-translations move the centre to the origin,
            // rotate there and move it back, so the turn is about the view's centre.
            Matrix matrix = transformation.getMatrix();
            //保存状态
            camera.save();
            //绕y轴旋转360度
            camera.rotateY(360 * interpolatedTime);
            camera.getMatrix(matrix);
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
            //恢复之前保存的状态
            camera.restore();
        }
    }

    /**
     * 红包弹窗回调
     */
    public static class OnReceiveCoinListener implements OnCoinListener {
        /**
         * Both callbacks have empty defaults, so a caller overrides only what it needs:
         * onCoinReceived gets the amount won, and onDialogReady gets a tap made while joining is
         * not allowed.
         */
        public void onCoinReceived(int coin) {

        }

        public void onDialogReady(RedPacketDialog dialog) {

        }
    }

    public interface OnCoinListener {
    }

    /**
     * Called after a result arrives and on every failure path. It stops and forgets the spin and
     * re-enables the button, and nulling openAnimation lets a later tap build a fresh MyAnimation.
     */
    private void resetOpenState() {
        iv_openPackets.clearAnimation();
        iv_openPackets.setEnabled(true);
        if (openAnimation != null) {
            openAnimation.cancel();
            openAnimation.reset();
            openAnimation = null;
        }
    }
}
