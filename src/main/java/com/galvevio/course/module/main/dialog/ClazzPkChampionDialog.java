/*
 * A BaseDialog subclass that holds one team-name text view, filled by its generated binder, and
 * passes timed showing straight to the base dialog.
 */
package com.galvevio.course.module.main.dialog;

import android.widget.TextView;

import butterknife.BindView;

import com.galvevio.course.R;
import com.zy.course.ui.dialog.BaseDialog;

public class ClazzPkChampionDialog extends BaseDialog {

    @Override
    public void showForDuration(long duration) {
        super.showForDuration(duration);
    }

    @BindView(R.id.teamName)
    TextView tv_teamName;

    protected ClazzPkChampionDialog() {
        super(null);
    }
}
