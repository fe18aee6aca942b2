/*
 * Shows a splash dialog at startup, using the stored splash configuration only when the current
 * time in seconds lies strictly between its begin and end times. Otherwise it falls back to
 * built-in images on phones and shows nothing on tablets. One shared instance keeps the dialog it
 * last created and a list of pending dismiss listeners. addDismissListener queues a listener while
 * that dialog is showing, or runs it at once otherwise. The dialog's dismiss handler runs the
 * queue once, and dismiss() closes and forgets the dialog.
 */
package com.zy.mvvm.function.splash;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.AnyRes;
import androidx.annotation.NonNull;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.module.main.screen.main.SplashDialog;
import com.galvevio.course.service.net.bean.SplashConfigBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;

import java.util.ArrayList;
import java.util.List;

public class SplashManager {

  /**
   * Created lazily by addDismissListener; null means nothing is pending. After the dialog
   * dismisses it is cleared and set back to null, so each queued listener runs once.
   */
  private List<DialogInterface.OnDismissListener> dismissListeners;

  /**
   * Last dialog made by showSplash, kept until dismiss() clears it; addDismissListener checks it
   * to choose between queueing and firing at once.
   */
  private SplashDialog dialog;

  protected SplashManager() {
  }

  public SplashDialog getDialog(){
    return dialog;
  }

  /**
   * Holder's static field is created when Holder is first loaded, so the instance is built on the
   * first call.
   */
  public static SplashManager getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * Returns false only when no splash data could be chosen, which happens on a tablet with no
   * usable stored config; otherwise returns true.
   */
  public boolean showSplash(Context context) {
    try {
      SplashConfigBean.DataBean dataBean = null;

      String localConfig = StorageService.getInstance(context).getPersonPreferences().getSplashScreenConfig();
      boolean mDefault = false;

      if (!TextUtils.isEmpty(localConfig)) {
        SplashConfigBean config = CustomGson.getInstance().fromJson(localConfig, SplashConfigBean.class);
        // The stored begin and end times are compared in seconds, hence the division: 5,250 ms
        // gives 5 s.
        long timeNow = System.currentTimeMillis() / 1000;
        // Both bounds are exclusive, so a config whose begin time equals the current second is not
        // used yet.
        if (config.getData().getBeginTime() < timeNow
            && timeNow < config.getData().getEndTime()) {
          dataBean = config.getData();
        } else {
          mDefault = true;
        }
      } else {
        mDefault = true;
      }

      // 无有效配置时，非平板使用内置闪屏图
      if (mDefault) {
        // Tablets get no default data, leaving dataBean null so the method returns false.
        if (!ScreenUtil.isTablet(context)) {
          dataBean = new SplashConfigBean.DataBean();
          dataBean.setPicUrl(getResourceUri(R.drawable.ic_has_clazz_splash_top, context));
          // Devices with a full-screen ratio get the 18:9 bottom image, others the 16:9 one.
          dataBean.setBottomPicUrl(getResourceUri(
            ScreenUtil.isFullScreenRatio(context) ? R.drawable.ic_has_clazz_splash_bottom_18_9 : R.drawable.ic_has_clazz_splash_bottom_16_9, context));
          dataBean.setDisplayTime(2);
        }
      }

      if (dataBean == null) {
        return false;
      }

      dialog = new SplashDialog(context);
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          // Listeners run in the order they were added, then the list is dropped so a later
          // dismissal cannot run them again.
          if(dismissListeners!=null){
            for(DialogInterface.OnDismissListener listener:dismissListeners){
              listener.onDismiss(dialog);
            }
            dismissListeners.clear();
            dismissListeners = null;
          }
        }
      });
      dialog.loadSplash(dataBean);
      dialog.show();
    } catch (NullPointerException e) {
      ExceptionUtil.report(e);
    }
    return true;
  }

  private String getResourceUri(@AnyRes int resource, Context mContext) {
    Resources resources = mContext.getResources();
    return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
      resources.getResourcePackageName(resource) + '/' +
      resources.getResourceTypeName(resource) + '/' +
      resources.getResourceEntryName(resource)
      ;
  }

  /**
   * 消失监听
   *
   * @param listener dialog消失监听
   */
  public void addDismissListener(@NonNull DialogInterface.OnDismissListener listener) {
    // Deferred only while the dialog is actually showing; otherwise the listener runs immediately
    // with a null dialog, so listeners must accept a null argument.
    if(dialog != null && dialog.isShowing()){
      if(dismissListeners==null){
        dismissListeners = new ArrayList<>();
      }
      dismissListeners.add(listener);
    }else{
      listener.onDismiss(null);
    }

  }

  public void dismiss(){
    // The reference is cleared even if the dialog was not showing, so later addDismissListener
    // calls fire immediately.
    if(dialog!=null){
      if(dialog.isShowing()){
        dialog.dismiss();
      }
      dialog = null;
    }
  }

  protected static final class Holder {
    private static final SplashManager INSTANCE = new SplashManager();
  }
}
