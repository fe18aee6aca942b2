/*
 * Concrete factory for any BaseDialog subclass, bound to one Activity.
 */
package com.galvevio.base.controler;

import android.app.Activity;

import com.galvevio.base.ui.BaseDialog;

public class DialogFactory extends BaseDialogFactory<BaseDialog> {

    public DialogFactory(Activity activity) {
        super(activity);
    }
}
