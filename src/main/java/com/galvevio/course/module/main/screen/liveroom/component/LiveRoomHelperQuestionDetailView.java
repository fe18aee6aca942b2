/*
 * Shows one troubleshooting entry from a live-room helper list: a description, a solution text,
 * and one action button whose label and behaviour are chosen by matching the entry's title against
 * fixed strings. Three title groups each get an action: resetting keyboard resources through
 * KeyboardUpdateUtil, restarting the app after a delay, or stopping log capture and uploading it.
 * Any other title hides the button. The reset callbacks are posted to the main looper before they
 * touch the button or show a toast, and the registered listener is told the bean after a log
 * upload succeeds.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.common.component.CustomButton;
import com.galvevio.common.utils.RestartUtil;
import com.galvevio.course.R;
import com.galvevio.course.service.net.bean.LiveRoomHelperBean;
import com.galvevio.course.utils.H5UpdateUtil;
import com.galvevio.course.utils.KeyboardUpdateUtil;
import com.zy.course.manager.HandlerManager;
import com.zy.mvvm.function.logcat.LogcatHelper;
import com.zy.mvvm.utils.ToastUtil;

/**
 * 直播间助手题目详情界面
 */
public class LiveRoomHelperQuestionDetailView extends FrameLayout {

    /**
     * Filled by initComponent from the inflated layout. This one shows the bean's presentation
     * text.
     */
    private TextView text_Presentation;
    private TextView text_Solution;
    /**
     * One button is reused for every action, and each setData call rewrites its label, visibility
     * and click listener, so the last bound bean decides what a tap does.
     */
    private CustomButton update_keyboard;
    /**
     * Holds the single receiver of the bean after a successful log upload. It stays null until
     * setOnLookMoreInfoBtnClickListener is called.
     */
    private LiveRoomHelperQuestionDetailView.OnLookMoreInfoBtnClick listener;

    public LiveRoomHelperQuestionDetailView(@NonNull Context context) {
        super(context);
        initComponent();
    }

    public LiveRoomHelperQuestionDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LiveRoomHelperQuestionDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflating with a null parent drops the root's own layout attributes, so addView gives it
     * default FrameLayout params as the only child.
     */
    private void initComponent(){
        ViewGroup root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_liveroom_helper_desc,null);
        text_Presentation = root.findViewById(R.id.text_Presentation);
        text_Solution = root.findViewById(R.id.text_Solution);
        update_keyboard = root.findViewById(R.id.update_keyboard);
        addView(root);
    }

    /**
     * Titles are compared with exact equals against literal strings, so any change in wording
     * falls through to the branch that hides the button. getTitle must not return null.
     */
    public void setData(LiveRoomHelperBean bean){
        text_Presentation.setText(bean.getPresentation());
        text_Solution.setText(bean.getSolution());
        if (bean.getTitle().equals("测评题的键盘空白/布局错乱")) {
            update_keyboard.setText("重置键盘资源");
            update_keyboard.setVisibility(VISIBLE);
            update_keyboard.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the button and greying it out blocks repeat taps until one of the
                    // update callbacks enables it again.
                    update_keyboard.setEnabled(false);
                    update_keyboard.setText("正在重置...");
                    update_keyboard.setSolidColor(Color.parseColor("#D5DCDE"));
                    KeyboardUpdateUtil.getInstance().checkUpdateWithMode(LiveRoomHelperQuestionDetailView.this.getContext(), new H5UpdateUtil.Listener() {
                        @Override
                        public void onUpdateSuccess() {
                            super.onUpdateSuccess();
                            // The success callback hands its view work to the main looper,
                            // whatever thread delivers it.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Restores the idle label so another reset can be started.
                                    update_keyboard.setEnabled(true);
                                    update_keyboard.setText("重置键盘资源");
                                    ToastUtil.Temp.make(LiveRoomHelperQuestionDetailView.this.getContext(),"键盘资源重置成功！",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onUpdateError(Throwable throwable) {
                            super.onUpdateError(throwable);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // The failure path restores the button the same way, so either
                                    // outcome leaves it usable again.
                                    update_keyboard.setEnabled(true);
                                    update_keyboard.setText("重置键盘资源");
                                    ToastUtil.Temp.make(LiveRoomHelperQuestionDetailView.this.getContext(),"键盘资源重置失败！",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            });
        } else if (bean.getTitle().equals("画面黑屏，但声音正常")||bean.getTitle().equals("没有声音，但画面正常")) {
            update_keyboard.setVisibility(VISIBLE);
            update_keyboard.setText("重启应用");
            update_keyboard.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast is shown first, then the restart is requested with a 500 ms delay.
                    if (getContext() != null){
                        ToastUtil.Temp.make(getContext(), "正在重启应用！", Toast.LENGTH_SHORT).show();
                        //延迟重启应用
                        RestartUtil.restart(getContext(),500L);
                    }
                }
            });
        } else if (bean.getTitle().equals("日志上传") || bean.getTitle().equals("上传日志")) {
            // Two spellings of the title lead to the same upload action.
            update_keyboard.setVisibility(VISIBLE);
            update_keyboard.setText("上传");
            update_keyboard.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = getContext();
                    if (context != null) {
                        // Logging stops for the upload and is started again afterwards. Only on
                        // success is the listener notified.
                        LogcatHelper.getInstance().stopAndUpload("liveroom end log", new LogcatHelper.LogUpdateCallback() {
                            @Override
                            public void onSuccess() {
                                // Logging restarts before the toast and listener work is posted,
                                // so capture resumes even before that work runs.
                                LogcatHelper.getInstance().startLogging();
                                HandlerManager.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(LiveRoomHelperQuestionDetailView.this.getContext(), "上传成功，方便技术小哥哥分析与定位");
                                        listener.onBtnClick(bean);
                                    }
                                });
                            }

                            @Override
                            public void onError() {
                                // On failure logging only resumes and no toast is shown.
                                LogcatHelper.getInstance().startLogging();
                            }
                        });
                    }
                }
            });
        } else {
            // The click listener from an earlier bean stays attached, but a GONE button cannot be
            // tapped.
            update_keyboard.setVisibility(GONE);
        }
    }

    /**
     * Keeps one listener, and a later call replaces it.
     */
    public void setOnLookMoreInfoBtnClickListener(LiveRoomHelperQuestionDetailView.OnLookMoreInfoBtnClick listener) {
        this.listener = listener;
    }

    /**
     * Called with the bean whose log upload succeeded.
     */
    public interface OnLookMoreInfoBtnClick{
        void onBtnClick(LiveRoomHelperBean liveRoomHelperBean);
    }

}
