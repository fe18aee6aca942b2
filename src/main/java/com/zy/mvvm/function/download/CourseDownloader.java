/*
 * Extends the base downloader for course downloads. After the base client setup, it keeps the
 * context and builds a confirmation dialog whose confirm button re-queues currentTask and reports
 * it to an observer. Task lookup falls back from the in-memory taskMap to the stored TaskEntity,
 * and rebuilds an M3U8 or plain download task from it. Static helpers judge a lesson replay
 * download by comparing completed and total size and by checking for the file at
 * filePath/fileName.
 */
package com.zy.mvvm.function.download;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.business.entity.LessonReplayDownloadTaskEntity;
import com.galvevio.course.module.main.dialog.SingleContentConfirmDialog;
import com.galvevio.download.db.DaoManager;
import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.main.Downloader;
import com.galvevio.download.main.tasks.BaseTask;
import com.galvevio.download.main.tasks.DownloadTask;
import com.galvevio.download.main.tasks.M3U8DownloadTasks;
import com.galvevio.download.util.FileUtils;
import com.galvevio.download.util.M3U8Util;

import java.util.Collection;

import okhttp3.OkHttpClient;

/**
 * Reached through getInstance, which shares the inherited static instance. If a plain downloader
 * was stored there first (BaseDownloader.getInstance), the cast throws ClassCastException.
 */
public class CourseDownloader extends Downloader {
    /**
     * Holds the context given to initWithClient, which is also the context the dialog is built
     * from.
     */
    private Context context;
    private IObserver observer;
    /**
     * Built in initDatabase, so it stays null until initWithClient has run.
     */
    private SingleContentConfirmDialog confirmDialog;

    @Override
    public void initWithClient(@NonNull Context context, int maxTasks,
            @NonNull OkHttpClient client) {
        // The base setup runs first. Only then are the context kept and the dialog built, so the
        // dialog exists only after this call returns.
        super.initWithClient(context, maxTasks, client);
        this.context = context;
        initDatabase(context);
    }

    /**
     * Creates the shared instance lazily under the class lock, so concurrent first calls get one
     * object.
     */
    public static synchronized CourseDownloader getInstance() {
        if (instance == null) {
            instance = new CourseDownloader();
        }
        return (CourseDownloader) instance;
    }

    /**
     * Builds the prompt that offers to resume a download paused on a mobile network. Cancel only
     * closes the prompt. Confirm queues currentTask through enqueueTaskInternal, closes the
     * prompt, then notifies the observer with that same task.
     */
    private void initDatabase(Context context) {
        confirmDialog = new SingleContentConfirmDialog(context);
        confirmDialog.setContentText("移动网络下已为你暂停，是否继续下载?");
        confirmDialog.setCancelText("取消");
        confirmDialog.setConfirmText("继续下载");
        confirmDialog.setCancelClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                enqueueTaskInternal(currentTask);
                confirmDialog.dismiss();
                notifyTaskUpdate(currentTask);
            }
        });
    }

    @Override public void enqueueTask(@NonNull BaseTask task) {
        super.enqueueTask(task);
    }

    /**
     * A cached task wins. On a miss, the stored TaskEntity decides the task type through
     * M3U8Util.isM3U8. A rebuilt task whose stored status is 8 is returned but not put in taskMap,
     * so each later call reads the database again and builds a new object. Returns null when
     * neither the map nor the database knows the id.
     */
    @Override public BaseTask getTaskById(String taskId) {
        BaseTask task = taskMap.get(taskId);
        if (task == null) {
            TaskEntity taskEntity = DaoManager.getInstance().findByTaskId(taskId);
            if (taskEntity != null) {
                int status = taskEntity.getTaskStatus();
                if (M3U8Util.isM3U8(taskEntity)) {
                    task = new M3U8DownloadTasks(taskEntity);
                } else {
                    task = new DownloadTask(taskEntity);
                }
                if(status != 8){
                    taskMap.put(taskId, task);
                }
            }
        }
        return task;
    }

    /**
     * Returns true only when both tests pass: the completed size is at least the total size, and a
     * file exists at filePath + "/" + fileName. For example, 500 of 500 with the file present
     * gives true, while 499 of 500 gives false without checking the file. A null entity or task
     * leaves progress at 0, so the answer is false.
     */
    public static boolean isReplayReady(LessonReplayDownloadTaskEntity taskEntity) {
        int progress = 0;
        boolean result = true;
        String path = "";
        if (taskEntity != null && taskEntity.getTask() != null) {
            if (taskEntity.getTask().getCompletedSize() >= taskEntity.getTask().getTotalSize()) {
                progress = 1;
            } else {
                progress = 0;
            }
            path = taskEntity.getTask().getFilePath() + "/" + taskEntity.getTask().getFileName();
        }
        if (progress == 1 && FileUtils.exists(path)) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Uses the same size test as isReplayReady but skips the file check, and a null entity or task
     * gives false. Because of >=, completed 0 of total 0 counts as complete.
     */
    public static boolean isProgressComplete(LessonReplayDownloadTaskEntity task) {
        if (task != null && task.getTask() != null) {
            return (task.getTask().getCompletedSize() >= task.getTask().getTotalSize()) ? true : false;
        }
        return false;
    }

    /**
     * Checks only for the file at filePath/fileName and ignores the sizes.
     */
    public static boolean hasLocalFile(LessonReplayDownloadTaskEntity task) {
        if (task != null && task.getTask() != null) {
            return FileUtils.exists(task.getTask().getFilePath() + "/" + task.getTask().getFileName());
        }
        return FileUtils.exists("");
    }

    @Override
    public void onMobileConnected() {
        super.onMobileConnected();
    }

    /**
     * Runs over every cached task on a background thread.
     */
    public void resumeAllTasks() {
        new Thread(new Runnable() {
            @Override public void run() {
                // The loop walks the live taskMap.values() view and passes each task to pauseTask.
                Collection<BaseTask> tasks = taskMap.values();
                for (BaseTask task : tasks) {
                    pauseTask(task);
                }
            }
        }).start();
    }

    /**
     * Does nothing when there is no observer. The task travels in a Cargo under key 90 with
     * command 22. The cargo is cleared as soon as handleCommand returns, so the observer has to
     * read the task during the call.
     */
    private void notifyTaskUpdate(BaseTask task) {
        if (observer != null) {
            Cargo cargo = Cargo.create();
            cargo.put(90, task);
            observer.handleCommand(22, cargo, null);
            cargo.clear();
        }
    }
}
