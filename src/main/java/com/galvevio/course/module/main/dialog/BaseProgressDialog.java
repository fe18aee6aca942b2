/*
 * Shows an indeterminate spinner that outside taps cannot close; it is opened and closed either by
 * direct calls or through receiveCommand.
 */
package com.galvevio.course.module.main.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.model.IContainer;

public class BaseProgressDialog extends ProgressDialog implements ICommandReceiver {
    public BaseProgressDialog(Context context) {
        super(context);
        this.setIndeterminate(true);
        this.setCanceledOnTouchOutside(false);
    }

    public void showWithMessage(IContainer data)
    {
        // The message changes only when key -4 is present; otherwise the text from the previous
        // showing stays. data must not be null.
        if (data.containsKey(-4)) {
            this.setMessage((String) data.get(-4));
        }
        show();
    }
    /**
     * 1700 shows the dialog with the message under -4; 1701 dismisses it.
     */
    @Override
    public boolean receiveCommand(int commandId, IContainer data, IContainer extraData) {
        switch (commandId) {
            case 1700:
                showWithMessage(data);
                return true;
            case 1701:
                dismissIfShowing(extraData);
                return true;
        }
        return false;
    }

    public void close()
    {
        dismissIfShowing(null);
    }

    /**
     * The extraData argument is not read. The isShowing check makes repeated closes harmless.
     */
    public void dismissIfShowing(IContainer extraData) {
        if (this.isShowing()) {
            dismiss();
        }
    }
}
