/*
 * Shared full-screen, non-cancelable update prompt obtained through getInstance, which keeps one
 * instance per context and refreshes the static text before returning it. onCreate sizes the
 * window to the display, shows the current text and wires the button. The button reports a click
 * join point to ActionClickAspect, then opens AppUpdatingDialog. show and dismiss maintain an
 * isShowing flag, so repeated show calls on the same instance display it only once.
 */
package com.galvevio.course.module.main.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.R;
import com.galvevio.course.statistic.aspect.ActionClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AppUpdateDialogForAPI extends SafeShowDialog {

    private static JoinPoint.StaticPart btnClickJp = null;

    /**
     * Context and text are static, so they are shared by every instance. getInstance compares
     * against sContext to decide whether to reuse the cached instance.
     */
    private static Context sContext;
    private static String content;
    private boolean isShowing = false;

    private static AppUpdateDialogForAPI sInstance;

    static {
        initJoinPoints();
    }

    // join point of the update button's onClick, reported to the click statistics
    private static void initJoinPoints() {
        Factory factory = new Factory("AppUpdateDialogForAPI.java", AppUpdateDialogForAPI.class);
        btnClickJp = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.galvevio.course.module.main.dialog.AppUpdateDialogForAPI$1",
                        "android.view.View", "v", "", "void"), 63);
    }

    private AppUpdateDialogForAPI(@NonNull Context context, String content) {
        super(context, R.style.dialog_custom);
        sContext = context;
        // content is static, so this assignment through this also changes the value seen by any
        // other instance.
        this.content = content;
    }

    /**
     * With activity A, the first call builds an instance. A second call with A and new text
     * returns that same instance with the static text replaced. A call with activity B clears the
     * cache and builds a new instance for B.
     */
    public static AppUpdateDialogForAPI getInstance(@NonNull Context context, String content) {
        if (sContext != context) {
            synchronized (AppUpdateDialogForAPI.class) {
                sInstance = null;
            }
        }
        sContext = context;
        AppUpdateDialogForAPI.content = content;
        if (sInstance == null) {
            synchronized (AppUpdateDialogForAPI.class) {
                if (sInstance == null) {
                    sInstance = new AppUpdateDialogForAPI(context, content);
                }
            }
        }
        return sInstance;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_update_dialog_for_api);
        // 设置全屏
        Display display = ((Activity) sContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = display.getWidth();
        layoutParams.height = display.getHeight();
        getWindow().setAttributes(layoutParams);
        setCancelable(false);
        // The join point uses the anonymous listener as both its this and its target. An exception
        // from the aspect stops the updating dialog from opening.
        findViewById(R.id.tvBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinPoint point = Factory.makeJP(btnClickJp, this, this, v);
                try {
                    ActionClickAspect.aspectOf().onClickFromDialog(point, v);
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
                new AppUpdatingDialog(sContext).show();
            }
        });
        // content is read here, when the dialog is created; an empty or null value keeps the
        // layout's own text.
        if (!TextUtils.isEmpty(content)) {
            ((TextView) findViewById(R.id.tvContent)).setText(content);
        }
    }

    @Override
    public void show() {
        // The flag is checked again inside the lock, so two calls racing past the first check
        // still show the dialog only once.
        if (!isShowing) {
            synchronized (AppUpdateDialogForAPI.class) {
                if (!isShowing) {
                    super.show();
                    isShowing = true;
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // Clearing the flag after dismissing lets the same instance be shown again.
        super.dismiss();
        isShowing = false;

    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
