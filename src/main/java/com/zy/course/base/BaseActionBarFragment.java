/*
 * Builds a page inside the fragment_action_bar layout: a status-bar spacer, an optional action bar
 * from createActionBar, then content that is inflated from getContentLayoutId or else supplied by
 * createContentView. onAttach forces portrait orientation and a transparent status bar, and
 * onDetach restores landscape when the activity had not requested portrait. BaseFragment calls
 * initViews while the view is being created and calls initData afterwards, which is when the
 * spacer gets the status bar height. The class also provides one loading dialog at a time and a
 * toast helper.
 */
package com.zy.course.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.util.SystemBarCompat;
import com.zy.course.R;
import com.zy.course.ui.dialog.other.LoadingDialog;
import com.galvevio.base.util.ScreenUtil;
import com.zy.mvvm.utils.ToastUtil;

public abstract class BaseActionBarFragment extends BaseFragment {

    protected LinearLayout rootLayout;
    public View fullStateView;
    public MainActionBar actionBar;
    public View contentView;
    private LoadingDialog loadingDialog;
    /**
     * A value of -1 means onDetach has nothing to restore. Any other value is the orientation that
     * onDetach reapplies.
     */
    protected int savedOrientation;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // force portrait while attached and restore landscape on detach
        savedOrientation = -1;
        // Any non-portrait request is recorded as landscape, so restoring it gives landscape even
        // if the activity had asked for some other orientation.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            savedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The status bar is made transparent here. initData later sizes fullStateView to the
        // status bar's height.
        SystemBarCompat.setStatusBarColor(getActivity(), Color.TRANSPARENT);
        SystemBarCompat.setStatusBarMode(getActivity());
    }

    @Override
    protected void initViews(View rootView) {
        this.rootLayout = rootView.findViewById(R.id.layout_root);
        fullStateView = rootView.findViewById(R.id.view_full_state);

        actionBar = createActionBar();
        if (actionBar != null) {
            // 44 dp is converted to pixels for the current screen; at 3x density this is 132 px.
            int action_height = ScreenUtil.dpToPx(context, 44.0F);
            LinearLayout.LayoutParams action_prams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, action_height);
            actionBar.setLayoutParams(action_prams);
            // A LinearLayout shows its children in the order they are added, so the action bar
            // comes before the content, and subclasses add their views after both.
            rootLayout.addView(actionBar);
        }

        // A nonzero layout id takes priority. createContentView is only consulted when the id is
        // 0, and if it returns null, no content is added and contentView stays null.
        if (getContentLayoutId() != 0) {
            contentView = LayoutInflater.from(context).inflate(getContentLayoutId(), null);
            // With a weight of 1, the content fills whatever space the action bar leaves in the
            // root layout.
            LinearLayout.LayoutParams content_prams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            contentView.setLayoutParams(content_prams);
            rootLayout.addView(contentView);
        } else {
            if (createContentView() != null) {
                contentView = createContentView();
                LinearLayout.LayoutParams content_prams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                contentView.setLayoutParams(content_prams);
                rootLayout.addView(contentView);
            }
        }

    }

    @Override
    protected void initData(Bundle bundle) {
        // This runs from BaseFragment.onViewCreated after initViews, so fullStateView has already
        // been looked up.
        int statusHeight = SystemBarCompat.getStatusBarHeight(context);
        LinearLayout.LayoutParams status_prams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
        fullStateView.setLayoutParams(status_prams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_action_bar;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Orientation is only reset when onAttach actually changed it.
        if (savedOrientation != -1) {
            getActivity().setRequestedOrientation(savedOrientation);
        }
    }

    /**
     * The default returns null, which means no action bar. Subclasses override this to supply one.
     */
    protected MainActionBar createActionBar() {
        return null;
    }

    /**
     * Return 0 to build the content from createContentView instead of a layout resource.
     */
    protected abstract int getContentLayoutId();

    protected View createContentView() {
        return null;
    }

    public void showLoading(String message) {
        // Only the first call creates and shows a dialog. Later calls are ignored until
        // hideLoading runs, even if they pass a different message.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, message);
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the reference lets the next showLoading create a new dialog.
            loadingDialog = null;
        }
    }

    public void showToastMessage(String message) {
        ToastUtil.showToast(context, message);
    }

}
