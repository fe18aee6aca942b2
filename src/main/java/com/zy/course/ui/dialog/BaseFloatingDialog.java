/*
 * A bottom-anchored floating bar with an info line and one button. It extends the raw BaseDialog,
 * so getGroupClass() falls back to DialogGroup. The constructor sets up a full-width, undimmed,
 * fullscreen window and binds both views. setButton attaches a debounced click that reports to the
 * click aspect, closes the dialog and then calls the given listener.
 */
package com.zy.course.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.aspect.ActionClickAspect;
import com.zy.course.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BaseFloatingDialog extends BaseDialog {
    private TextView infoView;
    private TextView buttonView;

    public BaseFloatingDialog(@NonNull Context context) {
        super(context);

        getWindow().setDimAmount(0f);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_floating);

        // WRAP_CONTENT height with BOTTOM gravity pins the bar to the bottom edge at its own
        // height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        hideStatusBar();

        // The views are bound in the constructor, so setInfoText and setButton work any time after
        // construction.
        infoView = findViewById(R.id.tv_info);
        buttonView = findViewById(R.id.tv_button);
    }

    /**
     * 设置底部展示文字
     */
    protected void setInfoText(String text) {
        infoView.setText(text);
    }

    /**
     * 设置按钮文字和点击事件
     */
    protected void setButton(String text, final View.OnClickListener clickListener) {
        buttonView.setText(text);
        buttonView.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                try {
                    ActionClickAspect.aspectOf().onDebounceClickFromDialog(Factory.makeJP(clickPart, this, this, view), view);

                    // dismiss() runs before the listener, so the dialog is already closing when
                    // the listener runs. A null listener just closes the dialog.
                    BaseFloatingDialog.this.dismiss();

                    if (clickListener != null) clickListener.onClick(view);
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }
        });
    }

    // 不声明受检异常地重新抛出
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    /***** 数据埋点 相关 *****/
    private static JoinPoint.StaticPart clickPart;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BaseFloatingDialog.java", BaseFloatingDialog.class);
        // The single static part describes onDebounceClick of the anonymous listener created in
        // setButton.
        clickPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDebounceClick", "com.zy.course.ui.dialog.BaseFloatingDialog$1", "android.view.View", "v", "", "void"), 47);
    }
}
