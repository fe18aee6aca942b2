/*
 * Downloads an M3U8 playlist by parsing it, building one DownloadTask per segment and running
 * those tasks one after another on the thread that calls run(). The parent registers itself as
 * each segment's listener, so segment callbacks reach it on the main thread through the segments'
 * handlers while run() keeps polling the queue. Parent progress is counted in segments, not bytes:
 * totalSize is the segment count and completedSize the number finished. Once the queue is empty
 * and the finished count reaches the total, a local playlist file is written into the save
 * directory.
 */
package com.galvevio.download.main.tasks;

import com.galvevio.download.db.DaoManager;
import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.main.BaseDownloader;
import com.galvevio.download.main.TaskStatus;
import com.galvevio.download.main.bean.M3U8;
import com.galvevio.download.main.bean.M3U8Ts;
import com.galvevio.download.main.listener.DownloadTaskListener;
import com.galvevio.download.util.FileUtils;
import com.galvevio.download.util.M3U8Util;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class M3U8DownloadTasks extends BaseTask implements DownloadTaskListener<DownloadTask> {
    private M3U8 playlist;
    private DownloadTask currentTask;
    private Queue<DownloadTask> pendingTasks = new LinkedList<>();
    private long finishedCount;
    private long baseProgress;

    public M3U8DownloadTasks(TaskEntity entity) {
        super(entity);
    }

    @Override
    protected void prepare() {
        // The count is seeded from completedSize, so a resumed playlist keeps its progress.
        finishedCount = entity.getCompletedSize();
        // The queue is rebuilt on every prepare, so a second run does not queue segments twice.
        pendingTasks.clear();
        handler.sendEmptyMessage(1);
        entity.setTaskStatus(0);
        if (!DaoManager.getInstance().exists(entity.getTaskId())) {
            long id = DaoManager.getInstance().insert(entity);
            entity.setId(id);
        }
        try {
            // A parse failure sends code 6. The segment setup below runs only when playlist is
            // non-null.
            playlist = M3U8Util.parse(entity.getUrl());
        } catch (IOException e) {
            e.printStackTrace();
            entity.setTaskStatus(6);
            handler.sendEmptyMessage(6);
        }
        if (playlist != null) {
            playlist.setSaveDir(FileUtils.getM3U8BasePath() + playlist.getName());
            FileUtils.createDirectory(playlist.getSaveDir());
            entity.setFilePath(playlist.getSaveDir());
            entity.setFileName(playlist.getFileName());
            entity.setFileType("m3u8");
            // The total counts segments, so progress for this task is segment-based.
            entity.setTotalSize((long) playlist.getTsList().size());
            DownloadTask task;
            if (DaoManager.getInstance().findByTaskId(entity.getTaskId()) != null) {
                DaoManager.getInstance().deleteIfExists(entity);
            }
            List<M3U8Ts> list = playlist.getTsList();
            // A segment already known to BaseDownloader reuses its entity. Only segments whose
            // status TaskStatus reports as not finished are queued, and each reports progress
            // about every tenth of its size.
            for (int i = 0; i < list.size(); i++) {
                task = new DownloadTask(createTaskEntity(list.get(i)));
                if (TaskStatus.isNotFinished(task.getEntity().getTaskStatus())) {
                    task.setClient(client);
                    task.addListener(this);
                    task.setChunkCount(10);
                    pendingTasks.add(task);
                    task.setStatus(8);
                    DaoManager.getInstance().deleteIfExists(task.getEntity());
                }
            }
        }
    }

    private TaskEntity createTaskEntity(M3U8Ts each) {
        // The task id is the hash code of the segment URL, so the same URL maps to the same id on
        // every run.
        String tid = String.valueOf(each.getName().hashCode());
        BaseTask task = BaseDownloader.getInstance().getTaskById(tid);
        if (task == null) {
            // A new segment starts at zero bytes, points back to the parent through parentId and
            // saves into the playlist directory.
            return new TaskEntity.Builder()
                    .withTaskId(tid)
                    .withParentId(entity.getId())
                    .withUrl(each.getName())
                    .withCompletedSize(0L)
                    .withTotalSize(each.getSize())
                    .withFileName(each.getFileName())
                    .withFilePath(playlist.getSaveDir())
                    .build();
        } else {
            return task.getEntity();
        }
    }

    @Override
    public void run() {
        prepare();
        // Nothing is downloaded when parsing failed.
        if (playlist != null) {
            entity.setTaskStatus(3);
            handler.sendEmptyMessage(3);
            // Each segment runs synchronously here. A pause, cancel or error changes the parent
            // status, and the loop stops before the next segment; onTaskError also empties the
            // queue.
            while (pendingTasks.peek() != null && TaskStatus.isRunnable(entity.getTaskStatus())) {
                currentTask = pendingTasks.poll();
                if (currentTask != null) {
                    currentTask.run();
                }
            }
        }
    }


    @Override
    public void onTaskProgress(DownloadTask task) {
        TaskEntity segmentEntity;
        segmentEntity = task.getEntity();
        // Runs on the main thread for a segment's progress. baseProgress is not assigned in this
        // class, so it stays 0. The threshold is the segment count divided by 100 in integers,
        // e.g. 250 segments gives 2.
        if ((double) (baseProgress + segmentEntity.getCompletedSize()) >= entity.getTotalSize() / 100
                && (entity.getTaskStatus() != 5)) {
            entity.setTaskStatus(3);
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        if (task != null) {
            finishedCount++;
            // Completion needs both an empty queue and a finished count of at least the segment
            // count, e.g. 40 of 40.
            if (pendingTasks.size() == 0 && finishedCount >= entity.getTotalSize()) {
                // Sending 8 before setting status 8 works because this callback already runs on
                // the main thread. The message is handled after this method returns, when
                // isComplete sees the new status.
                handler.sendEmptyMessage(8);
                entity.setCompletedSize(entity.getTotalSize());
                entity.setTaskStatus(8);
                DaoManager.getInstance().deleteIfExists(entity);
                File file = new File(playlist.getSaveDir());
                try {
                    // A failure to write the local playlist is only printed, and the task stays
                    // complete.
                    M3U8Util.createLocalM3U8(file, playlist.getFileName(), playlist);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Otherwise the finished count becomes completedSize and a progress message
                // follows.
                entity.setCompletedSize(finishedCount);
                DaoManager.getInstance().deleteIfExists(entity);
                handler.sendEmptyMessage(3);
            }
        }
        task.getEntity();
    }

    @Override
    public void onTaskError(DownloadTask task, int errCode) {
        // Passes the segment's error code on, then marks and drains every queued segment so that
        // run's loop ends.
        handler.sendEmptyMessage(errCode);
        entity.setTaskStatus(errCode);
        while (pendingTasks.peek() != null) {
            DownloadTask item = pendingTasks.poll();
            if (item != null) {
                item.setStatus(errCode);
            }
        }
        if (DaoManager.getInstance().findByTaskId(entity.getTaskId()) != null) {
            DaoManager.getInstance().deleteIfExists(entity);
        }
    }


    /**
     * Waiting, start, pause and cancel events from segments are ignored.
     */
    @Override
    public void onTaskWaiting(DownloadTask task) {
    }

    @Override
    public void onTaskStart(DownloadTask task) {
    }

    @Override
    public void onTaskPause(DownloadTask task) {
    }

    @Override
    public void onTaskCancel(DownloadTask task) {
    }

    @Override
    public void pause() {
        // A repeated pause does nothing. Status 5 stops run before the next segment, and
        // currentTask.pause() ends the running segment's read loop.
        if (!TaskStatus.isPaused(entity.getTaskStatus())) {
            entity.setTaskStatus(5);
            if (currentTask != null) {
                currentTask.pause();
            }
            handler.sendEmptyMessage(5);
            DaoManager.getInstance().deleteIfExists(entity);
        }

    }

    @Override
    public void start() {
        // Marks the parent waiting and makes sure it has a database row, without parsing or
        // downloading; run does those.
        entity.setTaskStatus(1);
        handler.sendEmptyMessage(1);
        entity.setTaskStatus(1);
        if (!DaoManager.getInstance().exists(entity.getTaskId())) {
            long id = DaoManager.getInstance().insert(entity);
            entity.setId(id);
        }
    }

    @Override
    public void cancel() {
        // Status 4 stops run before the next segment. The parent and its sub-tasks are then saved
        // through DaoManager.
        handler.sendEmptyMessage(4);
        entity.setTaskStatus(4);
        DaoManager.getInstance().saveTask(entity);
        DaoManager.getInstance().saveSubTasks(entity);
        handler.sendEmptyMessage(4);
    }
}
