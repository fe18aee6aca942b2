/*
 * Holds the attendance-record LiveData and forwards loads to a repository it creates with itself,
 * which writes results back into that LiveData.
 */
package com.zy.course.module.sign;

import androidx.lifecycle.MutableLiveData;

import com.galvevio.course.service.net.bean.AttendanceRecordResponseBean;
import com.zy.mvvm.BaseMvvmViewModel;

public class SignRecordViewModel extends BaseMvvmViewModel {

    private SignRecordRepository repository;

    public SignRecordViewModel() {
        repository = new SignRecordRepository(this);
    }

    public MutableLiveData<AttendanceRecordResponseBean> recordLiveData;

    public MutableLiveData<AttendanceRecordResponseBean> getRecordLiveData() {
        // Created on first access, so the observer and the repository share one instance.
        if (recordLiveData == null) {
            recordLiveData = new MutableLiveData<>();
        }
        return recordLiveData;
    }

    public void loadRecord(String clazzId) {
        repository.loadAttendanceRecord(clazzId);
    }
}
