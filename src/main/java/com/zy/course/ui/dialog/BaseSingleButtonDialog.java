/*
 * Base for single-button dialogs. The constructor fixes an undimmed, untitled, full-screen window
 * with the single-button layout. initViews() binds the views, shows or hides the title, content
 * and tips according to their overridable getters, and reports each visibility change to the view
 * aspect. It also attaches a debounced click to the bottom button; the click reports to the click
 * aspect, then forwards to the listener stored by setOnButtonClickListener.
 */
package com.zy.course.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.aspect.ActionClickAspect;
import com.galvevio.course.statistic.aspect.ActionViewAspect;
import com.zy.course.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseSingleButtonDialog<T extends DialogGroup> extends BaseDialog<T> {
    protected TextView titleView;
    protected TextView contentView;
    protected TextView tipsView;
    protected TextView bottomButton;
    protected BaseSingleButtonDialog.OnButtonClickListener buttonClickListener;

    public BaseSingleButtonDialog(@NonNull Context context) {
        super(context);

        getWindow().setDimAmount(0f);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView, so this order is fixed.
        setContentView(R.layout.dialog_base_single_button);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Must run after the constructor's setContentView, since every view is found by id.
     */
    protected void initViews() {
        try {
            titleView = findViewById(R.id.tv_title);
            contentView = findViewById(R.id.tv_content);
            tipsView = findViewById(R.id.tv_tips);
            bottomButton = findViewById(R.id.btn_bottom);

            // A null or empty getter result hides the view; otherwise it is shown and given the
            // text.
            if (TextUtils.isEmpty(getTitleText())) {
                // The visibility change is reported to the view aspect first.
                ActionViewAspect.aspectOf().onBaseDialogViewShow(Factory.makeJP(titleHidePart, this, titleView, Conversions.intObject(View.GONE)), View.GONE);
                titleView.setVisibility(View.GONE);
            } else {
                ActionViewAspect.aspectOf().onBaseDialogViewShow(Factory.makeJP(titleShowPart, this, titleView, Conversions.intObject(View.VISIBLE)), View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(getTitleText());
            }

            if (TextUtils.isEmpty(getContentText())) {
                ActionViewAspect.aspectOf().onBaseDialogViewShow(Factory.makeJP(contentHidePart, this, contentView, Conversions.intObject(View.GONE)), View.GONE);
                contentView.setVisibility(View.GONE);
            } else {
                ActionViewAspect.aspectOf().onBaseDialogViewShow(Factory.makeJP(contentShowPart, this, contentView, Conversions.intObject(View.VISIBLE)), View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(getContentText());
            }

            if (TextUtils.isEmpty(getTipsText())) {
                ActionViewAspect.aspectOf().onBaseDialogViewShow(Factory.makeJP(tipsHidePart, this, tipsView, Conversions.intObject(View.GONE)), View.GONE);
                tipsView.setVisibility(View.GONE);
            } else {
                ActionViewAspect.aspectOf().onBaseDialogViewShow(Factory.makeJP(tipsShowPart, this, tipsView, Conversions.intObject(View.VISIBLE)), View.VISIBLE);
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText(getTipsText());
            }

            // Each initViews call attaches a new listener in place of the old one.
            // buttonClickListener is read at click time, so setting it before or after initViews
            // both work.
            bottomButton.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {
                    try {
                        ActionClickAspect.aspectOf().onDebounceClickFromDialog(Factory.makeJP(clickPart, this, this, view), view);

                        // The dialog is not dismissed here; closing it is left to the listener,
                        // which receives this dialog.
                        if(buttonClickListener != null) buttonClickListener.onButtonClick(BaseSingleButtonDialog.this);
                    } catch (Throwable throwable) {
                        throw rethrow(throwable);
                    }
                }
            });
        } catch (Throwable throwable) {
            // Throwables from the lookups, aspect calls or view updates leave unchanged through
            // rethrow.
            throw rethrow(throwable);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Subclasses override the getters to supply text; null, the default, hides the view.
     */
    protected String getTitleText() {
        return null;
    }

    protected SpannableStringBuilder getContentText() {
        return null;
    }

    protected SpannableStringBuilder getTipsText() {
        return null;
    }

    // 不声明受检异常地重新抛出
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    /**
     * Called with this dialog when the bottom button is clicked, after the click is reported.
     */
    public interface OnButtonClickListener {
        void onButtonClick(Dialog dialog);
    }

    /***** 数据埋点 相关 *****/
    private static JoinPoint.StaticPart titleHidePart;
    private static JoinPoint.StaticPart titleShowPart;
    private static JoinPoint.StaticPart contentHidePart;
    private static JoinPoint.StaticPart contentShowPart;
    private static JoinPoint.StaticPart tipsHidePart;
    private static JoinPoint.StaticPart tipsShowPart;
    private static JoinPoint.StaticPart clickPart;

    static {
        initJoinPoints();
    }

    /**
     * One static part for each setVisibility branch, plus one for the bottom button's
     * onDebounceClick.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("BaseSingleButtonDialog.java", BaseSingleButtonDialog.class);
        titleHidePart = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 48);
        titleShowPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 50);
        contentHidePart = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 55);
        contentShowPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 57);
        tipsHidePart = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 62);
        tipsShowPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 64);
        clickPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDebounceClick", "com.zy.course.ui.dialog.BaseSingleButtonDialog$1", "android.view.View", "v", "", "void"), 71);
    }
}
