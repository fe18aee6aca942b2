/*
 * Holds the MainDownloadTask entries (one per class) picked for deletion, with the same toggle,
 * add-all and clear behaviour as DownloadTaskTrash. getItems empties the selection and starts a
 * plain thread that deletes each picked class's lesson replay download tasks and saves the class's
 * download entity. The listener hears about the removal immediately.
 */
package com.galvevio.course.module.main.screen.downloadcenter;

import com.galvevio.business.entity.ClazzDownloadInfoEntity;
import com.galvevio.business.entity.LessonReplayDownloadTaskEntity;
import com.galvevio.course.module.main.screen.downloadcenter.bean.MainDownloadTask;
import com.galvevio.download.main.tasks.BaseTask;
import com.zy.mvvm.function.download.CourseDownloader;
import com.zy.mvvm.function.download.dao.ClazzDownloadDaoManager;
import com.zy.mvvm.function.download.dao.LessonReplayDownloadDaoManager;

import java.util.ArrayList;
import java.util.List;

public class MainDownloadTaskTrash extends Trash<MainDownloadTask>
{

	/**
	 * Notifies before clearing, so the listener still receives the current items along with a
	 * count of 0.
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
	 * Items already selected are not added twice; the listener receives the argument list and the
	 * merged selection size.
	 */
	public void addTasks(List<MainDownloadTask> tasks)
	{
		for (MainDownloadTask task : tasks)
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

	/**
	 * Adds the task if absent, removes it if present, and reports the resulting selection size.
	 */
	public void toggleTask(MainDownloadTask task)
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

	// Deletes the replay downloads of every class in the trash on a new thread and returns a copy of them.
	@Override
	public List<MainDownloadTask> getItems()
	{
		final List<MainDownloadTask> copy = new ArrayList<>(items);
		// The selection is emptied before the background work starts, so picks made during
		// deletion are kept.
		items.removeAll(copy);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				for (MainDownloadTask task : copy)
				{
					ClazzDownloadInfoEntity entity = task.getDownloadInfo();
					// The class's replays are found by its class id; a null result skips straight
					// to saving the entity.
					List<LessonReplayDownloadTaskEntity> replays = LessonReplayDownloadDaoManager.getInstance().loadByClazzId(entity.getClazzId());
					if (replays != null)
					{
						for (LessonReplayDownloadTaskEntity replay : replays)
						{
							// Replays that have no task entity are skipped.
							if (replay.getTask() != null)
							{
								BaseTask baseTask = CourseDownloader.getInstance().getTaskById(replay.getTask().getTaskId());
								CourseDownloader.getInstance().deleteTask(baseTask);
							}
						}
					}
					// Runs for each class after its replay tasks are deleted.
					ClazzDownloadDaoManager.getInstance().save(entity);
				}
			}
		}).start();
		// Runs on the calling thread right after the thread starts, so the listener is told before
		// any deletion has happened.
		listener.onItemsRemoved(copy);
		return copy;
	}
}
