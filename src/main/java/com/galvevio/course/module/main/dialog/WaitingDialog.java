/*
 * Shows a fixed-width, non-cancelable white dialog with an optional title and up to two buttons,
 * all driven by the container passed to onShowData. The constructor builds the views and then the
 * rounded background. onShowData fills or hides each view by key. A click on either button packs
 * the dialog class and the button's text into a Cargo, may start a network check, forwards the
 * cargo to a MainActivity host and then dismisses, so the buttons are the only way to close it.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BaseDialog;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.CustomButton;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.module.main.activity.MainActivity;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.function.FunctionRoute;

public class WaitingDialog extends BaseDialog implements View.OnClickListener {

    private View contentView;

    private CustomButton leftButton;
    private CustomButton rightButton;

    private TextView titleView;

    public WaitingDialog(@NonNull Context context) {
        super(context);
        initViews();
        initBackground();
    }

    /**
     * Window setup comes before setContentView because requestWindowFeature has to precede adding
     * content. With both cancel flags false, neither the back key nor outside taps close the
     * dialog.
     */
    private void initViews() {

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_waiting, null);
        // Width is fixed at 200dp converted to pixels, and height follows the content.
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ResourcesManager.getInstance().dpToPx(200.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, layoutParams);

        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);
        titleView = findViewById(R.id.text_title);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);


    }

    /**
     * Sets a white fill with 8dp corners on the inflated view, because the window background was
     * made transparent and only this rounded shape should show. It relies on contentView from
     * initViews, which is why the constructor calls it second.
     */
    private void initBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0xffffffff);
        gradientDrawable.setCornerRadius(ResourcesManager.getInstance().dpToPx(8.0F));

        contentView.setBackgroundDrawable(gradientDrawable);
    }

    @Override
    public void onShowData(@Nullable IContainer bundle, @Nullable IContainer backableData) {
        if (null == bundle) {
            return;
        }
        // -6: title, -8: left button text, -7: right button text
        if (bundle.containsKey(-6)) {
            titleView.setText((String) bundle.get(-6));
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (bundle.containsKey(-8)) {
            leftButton.setText((String) bundle.get(-8));
            // The text is also stored as the tag, which onClick sends under key -5 and compares
            // for the network check.
            leftButton.setTag(bundle.get(-8));
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }
        if (bundle.containsKey(-7)) {
            rightButton.setText((String) bundle.get(-7));
            rightButton.setTag(bundle.get(-7));
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        // When only one button shows, it also rounds the other bottom corner, using the same 8.0F
        // figure as the background's corners. For example, with only -8 given, the left button is
        // visible and the right is GONE, so the left button rounds its bottom right.
        if (leftButton.getVisibility() == View.VISIBLE && rightButton.getVisibility() == View.GONE) {
            leftButton.setBottomRightRadius(8.0F);
        }
        if (rightButton.getVisibility() == View.VISIBLE && leftButton.getVisibility() == View.GONE) {
            rightButton.setBottomLeftRadius(8.0F);
        }


    }

    @Override
    public void onClick(View view) {
        // Key -14 carries the dialog's class and -5 the clicked button's tag, which is its text.
        Cargo cargo = Cargo.create();
        cargo.put(-14, getClass());
        cargo.put(-5, view.getTag());
        if (view == rightButton) {
            // The network check runs only for the right button whose tag is the network-diagnosis
            // label, only while the stored preference says IM detection hasn't happened, and only
            // when the context is a BaseFragmentActivity. Any exception here is reported, and the
            // click still goes on to dispatch and dismiss.
            try {
                if (view.getTag().equals("网络诊断")) {
                    if (!StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().isIMDetected()) {
                        if (context instanceof BaseFragmentActivity) {
                            RouteManager.getInstance().parseRoute(new FunctionRoute.CheckNetwork(context));
                        }
                    }
                }
            } catch (Exception e) {
                ExceptionUtil.report(e);
            }
        }
        // In the older layer the controller takes the click: -8 with the button's text under -5.
        if (context instanceof MainActivity) {
            ((MainActivity) context).dispatchCommand(-8, cargo);
        }
        // The cargo is cleared right after dispatch, so a receiver has to copy what it needs
        // during dispatchCommand.
        cargo.clear();
        this.dismiss();
    }

    @Override
    protected void onDismissData(@Nullable IContainer bundle, @Nullable IContainer backableData) {

    }
}
