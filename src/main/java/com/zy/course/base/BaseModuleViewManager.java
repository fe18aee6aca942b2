/*
 * Base view manager that keeps a context; the presenter is set only by subclasses, so getPresenter
 * returns null until then.
 */
package com.zy.course.base;

import android.content.Context;

public abstract class BaseModuleViewManager<T extends BaseModulePresenter>
{
	protected T presenter;
	protected Context context;

	public BaseModuleViewManager(Context context)
	{
		this.context = context;
	}

	public T getPresenter()
	{
		return presenter;
	}
}
