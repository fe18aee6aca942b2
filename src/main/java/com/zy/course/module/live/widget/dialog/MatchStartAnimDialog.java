package com.zy.course.module.live.widget.dialog;

import com.zy.course.ui.dialog.BaseAnimDialog;
import com.zy.course.ui.dialog.DialogGroup;

@Deprecated
 public class MatchStartAnimDialog extends BaseAnimDialog<DialogGroup.Live> {

    /**
     * Protected, and passes a null context to the base dialog.
     */
    protected MatchStartAnimDialog() {
        super(null);
    }

    public interface OnAnimEndListener {
        void onAnimEnd();
    }


}
