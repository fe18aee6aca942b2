/*
 * Base for dialogs that belong to a group type. show() registers the dialog with the DialogManager
 * singleton under its group class, reports a show event to the dialog aspect, then shows it.
 * dismiss() reports the dismissal, stops any pending auto-dismiss timer and closes the dialog.
 * Both act only while the context is an Activity that is not finishing, and they report failures
 * rather than rethrow them. showForDuration() starts a Timer whose task posts dismiss() back to
 * the main thread. Helper methods set the window up for fullscreen, display cutouts and
 * transparent system bars.
 */
package com.zy.course.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.aspect.ActionDialogAspect;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.module.live.repository.TempRepository;

import java.lang.reflect.ParameterizedType;
import java.util.Timer;
import java.util.TimerTask;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * T is the dialog's group; getGroupClass() reads it back from the subclass's generic superclass at
 * runtime.
 */
public abstract class BaseDialog<T extends DialogGroup> extends Dialog {
    protected Context context;
    protected BaseDialog.DismissTimerTask dismissTask;
    protected Timer dismissTimer;

    public BaseDialog(@NonNull Context context) {
        this(context, R.style.dialog_custom);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void show() {
        // For a finishing Activity, show() does nothing at all: nothing is registered, recorded or
        // shown.
        if(context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            try {
                // Registration comes before super.show(), so the dialog stays listed in its group
                // even if showing then throws. The Throwable is reported and not rethrown.
                DialogManager.getInstance().register(getGroupClass(), this);

                recordDialogShow(this);

                super.show();
            }catch(Throwable throwable){
                ExceptionUtil.report(throwable);
            }
        }
    }

    @Override
    public void dismiss() {
        // The isShowing() check means a second dismiss, such as the timer firing after a manual
        // close, records no second event.
        if(context != null && context instanceof Activity && !((Activity) context).isFinishing() && isShowing()) {
            try {
                recordDialogDismiss(this);

                // Cancelling here keeps a pending DismissTimerTask from firing later on a dialog
                // that was closed by hand.
                cancelDismissTimer();

                super.dismiss();
            }catch(Exception e){
                ExceptionUtil.report(e);
            }
        }
    }

    /**
     * 展示一段时间后自动关闭弹窗
     *
     * @param delayMillis 要展示的时间毫秒数
     */
    public void showForDuration(long delayMillis) {
        try {
            // The timer starts before show(). If show() is skipped, the task still fires later,
            // and its dismiss() does nothing because isShowing() is false.
            startDismissTimer(delayMillis);

            show();
        } catch (Exception exception) {
            // Exceptions from starting the timer or showing are reported, not rethrown. The plan
            // id falls back to "" when none is stored.
            SszStatisticsManager.ErrorReport()
                    .System()
                    .setEventName("error_oom_dialog_timer")
                    .setErrorMessage(exception.toString())
                    .setClazzPlanId(TempRepository.clazzPlanId != null ? TempRepository.clazzPlanId : "")
                    .record();
        }
    }

    /**
     * Takes the first type argument of the runtime class's direct superclass. For example, X
     * extends BaseDialog<DialogGroup.Live> yields DialogGroup.Live. When that superclass is not
     * parameterized, as with BaseFloatingDialog's raw BaseDialog, the cast throws and DialogGroup
     * itself is returned.
     */
    protected Class<T> getGroupClass() {
        Class<T> groupClass;
        try {
            groupClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        } catch (Exception e) {
            groupClass = (Class<T>) DialogGroup.class;
        }

        return groupClass;
    }

    /**
     * Builds the dialog's layout; subclasses that have one override this.
     */
    protected void setupLayout() {
    }

    /**
     * Each call creates a new Timer with its own thread, and the task runs once after delayMillis.
     */
    protected void startDismissTimer(long delayMillis) {
        dismissTimer = new Timer();
        dismissTask = new DismissTimerTask();
        dismissTimer.schedule(dismissTask, delayMillis);
    }

    protected void cancelDismissTimer() {
        // Both the Timer and its task are cancelled and their fields cleared, so calling this
        // again, or with no timer started, is a no-op.
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }

        if (dismissTask != null) {
            dismissTask.cancel();
            dismissTask = null;
        }
    }

    /**
     * 全屏显示，隐藏状态栏
     */
    protected void hideStatusBar() {
        // 安卓4.4以下不作处理
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;

        // Passing FLAG_FULLSCREEN as both value and mask sets only that bit and leaves the other
        // window flags as they were.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 开启刘海屏模式，使用刘海区域空间
     */
    protected void enableCutoutMode() {
        // 刘海屏相关API仅在安卓9.0及以上可用
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // SHORT_EDGES lets the window extend into the cutout along the short screen edges. The
        // visibility flags below then let content lay out beneath the status bar.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(lp);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 设置透明状态栏和导航栏
     */
    protected void setTransparentSystemBars() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 安卓5.0以下通过Window的半透明Flag实现
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }else {
            Window window = getWindow();
            // On 5.0 and later the window draws the bar backgrounds itself and colours them
            // transparent, while the layout flags let content sit under them.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /***** 数据埋点 相关 *****/
    private static JoinPoint.StaticPart dialogShowPart;
    private static JoinPoint.StaticPart dialogDismissPart;

    static {
        // The static parts are built once, at class load, before any show or dismiss can use them.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BaseDialog.java", BaseDialog.class);
        dialogShowPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "statisticsDialogShow", "com.zy.course.ui.dialog.BaseDialog", "android.app.Dialog", "dialog", "", "void"), 168);
        dialogDismissPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "statisticsDialogDismiss", "com.zy.course.ui.dialog.BaseDialog", "android.app.Dialog", "dialog", "", "void"), 172);
    }

    /**
     * 记录弹窗展示事件
     */
    protected void recordDialogShow(Dialog dialog) throws Throwable {
        // Builds a join point for this call and passes it, with the dialog, to the show handler of
        // the aspect singleton. Anything thrown reaches show(), which reports it.
        JoinPoint point = Factory.makeJP(dialogShowPart, this, this, dialog);
        ActionDialogAspect.aspectOf().onDialogShow(point, dialog);
    }

    /**
     * 记录弹窗关闭事件
     */
    protected void recordDialogDismiss(Dialog dialog) {
        try {
            JoinPoint point = Factory.makeJP(dialogDismissPart, this, this, dialog);
            // A Throwable from the aspect leaves unchecked through rethrow. Then dismiss() reports
            // it, and neither the timer cancel nor super.dismiss() runs.
            ActionDialogAspect.aspectOf().onPageExit(point, dialog);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 不声明受检异常地重新抛出
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // The RuntimeException return type only lets callers write "throw rethrow(t)"; the method
        // always throws the original Throwable before returning.
        throw (E) thrown;
    }

    class DismissTimerTask extends TimerTask {

        @Override
        public void run() {
            // TimerTask.run executes on the Timer's background thread, so dismiss() is posted to
            // the main looper to run on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }
}
