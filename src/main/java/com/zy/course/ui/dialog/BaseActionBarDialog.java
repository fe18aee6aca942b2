/*
 * Base for full-screen dialogs built from a container LinearLayout that receives an optional
 * action bar followed by an optional body layout. setupLayout, a BaseDialog hook, inflates the
 * container from getContainerLayoutId, adds the bar from createActionBar at 44dp, then adds the
 * body from getBodyLayoutId. A body id of 0 means no body, and the default createActionBar returns
 * null, meaning no bar.
 */
package com.zy.course.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.galvevio.base.ui.MainActionBar;
import com.zy.course.R;
import com.galvevio.base.util.ScreenUtil;

public abstract class BaseActionBarDialog extends BaseDialog {

    public MainActionBar actionBar;
    public View bodyView;

    protected View fullStateView;
    private LinearLayout contentLayout;

    public BaseActionBarDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void setupLayout() {
        contentLayout = (LinearLayout) (LayoutInflater.from(getContext()).inflate(getContainerLayoutId(), null));

        fullStateView = contentLayout.findViewById(R.id.view_full_state);
        actionBar = createActionBar();
        if (actionBar != null) {
            // 44dp is converted to pixels so the bar has the same physical height on every screen
            // density.
            int actionBarHeight = ScreenUtil.dpToPx(context, 44.0F);
            actionBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actionBarHeight));
            contentLayout.addView(actionBar);
        }

        if (getBodyLayoutId() != 0) {
            bodyView = LayoutInflater.from(context).inflate(getBodyLayoutId(), null);
            // Weight 1 lets the body fill whatever space the container has left after the action
            // bar.
            bodyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            contentLayout.addView(bodyView);
        }

        // Android requires window features to be requested before setContentView, so this must
        // stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setDimAmount(0);
        setContentView(contentLayout);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    protected abstract @LayoutRes
    int getBodyLayoutId();

    protected @LayoutRes
    int getContainerLayoutId() {
        return R.layout.fragment_action_bar;
    }

    protected MainActionBar createActionBar() {
        return null;
    }
}
