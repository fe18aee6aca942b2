/*
 * Manages downloads through one shared instance. initWithClient opens the download database,
 * clears stale records, clamps the worker count and builds a fixed-size thread pool whose own
 * queue also serves as taskQueue. Tasks enter through enqueueTask, which gives them the HTTP
 * client, registers this object as their listener and caches them in taskMap by task id;
 * getTaskById falls back to the database and builds an M3U8 or plain task. Task callbacks arrive
 * here and are forwarded to one app-facing DownloadListener. init or initWithClient must run
 * before the other methods, since taskMap, taskQueue and executor stay null until then.
 */
package com.galvevio.download.main;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvevio.business.entity.DaoMaster;
import com.galvevio.business.entity.DaoSession;
import com.galvevio.download.db.DaoManager;
import com.galvevio.download.db.MyDevOpenHelper;
import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.main.listener.DownloadListener;
import com.galvevio.download.main.listener.DownloadTaskListener;
import com.galvevio.download.main.tasks.BaseTask;
import com.galvevio.download.main.tasks.DownloadTask;
import com.galvevio.download.main.tasks.M3U8DownloadTasks;
import com.galvevio.download.util.DownloadConfig;
import com.galvevio.download.util.FileUtils;
import com.galvevio.download.util.M3U8Util;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class BaseDownloader implements DownloadTaskListener {

    protected static BaseDownloader instance;

    /**
     * Tasks keyed by their entity's task id; filled by enqueueTask and getTaskById, and cleared
     * one entry at a time by deleteTask.
     */
    protected Map<String, BaseTask> taskMap;
    /**
     * The executor's own work queue, so contains and remove here act on tasks that are scheduled
     * but not yet running.
     */
    protected LinkedBlockingQueue<Runnable> taskQueue;
    protected ThreadPoolExecutor executor;
    protected OkHttpClient httpClient;
    protected DaoSession daoSession;
    protected BaseTask currentTask;
    /**
     * Worker thread count, kept within 1 to 15 by initWithClient.
     */
    protected int maxTasks = 1;

    protected DownloadListener listener;

    /**
     * Lazily creates one shared BaseDownloader; synchronized so concurrent first calls get the
     * same object.
     */
    public static synchronized BaseDownloader getInstance() {
        if (instance == null) {
            instance = new BaseDownloader();
        }
        return instance;
    }

    public void init(@NonNull Context context, int maxTasks) {
        OkHttpClient client = createHttpClient();
        initWithClient(context, maxTasks, client);
    }

    public void initWithClient(@NonNull Context context, int maxTasks, @NonNull OkHttpClient client) {
        initDatabase(context);
        DownloadConfig.init(context);
        // Runs before the pool and taskMap are built, so it works only on stored records.
        resetStaleTasks();
        httpClient = client;
        // Clamps the worker count: 0 or a negative value becomes 1, and 20 becomes 15.
        if (maxTasks < 1) {
            maxTasks = 1;
        } else if (maxTasks > 15) {
            maxTasks = 15;
        }
        this.maxTasks = maxTasks;
        // Core and maximum size are equal, so the pool keeps exactly maxTasks threads and further
        // tasks wait in the unbounded queue.
        executor = new ThreadPoolExecutor(this.maxTasks,
                this.maxTasks, 20, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        taskMap = new HashMap<>();
        taskQueue = (LinkedBlockingQueue<Runnable>) executor.getQueue();
    }

    private void initDatabase(Context context) {
        MyDevOpenHelper helper = new MyDevOpenHelper(context, "download.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    private OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(25, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Attaches the listener only to tasks already in taskMap; tasks added afterwards do not get
     * it.
     */
    public void addTaskListener(DownloadTaskListener listener) {
        if (listener != null) {
            for (BaseTask task : taskMap.values()) {
                task.addListener(listener);
            }
        }
    }

    public void removeTaskListener(DownloadTaskListener listener) {
        if (listener != null) {
            for (BaseTask task : taskMap.values()) {
                task.removeListener(listener);
            }
        }
    }

    public void enqueueTask(@NonNull BaseTask task) {
        if (task == null) {
            return;
        }
        TaskEntity task_entity = task.getEntity();
        // Skips tasks without an entity and tasks whose status is 3, so a task in that state is
        // not scheduled again.
        if (task_entity != null && !TaskStatus.isDownloading(task_entity.getTaskStatus())) {
            task.setClient(httpClient);
            task.addListener(this);
            // When the id is already cached, the earlier object stays in the map even if a
            // different instance is passed in.
            if (!taskMap.containsKey(task_entity.getTaskId())) {
                taskMap.put(task_entity.getTaskId(), task);
            }
            // Not submitted again while it is still waiting in the executor queue.
            if (!taskQueue.contains(task)) {
                executor.execute(task);
            }
            // getTaskCount counts every task the executor has been given, so once more than
            // maxTasks have been submitted over the pool's life, start is also called directly on
            // this task.
            if (executor.getTaskCount() > maxTasks) {
                task.start();
            }
        }
    }

    public void pauseTask(@NonNull BaseTask task) {
        // Dropping it from the pending queue first keeps the executor from starting it later;
        // pause is then called whether or not it was queued.
        if (taskQueue.contains(task)) {
            taskQueue.remove(task);
        }
        task.pause();
    }

    public void deleteTask(BaseTask task) {
        if (task == null) {
            return;
        }
        TaskEntity taskEntity = task.getEntity();
        if (taskEntity != null) {
            // Only status 3 triggers the pause and executor removal; tasks still waiting are
            // pulled from the queue just below.
            if (TaskStatus.isDownloading(task.getEntity().getTaskStatus())) {
                pauseTask(task);
                executor.remove(task);
            }
            if (taskQueue.contains(task)) {
                taskQueue.remove(task);
            }
            taskMap.remove(taskEntity.getTaskId());
            task.cancel();
            // M3U8 tasks remove whatever the entity's file path points to through
            // FileUtils.deleteFile; other tasks delete the one file at path plus file name, and
            // only when both are set.
            if (task instanceof M3U8DownloadTasks) {
                if (!TextUtils.isEmpty(taskEntity.getFilePath())) {
                    File f = new File(taskEntity.getFilePath());
                    if (f.exists()) {
                        FileUtils.deleteFile(f);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(taskEntity.getFilePath()) && !TextUtils.isEmpty(taskEntity.getFileName())) {
                    File f = new File(taskEntity.getFilePath(), taskEntity.getFileName());
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * True when the output exists on disk and completedSize has reached totalSize: completed 500
     * of total 500 gives true, 499 of 500 gives false. M3U8 tasks check the path alone, other
     * tasks path plus file name.
     */
    public boolean isTaskComplete(BaseTask task) {
        if (task == null) {
            return false;
        }
        TaskEntity task_entity = task.getEntity();
        if (task instanceof M3U8DownloadTasks) {
            if (!TextUtils.isEmpty(task_entity.getFilePath())) {
                File f = new File(task_entity.getFilePath());
                if (f.exists() && task_entity.getCompletedSize() >= task_entity.getTotalSize()) {
                    return true;
                }
            }
        } else {
            if (!TextUtils.isEmpty(task_entity.getFilePath()) && !TextUtils.isEmpty(task_entity.getFileName())) {
                File f = new File(task_entity.getFilePath(), task_entity.getFileName());
                if (f.exists() && task_entity.getCompletedSize() >= task_entity.getTotalSize()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Looks in taskMap first, then loads the entity from the database and builds an
     * M3U8DownloadTasks when M3U8Util says so, otherwise a DownloadTask.
     */
    public BaseTask getTaskById(String taskId) {
        BaseTask task = taskMap.get(taskId);
        if (task == null) {
            TaskEntity task_entity = DaoManager.getInstance().findByTaskId(taskId);
            if (task_entity != null) {
                int taskStatus = task_entity.getTaskStatus();
                if (M3U8Util.isM3U8(task_entity)) {
                    task = new M3U8DownloadTasks(task_entity);
                } else {
                    task = new DownloadTask(task_entity);
                }
                // Status 8, the value TaskStatus.isComplete tests, is not cached, so each lookup
                // of such a task builds a new object.
                if (taskStatus != 8) {
                    taskMap.put(taskId, task);
                }
            }
        }
        return task;
    }

    /**
     * True when the file on disk is shorter than a known positive total size: total 1000 with 400
     * bytes on disk gives true, while a total of 0 always gives false.
     */
    public boolean isDownloadPartial(String taskId) {
        TaskEntity task_entity = DaoManager.getInstance().findByTaskId(taskId);
        if (task_entity == null
                || TextUtils.isEmpty(task_entity.getFilePath())
                || TextUtils.isEmpty(task_entity.getFileName())) {
            return false;
        }
        File f = new File(task_entity.getFilePath(), task_entity.getFileName());
        if (f.exists()) {
            long total_size = task_entity.getTotalSize();
            long exist_size = f.length();
            if (total_size > 0 && exist_size < total_size) {
                return true;
            }
        }
        return false;
    }

    /**
     * Has no positive-size check, unlike isDownloadPartial: total 1000 with 1000 bytes gives true,
     * and with total 0 any existing file, even an empty one, counts as complete. It compares the
     * file length, not completedSize as isTaskComplete does.
     */
    public boolean isDownloadComplete(String taskId) {
        TaskEntity task_entity = DaoManager.getInstance().findByTaskId(taskId);
        if (task_entity == null
                || TextUtils.isEmpty(task_entity.getFilePath())
                || TextUtils.isEmpty(task_entity.getFileName())) {
            return false;
        }
        File f = new File(task_entity.getFilePath(), task_entity.getFileName());
        if (f.exists()) {
            long total_size = task_entity.getTotalSize();
            long exist_size = f.length();
            if (exist_size >= total_size) {
                return true;
            }
        }
        return false;
    }

    private void resetStaleTasks() {
        List<TaskEntity> tasks = DaoManager.getInstance().queryTasks(null);
        if (tasks == null) {
            return;
        }
        for (TaskEntity task_entity : tasks) {
            long totalSize = task_entity.getTotalSize();
            long completedSize = task_entity.getCompletedSize();
            int task_state = task_entity.getTaskStatus();
            // A record matches when both sizes are 0, or when it is unfinished and its status is
            // neither 5 nor 7: completed 300 of 1000 with status 3 matches, the same with status 5
            // does not, and 1000 of 1000 never does. A matching record is marked 5 and passed to
            // deleteIfExists.
            if ((completedSize == 0 &&  totalSize == 0)
                    || (completedSize < totalSize && task_state != 5 && task_state != 7)) {
                task_entity.setTaskStatus(5);
                DaoManager.getInstance().deleteIfExists(task_entity);
            }
        }
    }

    /**
     * The listener that enqueued tasks report to, e.g. the main controller.
     */
    public void addDownloadListener(DownloadListener listener) {
        // Only one listener is kept; a later call replaces the earlier one, and null stops
        // forwarding.
        this.listener = listener;
    }

    /**
     * Each callback below forwards to the DownloadListener method of the same meaning (waiting to
     * queued, complete to finished and so on) and does nothing when no listener is set.
     */
    @Override
    public void onTaskWaiting(BaseTask task) {
        if (listener != null) {
            listener.onTaskQueued(task);
        }
    }

    @Override
    public void onTaskStart(BaseTask task) {
        if (listener != null) {
            listener.onTaskStarted(task);
        }
    }

    /**
     * Progress is not forwarded; DownloadListener has no progress callback.
     */
    @Override
    public void onTaskProgress(BaseTask task) {
    }

    @Override
    public void onTaskCancel(BaseTask task) {
        if (listener != null) {
            listener.onTaskCancelled(task);
        }
    }

    @Override
    public void onTaskPause(BaseTask task) {
        if (listener != null) {
            listener.onTaskPaused(task);
        }
    }

    @Override
    public void onTaskError(BaseTask task, int errorCode) {
        if (listener != null) {
            listener.onTaskError(task, errorCode);
        }
    }

    @Override
    public void onTaskComplete(BaseTask task) {
        if (listener != null) {
            listener.onTaskFinished(task);
        }
    }
}
