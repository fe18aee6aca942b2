package com.galvevio.course.module.main.screen.liveroom.helper;

import androidx.annotation.NonNull;

import com.galvevio.course.service.net.bean.GetHonorLogResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

/**
 * title and callback must be set before the request completes. They are passed to
 * showAchievementDialog as they are.
 */
final class AchievementHelper$1 extends NetworkSubscriber {
  String title;

  AchievementHelper.OnAchievementDialogCallback callback;

  @Override
  protected void onSuccess(@NonNull ResultBean resultBean) {
    // The cast assumes a GetHonorLogResultBean response. Any other type throws ClassCastException.
    GetHonorLogResultBean getHonorLogResultBean = (GetHonorLogResultBean) resultBean;
    handleHonorLogSuccess(getHonorLogResultBean);
  }

  protected void handleHonorLogSuccess(@NonNull GetHonorLogResultBean getHonorLogResultBean) {
    AchievementHelper.showAchievementDialog(title, getHonorLogResultBean.getData(), callback);
  }

  @Override
  public void onFail(int code, String msg) {
    AchievementHelper.showRequestFailedToast();
  }

  @Override
  public void onError(Throwable e) {
    // super.onError runs first, then the same toast as onFail.
    super.onError(e);
    AchievementHelper.showRequestFailedToast();
  }

}
