/*
 * Full-screen, non-cancelable dialog announcing an available app update. Data arrives through
 * onShowData in an IContainer: key 4 holds the AppUpdateUtil.Model whose tip fills a scrolling
 * text view, and key 108 holds a Boolean that decides whether the close icon shows. Before each
 * close-icon visibility change, a join point describing that setVisibility call is built from a
 * static part and passed to ActionViewAspect. Tapping close counts a dismissed update tip in app
 * preferences and dismisses. Tapping the button opens AppUpdatingDialog with the same model.
 */
package com.galvevio.course.module.main.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BaseDialog;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.aspect.ActionViewAspect;
import com.galvevio.course.utils.AppUpdateUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class AppUpdateDialog extends BaseDialog {
    /**
     * Static parts describing the ImageView.setVisibility call; they are built once in the static
     * initializer and reused for every join point.
     */
    private static JoinPoint.StaticPart showCloseJp = null;
    private static JoinPoint.StaticPart hideCloseJp = null;

    @BindView(R.id.tvContent)
    TextView mTvContent;
    @BindView(R.id.tvBtn)
    TextView mTvBtn;
    @BindView(R.id.ivClose)
    ImageView mIvClose;

    private Context context;
    private AppUpdateUtil.Model model;
    private boolean showClose;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AppUpdateDialog.java", AppUpdateDialog.class);
        showCloseJp = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.ImageView", "int", "visibility"
                , "", "void"), 65);
        hideCloseJp = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.ImageView", "int", "visibility"
                , "", "void"), 67);
    }

    public AppUpdateDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * The window feature must be requested before setContentView, because Android refuses feature
     * requests once content is set. The context is cast to Activity here, so the constructor needs
     * an Activity context. ButterKnife.bind runs after setContentView so that the bound views
     * exist.
     */
    private void initView() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(R.style.DialogAnim);// 添加动画
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_update_dialog);
        // 设置全屏
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = display.getWidth();
        layoutParams.height = display.getHeight();
        getWindow().setAttributes(layoutParams);
        setCancelable(false);
        ButterKnife.bind(this);
        // Lets a long tip scroll inside the text view instead of being clipped.
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Expects model to be set. It is called only from onShowData, after both container keys have
     * been checked.
     */
    private void updateView() {
        mTvContent.setText(model.getTip());
        if (showClose) {
            ImageView mIvClose = this.mIvClose;
            // The boxed 0 and 8 are the setVisibility arguments being reported: VISIBLE and GONE,
            // matching the calls that follow.
            JoinPoint point = Factory.makeJP(showCloseJp, this, mIvClose, Conversions.intObject(0));
            try {
                ActionViewAspect.aspectOf().onBaseDialogViewShow(point, 0);
            } catch (Throwable throwable) {
                // Any exception from the aspect propagates unchanged, and the visibility change
                // after it is skipped.
                throw rethrow(throwable);
            }
            mIvClose.setVisibility(View.VISIBLE);
        } else {
            ImageView mIvClose = this.mIvClose;
            JoinPoint point = Factory.makeJP(hideCloseJp, this, mIvClose, Conversions.intObject(8));
            try {
                ActionViewAspect.aspectOf().onBaseDialogViewShow(point, 8);
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
            mIvClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @OnClick({R.id.ivClose, R.id.tvBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivClose: {
                StorageService.getInstance(LiveApplicationLike.application)
                        .getAppPreferences()
                        .incrementCancelUpdateTipsTimes();
                dismiss();
                break;
            }
            case R.id.tvBtn: {
                new AppUpdatingDialog(context, model).show();
                break;
            }
        }
    }

    @Override
    protected void onShowData(@Nullable IContainer container, @Nullable IContainer flags) {
        if (null == container) {
            return;
        }
        if (!container.containsKey(4) ||
                !container.containsKey(108)) {
            return;
        }
        model = (AppUpdateUtil.Model) container.get(4);
        showClose = (Boolean) container.get(108);
        updateView();
    }

    @Override
    protected void onDismissData(@Nullable IContainer container, @Nullable IContainer flags) {

    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unwrapped.
        // The RuntimeException return type lets callers write throw rethrow(...) as a statement.
        throw (T) thrown;
    }
}
