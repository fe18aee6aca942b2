/*
 * Base class for download jobs that run as Runnables. A subclass changes the status on its
 * TaskEntity and posts a message whose what-code is that status. A Handler bound to the main
 * Looper turns each code into a callback on every registered DownloadTaskListener, so callbacks
 * run on the main thread whichever thread runs run(). Subclasses supply start, pause, cancel and
 * prepare, and use the OkHttpClient given through setClient.
 */
package com.galvevio.download.main.tasks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.main.TaskStatus;
import com.galvevio.download.main.listener.DownloadTaskListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public abstract class BaseTask implements Runnable {
    protected TaskEntity entity;
    protected Handler handler;
    protected OkHttpClient client;
    protected List<DownloadTaskListener> listeners;
    /**
     * Holds the listener most recently passed to addListener; removeListener leaves it as it is.
     */
    protected DownloadTaskListener listener;

    {
        // The handler is built in an instance initializer, so each task has its own handler before
        // the constructor body runs. listeners is read only when a message arrives, which is after
        // construction has finished.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                for (DownloadTaskListener listener : listeners) {
                    // Codes 3, 5 and 8 re-check the entity status when the message is handled, not
                    // when it was sent. If the status has moved on, that listener gets no
                    // callback. Codes outside 1 to 8 do nothing.
                    switch (what) {
                        case 1:
                            listener.onTaskWaiting(BaseTask.this);
                            break;
                        case 2:
                            listener.onTaskStart(BaseTask.this);
                            break;
                        case 3:
                            //progress
                            if (TaskStatus.isDownloading(entity.getTaskStatus()))
                                listener.onTaskProgress(BaseTask.this);
                            break;
                        case 4:
                            listener.onTaskCancel(BaseTask.this);
                            break;
                        case 5:
                            if (TaskStatus.isPaused(entity.getTaskStatus()))
                                listener.onTaskPause(BaseTask.this);
                            break;
                        // Codes 6 and 7 both reach onTaskError, which receives the code itself.
                        case 6:
                            listener.onTaskError(BaseTask.this, 6);
                            break;
                        case 7:
                            listener.onTaskError(BaseTask.this, 7);
                            break;
                        case 8:
                            if (TaskStatus.isComplete(entity.getTaskStatus()))
                                listener.onTaskComplete(BaseTask.this);
                            break;
                    }
                }
            }
        };
    }

    public BaseTask(TaskEntity entity) {
        this.entity = entity;
        listeners = new ArrayList<>();
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public void removeListener(DownloadTaskListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * A listener is added at most once, as judged by equals, but the field is set to it even when
     * it was already registered.
     */
    public void addListener(DownloadTaskListener listener) {
        this.listener = listener;
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public TaskEntity getEntity() {
        return entity;
    }

    /**
     * Another BaseTask is equal when its entity id matches this one's. A task whose entity is null
     * equals nothing.
     */
    @Override
    public boolean equals(Object o) {
        return entity != null && o != null
                && o instanceof BaseTask
                && ((BaseTask) o).getEntity().getId() == entity.getId();
    }

    /**
     * pause the task
     */
    public abstract void pause();

    /**
     * start the task
     */
    public abstract void start();

    /**
     * cancel the task
     */
    public abstract void cancel();

    /**
     * prepare before to download something
     */
    protected abstract void prepare();
}
