/*
 * Empty marker interfaces for the refresh module's view and presenter.
 */
package com.zy.course.module.clazz.clazzplan.module.refresh;

public class RefreshContract {
	public interface IView {
	}

	public interface IPresenter {
	}
}
