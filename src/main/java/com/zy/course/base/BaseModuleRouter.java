/*
 * Keeps one instance per exact runtime class. registerInstance fills it, and so does
 * bindViewManager, with the view manager's presenter. dispatch takes the class a Task was declared
 * for from the first generic interface of the task's class. When an instance of exactly that class
 * is registered, dispatch wraps task.accept(instance) in a Runnable and sets it on a ModuleMessage
 * for getModuleClass().
 */
package com.zy.course.base;

import com.zy.course.event.ModuleMessage;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseModuleRouter
{
	protected Map<Class, Object> instances = new HashMap<>();

	public <T> void dispatch(final Task<T> task)
	{
		try
		{
			Type type = task.getClass().getGenericInterfaces()[0];
			// This needs a class that implements Task directly with a concrete type argument, such
			// as an anonymous Task<Foo>. A lambda or a raw implementation throws here, and the
			// catch below prints it.
			final Class<T> instanceClass = (Class<T>)((ParameterizedType)type).getActualTypeArguments()[0];
			if (instances.containsKey(instanceClass))
			{
				new ModuleMessage().setTask(new Runnable()
				{
					@Override
					public void run()
					{
						task.accept((T)instances.get(instanceClass));
					}
				}).setPageClass(getModuleClass());
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	public BaseModuleRouter bindViewManager(BaseModuleViewManager viewManager)
	{
		registerInstance(viewManager.getPresenter());
		return this;
	}

	public void registerInstance(Object object)
	{
		instances.put(object.getClass(), object);
	}

	public void clear()
	{
		instances.clear();
	}

	protected abstract Class getModuleClass();

	public interface Task<T>
	{
		void accept(T t);
	}
}
