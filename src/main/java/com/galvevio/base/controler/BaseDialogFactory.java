/*
 * Shows dialogs one at a time for one Activity. showDialog builds a dialog by reflection, gives it
 * its data, queues it, and shows the queue head only when nothing is on screen. Each shown dialog
 * gets command -7 just before show and -8 when dismissed. Its dismiss listener then clears the
 * current slot and calls showDialog with no class to bring up the next one. hideDialog drops
 * queued dialogs of a class and dismisses the shown one, which runs the same dismiss path.
 */
package com.galvevio.base.controler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BaseDialog;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Dialog遵循单一控制原则
 *
 */
public abstract class BaseDialogFactory<D extends BaseDialog> {

    /**
     * Context each dialog is built with, through its one-argument Context constructor.
     */
    protected Activity activity;

    /**
     * Dialog on screen; while it is null, the next showDialog call may take the queue head.
     */
    private D currentDialog = null;
    /**
     * Dialogs waiting in FIFO order behind currentDialog; hideDialog removes entries by exact
     * class.
     */
    private Queue<D> pendingDialogs = new LinkedList<>();

    public BaseDialogFactory(Activity activity) {
        this.activity = activity;
    }

    /**
     * Either argument may be null; a null class only tries to show the queue head, and the dismiss
     * listener relies on that. Example: A is shown while B and C are queued; dismissing A clears
     * the slot and shows B, and C follows B. If building the dialog fails, the error is printed
     * and this call neither queues nor shows anything.
     */
    public void showDialog(Class<D> dialogClass, @Nullable IContainer data, @Nullable IContainer extraData) {
        try {
            D dialog = null;
            if (dialogClass != null) {
                dialog = createDialog(dialogClass);
            }

            if (dialog != null) {
                dialog.setData(data);
                dialog.setExtraData(extraData);
                pendingDialogs.offer(dialog);
            }

            // The slot check keeps a second dialog from opening over one already shown.
            if (currentDialog == null && !pendingDialogs.isEmpty() && pendingDialogs.peek() != null) {
                currentDialog = pendingDialogs.poll();
                if (currentDialog != null) {
                    // -7: 显示弹框
                    currentDialog.receiveCommand(-7, null, null);
                    currentDialog.show();
                    // Any dismissal, whether by the user, the dismiss timer or hideDialog, hands
                    // -8 to the dialog and frees the slot before the next dialog is pulled.
                    currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (currentDialog != null) {
                                // -8: 弹框关闭
                                currentDialog.receiveCommand(-8, null, null);
                                currentDialog = null;
                            }
                            // With a null class nothing new is built; this only promotes the next
                            // queued dialog.
                            showDialog(null, null, null);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Errors, including the RuntimeException wrapped by createDialog, are printed and not
            // passed to the caller.
            e.printStackTrace();
        }
    }

    /**
     * The dialog on screen, or null when none is shown.
     */
    @Nullable
    public D getDefaultDialog() {
        return currentDialog;
    }

    /**
     * Drops queued dialogs of the class and dismisses the shown one if it is of the class; the next
     * queued dialog then shows.
     */
    public void hideDialog(Class<?> dialogClass) {
        Iterator<D> iterator = pendingDialogs.iterator();
        while (iterator.hasNext()) {
            // Exact class match, so instances of subclasses of dialogClass stay queued.
            if (iterator.next().getClass() == dialogClass) {
                iterator.remove();
            }
        }
        // Queue entries go first, so the dismiss path that follows cannot promote another dialog
        // of this class.
        if (currentDialog != null && currentDialog.getClass() == dialogClass) {
            currentDialog.dismiss();
        }
    }

    @Nullable
    private D createDialog(@NonNull Class<D> dialogClass) {
        Constructor<D> constructor;
        try {
            // Looks up a constructor that takes only a Context, at any access level; setAccessible
            // lets a private or package-private one be used. A missing or throwing constructor
            // becomes a RuntimeException.
            constructor = dialogClass.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            return constructor.newInstance(activity);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
