/*
 * Extends the base dialog factory with one progress dialog per factory, built lazily against the
 * activity the superclass holds.
 */
package com.galvevio.course.module.main.controller;

import android.app.Activity;

import com.galvevio.base.controler.DialogFactory;
import com.galvevio.course.module.main.dialog.BaseProgressDialog;

public class MainDialogFactory extends DialogFactory {

    private BaseProgressDialog progressDialog;

    public MainDialogFactory(Activity activity) {
        super(activity);
    }

    /**
     * Builds the dialog on the first call and returns that same instance afterwards, so every
     * caller of this factory shares one progress dialog.
     */
    public BaseProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new BaseProgressDialog(activity);
        }
        return progressDialog;
    }

}
