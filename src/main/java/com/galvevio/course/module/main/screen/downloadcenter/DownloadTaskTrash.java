/*
 * Holds the BaseTask objects a user has picked for deletion and reports each pick or unpick to the
 * inherited listener with the new selection count. getItems empties the selection, deletes the
 * picked tasks through CourseDownloader on a thread-pool scheduler, and reports them to
 * onItemsRemoved on the Android main thread.
 */
package com.galvevio.course.module.main.screen.downloadcenter;

import com.galvevio.business.entity.LessonReplayDownloadTaskEntity;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.main.tasks.BaseTask;
import com.zy.mvvm.function.download.CourseDownloader;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class DownloadTaskTrash extends Trash<BaseTask>
{
	/**
	 * Looks up the live download task by the entity's task id and flips its selection; a null
	 * entity is ignored.
	 */
	public void addTaskEntity(TaskEntity taskEntity)
	{
		if (taskEntity != null)
		{
			BaseTask task = CourseDownloader.getInstance().getTaskById(taskEntity.getTaskId());
			toggleTask(task);
		}
	}

	/**
	 * For example, with items [a], toggling a removes it and reports onItemDeselected(a, 0); then
	 * toggling b adds it and reports onItemSelected(b, 1).
	 */
	public void toggleTask(BaseTask task)
	{
		if (items.contains(task))
		{
			items.remove(task);
			if (listener != null)
			{
				listener.onItemDeselected(task, items.size());
			}
		} else
		{
			items.add(task);
			if (listener != null)
			{
				listener.onItemSelected(task, items.size());
			}
		}
	}

	/**
	 * Skips tasks already present, so with items [a] and tasks [a, b] the listener gets
	 * onAllSelected([a, b], 2); it is handed the argument list, not the full selection.
	 */
	public void addTasks(List<BaseTask> tasks)
	{
		for (BaseTask task : tasks)
		{
			if (!items.contains(task))
			{
				items.add(task);
			}
		}
		if (listener != null)
		{
			listener.onAllSelected(tasks, items.size());
		}
	}


	// Deletes every task in the trash off the main thread and returns a copy of them.
	@Override
	public List<BaseTask> getItems()
	{
		// The trash is emptied here and the copy is deleted in the background, so tasks picked
		// meanwhile stay in the trash; the caller and onItemsRemoved see the tasks being deleted.
		final List<BaseTask> copy = new ArrayList<>(items);
		items.removeAll(copy);
		Observable.just((Object) copy).map(new Func1<Object, Object>()
		{
			@Override
			public Object call(Object tasks)
			{
				return removeItems((List<BaseTask>) tasks);
			}

			public Boolean removeItems(List<BaseTask> tasks)
			{
				for (BaseTask baseTask : tasks)
				{
					CourseDownloader.getInstance().deleteTask(baseTask);
				}
				// Always returns true, so onItemsRemoved runs once the loop finishes; an exception
				// from deleteTask goes to onError, which ignores it.
				return true;
			}
		}).subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber()
				{
					@Override
					public void onCompleted()
					{

					}

					@Override
					public void onError(Throwable e)
					{
					}

					@Override
					public void onNext(Object o)
					{
						onResult((Boolean) o);
					}

					public void onResult(boolean success)
					{
						if (success)
						{
							listener.onItemsRemoved(copy);
						}
					}
				});
		return copy;
	}

	/**
	 * The listener is called before the clear, so it still sees the selected items while being
	 * told the count is 0.
	 */
	public void clearTasks()
	{
		if (listener != null)
		{
			listener.onAllDeselected(items, 0);
		}
		items.clear();
	}

	/**
	 * Goes through addTaskEntity, so a replay that is already selected gets unselected.
	 */
	public void addLessonReplayTask(LessonReplayDownloadTaskEntity lessonReplayDownloadTaskEntity)
	{
		addTaskEntity(lessonReplayDownloadTaskEntity.getTask());
	}
}
