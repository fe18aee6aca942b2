/*
 * Base for two-button dialogs. The constructor fixes an undimmed, untitled, full-screen window
 * with the double-button layout. initViews() binds the title, content, tips and button views, then
 * shows or hides each text view depending on whether its overridable getter returns text. Each
 * visibility change is first reported to the view aspect, with its own join point for the hide and
 * the show case. setOnButtonClickListener only stores the listener, and nothing in this class
 * calls it.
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

import com.galvevio.course.statistic.aspect.ActionViewAspect;
import com.zy.course.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseDoubleButtonDialog<T extends DialogGroup> extends BaseDialog<T> {
    protected TextView titleView;
    protected TextView contentView;
    protected TextView tipsView;
    protected TextView leftButton;
    protected TextView rightButton;
    protected BaseDoubleButtonDialog.OnButtonClickListener buttonClickListener;

    public BaseDoubleButtonDialog(@NonNull Context context) {
        super(context);

        // A dim amount of 0 leaves the screen behind undarkened. requestWindowFeature has to come
        // before setContentView, so these steps keep this order.
        getWindow().setDimAmount(0f);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base_double_button);
        // MATCH_PARENT in both directions makes the dialog window cover the whole screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Looks views up by id, so it works only after the constructor has set the content view. When
     * a getter returns text, it is called twice: once for the test and once for setText.
     */
    protected void initViews() {
        try {
            titleView = findViewById(R.id.tv_title);
            contentView = findViewById(R.id.tv_content);
            tipsView = findViewById(R.id.tv_tips);
            leftButton = findViewById(R.id.btn_left);
            rightButton = findViewById(R.id.btn_right);

            // TextUtils.isEmpty treats null and "" alike, so with the default getters returning
            // null, all three views end up GONE.
            if (TextUtils.isEmpty(getTitleText())) {
                // The visibility change is reported to the view aspect before it is applied.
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
        } catch (Throwable throwable) {
            // Any Throwable from the aspect calls or the view updates leaves unchanged through
            // rethrow.
            throw rethrow(throwable);
        }
    }

    public void setOnButtonClickListener(BaseDoubleButtonDialog.OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Subclasses override the getters to supply text; returning null or an empty value hides the
     * matching view.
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

    /***** 数据埋点 相关 *****/
    private static JoinPoint.StaticPart titleHidePart;
    private static JoinPoint.StaticPart titleShowPart;
    private static JoinPoint.StaticPart contentHidePart;
    private static JoinPoint.StaticPart contentShowPart;
    private static JoinPoint.StaticPart tipsHidePart;
    private static JoinPoint.StaticPart tipsShowPart;

    static {
        initJoinPoints();
    }

    /**
     * Each static part describes one setVisibility call. The hide and show branches of each view
     * get separate parts.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("BaseDoubleButtonDialog.java", BaseDoubleButtonDialog.class);
        titleHidePart = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 50);
        titleShowPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 52);
        contentHidePart = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 57);
        contentShowPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 59);
        tipsHidePart = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 64);
        tipsShowPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 66);
    }

    /**
     * Each callback receives the Dialog whose button was pressed.
     */
    public interface OnButtonClickListener {
        void onLeftClick(Dialog dialog);

        void onRightClick(Dialog dialog);
    }
}
