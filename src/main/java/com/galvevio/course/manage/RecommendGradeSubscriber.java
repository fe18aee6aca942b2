/*
 * Saves the recommended-grade reply to person preferences when it carries a default grade, and
 * clears it when an ok reply lacks one. Failures and non-ok replies leave storage unchanged.
 */
package com.galvevio.course.manage;

import androidx.annotation.NonNull;

import com.galvevio.course.service.net.bean.RecommendGrade;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.service.storage.perferences.PersonSharedPreferences;
import com.zy.mvvm.function.network.NetworkSubscriber;

class RecommendGradeSubscriber extends NetworkSubscriber {
	PersonManager manager;

	RecommendGradeSubscriber(PersonManager manager) {
		this.manager = manager;
	}

	@Override
	protected void onSuccess(@NonNull ResultBean bean) {
		handleRecommendGrade((RecommendGrade) bean);
	}

	@Override
	protected void onFail(int code, String message) {
	}

	protected void handleRecommendGrade(@NonNull RecommendGrade bean) {
		// The manager only supplies the context for the storage lookup.
		PersonSharedPreferences preferences = StorageService.getInstance(manager.getContext()).getPersonPreferences();
		if (bean.isOk()) {
			if (bean.getData() == null || bean.getData().getDefault_grade() == null) {
				preferences.clearRecommendGrade();
			} else {
				preferences.setRecommendGrade(bean);
			}
		}
	}
}
