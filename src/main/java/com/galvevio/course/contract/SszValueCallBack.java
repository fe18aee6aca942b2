/*
 * Generic TIMValueCallBack base: onError formats the code and message for log, which does nothing
 * here, and onSuccess ignores its result.
 */
package com.galvevio.course.contract;

import com.tencent.imsdk.TIMValueCallBack;

public abstract class SszValueCallBack<T> implements TIMValueCallBack<T> {
	public interface CUSTOM_ERROR_CODE {

	}

	@Override
	public void onError(int i, String s) {
		log("errCode:" + i + " errMsg:" + s);
	}

	@Override
	public void onSuccess(T t) {

	}

	protected void log(Object... objects) {
	}
}
