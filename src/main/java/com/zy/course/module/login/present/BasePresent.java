/*
 * Base for presenters that holds the hosting activity and routes loading indicators and page
 * requests through its dialog factory. Subclasses call showLoading when a request starts and
 * hideLoading when it ends, and both calls work on the factory's one progress dialog.
 */
package com.zy.course.module.login.present;

import androidx.annotation.Nullable;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.common.utils.ViewUtil;
import com.zy.course.base.BaseFragmentActivity;

public class BasePresent {
    public BaseFragmentActivity activity;

    public BasePresent(BaseFragmentActivity activity) {
        this.activity = activity;
    }


    public void hideLoading() {
        activity.getDialogFactory().getProgressDialog().dismiss();
    }

    public void showLoading(String msg) {
        Cargo data = Cargo.create();
        // The message travels in a Cargo under key -4. The dialog is skipped entirely when
        // ViewUtil reports that the activity is invalid.
        data.put(-4, msg);
        if (!ViewUtil.isActivityInvalid(activity)) {
            activity.getDialogFactory().getProgressDialog().showWithMessage(data);
        }
    }


    /**
     * Opens the given fragment class through the dialog factory, passing both containers along as
     * given; either may be null.
     */
    public void startFragment(Class fragment, @Nullable IContainer bundle, @Nullable IContainer fragBundle) {
        activity.getDialogFactory().showDialog(fragment, bundle, fragBundle);
    }

}
