/*
 * Fetches a class's attendance record on a worker scheduler and hands it to the view model's
 * LiveData on the main thread, with a loading indicator shown in the meantime. Both failure paths
 * show a retry toast, hide the loading indicator and close the page through the view model.
 */
package com.zy.course.module.sign;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.AttendanceRecordResponseBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.statistics.LogUtil;
import com.zy.mvvm.BaseMvvmRepository;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class SignRecordRepository extends BaseMvvmRepository<SignRecordViewModel> {

    public SignRecordRepository(SignRecordViewModel viewModel) {
        super(viewModel);
    }

    public void loadAttendanceRecord(String clazzId) {
        mViewModel.showLoading("加载中");
        // clazzId must parse with Integer.valueOf; a null or non-numeric value throws here, after
        // the loading indicator is already shown.
        NetService.getInstance()
                .getBusinessService()
                .attendanceRecordByClazzId(Integer.valueOf(clazzId))
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber(mViewModel) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        // Casts the generic result to the attendance type.
                        handleRecord((AttendanceRecordResponseBean) result);
                    }

                    protected void handleRecord(@NonNull AttendanceRecordResponseBean result) {
                        SignRecordRepository.this.mViewModel.hideLoading();
                        // setValue is allowed here because results are observed on the main
                        // thread; it triggers the Activity's observer.
                        SignRecordRepository.this.mViewModel.getRecordLiveData().setValue(result);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        SignRecordRepository.this.mViewModel.showToast("查询失败，请重试");
                        SignRecordRepository.this.mViewModel.hideLoading();
                        SignRecordRepository.this.mViewModel.finishActivity();
                        LogUtil.info("SignRecord", errorMessage);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The base subscriber's error handling runs first.
                        super.onError(throwable);
                        SignRecordRepository.this.mViewModel.showToast("查询失败，请重试");
                        SignRecordRepository.this.mViewModel.hideLoading();
                        SignRecordRepository.this.mViewModel.finishActivity();
                    }
                });
    }
}
