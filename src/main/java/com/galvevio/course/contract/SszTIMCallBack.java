/*
 * Base for TIMCallBack handlers: onError, onSuccess and the added onCustomError only pass a
 * message to log, which does nothing here, so subclasses override what they need.
 */
package com.galvevio.course.contract;

import androidx.annotation.Nullable;

import com.galvevio.base.model.IContainer;
import com.tencent.imsdk.TIMCallBack;

public abstract class SszTIMCallBack implements TIMCallBack {
	public interface CUSTOM_ERROR_CODE {
	}

	@Override
	public void onError(int i, String s) {
		log("onError errCode=" + i + " errMsg=" + s);
	}

	@Override
	public void onSuccess() {
		log("onSuccess");
	}

	public void onCustomError(int i, @Nullable IContainer data) {
		log("onCustomError:" + i);
	}

	protected void log(Object... objects) {
	}
}
