/*
 * Fetches the device OAID through MdidSdkHelper and triggers an activation report once it arrives.
 * init starts the SDK with this object as its listener and returns the SDK's result code.
 * OnSupport stores the identifier in the static oaid field, then reports at once or registers the
 * report with TaskManager under a task key.
 */
package com.galvevio.course.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.manage.PersonManager;
import com.zy.mvvm.function.task.TaskManager;

public class OAIDHelper implements IIdentifierListener {
    public static String oaid;

    protected static final class Holder {
        private static final OAIDHelper INSTANCE = new OAIDHelper();
    }

    public static OAIDHelper getInstance() {
        return Holder.INSTANCE;
    }

    private OAIDHelper() {
    }

    public int init(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean b, IdSupplier idSupplier) {
        // A null supplier leaves oaid unchanged and sends no report.
        if (idSupplier == null) return;
        oaid = idSupplier.getOAID();
        // When the task status is already set, the report runs now; otherwise it is registered as
        // a Runnable under the same key for TaskManager to run.
        if (TaskManager.getInstance().getStatus("task_report_oppo_oaid")) {
            PersonManager.getInstance().reportActivation(LiveApplicationLike.application);
        } else {
            TaskManager.getInstance().addTask("task_report_oppo_oaid", new Runnable() {
                @Override
                public void run() {
                    PersonManager.getInstance().reportActivation(LiveApplicationLike.application);
                }
            });
        }
    }
}
