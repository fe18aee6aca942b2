/*
 * Empty marker interfaces that InfoViewManager and InfoPresenter implement.
 */
package com.zy.course.module.clazz.clazzplan.module.info;

public class InfoContract {
	public interface IView {
	}

	public interface IPresenter {
	}
}
