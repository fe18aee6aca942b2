/*
 * Checks at runtime that the first signing certificate of the running package matches one fixed
 * hash. On a mismatch it shows a non-cancelable notice whose only button kills the app's own
 * process. Any exception during the lookup exits the process at once.
 */
package com.zy.mvvm.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;
import android.view.View;

import com.zy.course.ui.dialog.common.CommonNotificationDialog;

public class SignUtil {

    //检查签名
    public static void checkSignature(Activity activity) {
        try {
            // GET_SIGNATURES returns the package's signing certificates; only the first one is
            // compared.
            PackageInfo packageInfi = activity.getPackageManager().getPackageInfo(activity.getPackageName(),PackageManager.GET_SIGNATURES);
            Signature signatures[] = packageInfi.signatures;
            if( -323139478 != signatures[0].hashCode()) {
                CommonNotificationDialog dialog = new CommonNotificationDialog(activity, "应用签名校验异常", "应用签名可能已被修改，请删除应用后从官方渠道重新下载安装！");
                // Making it non-cancelable leaves the single button as the only way out of the
                // dialog.
                dialog.setCancelable(false);
                dialog.showSingleButton("", new CommonNotificationDialog.OnSingleButtonClickListener(){
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The dialog is dismissed first, then the current process is killed by its
                        // own pid.
                        Process.killProcess(Process.myPid());
                    }
                });
                dialog.show();
            }
        } catch (Exception e){
            // Reached if, for example, the package lookup fails or the signatures array is empty;
            // the process then exits with status -1.
            System.exit(-1);
            e.printStackTrace();
        }
    }

}
