/*
 * Drives the download row of the class-plan page for that plan's replay video. Status comes first
 * from the stored record keyed by plan id and later from listener callbacks of the
 * CourseDownloader singleton, each mapped to a UI status before the row text is chosen. A click
 * builds a DownloadInfoBean from the detail data and, depending on the existing task, adds,
 * pauses, re-queues or plays it. One DownloadTaskListener is kept in a field and re-added on each
 * registration, and unregisterTaskListener must run when the page view is destroyed.
 */
package com.zy.course.module.clazz.clazzplan.module.download;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.galvevio.business.entity.LessonReplayDownloadTaskEntity;
import com.galvevio.common.utils.FileUtils;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.ClazzPlanDetailResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.TimeUtil;
import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.main.TaskStatus;
import com.galvevio.download.main.listener.DownloadTaskListener;
import com.galvevio.download.main.tasks.BaseTask;
import com.zy.course.R;
import com.zy.course.base.BaseModuleViewManager;
import com.zy.course.module.clazz.clazzplan.ClazzPlanFragment;
import com.zy.course.module.clazz.clazzplan.bean.DownloadInfoBean;
import com.zy.mvvm.function.download.CourseDownloader;
import com.zy.mvvm.function.download.dao.LessonReplayDownloadDaoManager;
import com.zy.mvvm.function.download.task.ReplayCommonDownloadTask;
import com.zy.mvvm.function.download.task.ReplayM3U8DownloadTask;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.utils.ToastUtil;

import java.util.Date;

import org.json.JSONObject;

public class DownloadViewManager extends BaseModuleViewManager<DownloadPresenter> implements DownloadContract.IView {

    /**
     * Held to write the fragment's public downloadItem row.
     */
    private ClazzPlanFragment fragment;
    private DownloadTaskListener taskListener;

    public DownloadViewManager(Context context, ClazzPlanFragment fragment) {
        super(context);
        // presenter is the base class field; the new presenter gets this manager back as the
        // target of its forwarding calls.
        presenter = new DownloadPresenter(this);

        this.fragment = fragment;
    }

    public void updateDownloadStatus(final ClazzPlanDetailResultBean.Data data) {
        // The stored record is looked up by plan id, the same key used as the download task id.
        LessonReplayDownloadTaskEntity replayTaskEntity = LessonReplayDownloadDaoManager.getInstance().findByTaskKey(data.clazz_plan.id);
        if (replayTaskEntity != null && replayTaskEntity.getTask() != null) {
            TaskEntity taskEntity = replayTaskEntity.getTask();
            CourseDownloader.getInstance().getTaskById(String.valueOf(replayTaskEntity.getTaskId()));
            refreshStatusText(data.clazz_plan.id, taskEntity);
        } else {
            // With no stored record, or no task on it, the row reads 未下载 in grey with the second
            // icon shown.
            fragment.downloadItem.setContentWithColor("未下载", R.color._999999);
            fragment.downloadItem.showSecondIcon();
        }

        // listener every time
        registerTaskListener(data.clazz_plan.id);
    }

    public void startDownload(ClazzPlanDetailResultBean.Data data) {
        // Without a download directory nothing is built or recorded; the toast reports low phone
        // storage.
        if (!CourseDownloader.getInstance().isDownloadDirSet()) {
            ToastUtil.showToast(context, "手机空间不足，无法进行任务下载");
            return;
        }

        DownloadInfoBean downloadInfoBean = new DownloadInfoBean();
        // The plan id doubles as task id, so clicking the same plan again finds the existing task
        // instead of adding another.
        downloadInfoBean.taskId = data.clazz_plan.id;
        downloadInfoBean.clazzType = String.valueOf(data.clazz_plan.clazz.type);
        downloadInfoBean.replayUrl = data.clazz_plan.liveroom.replay_url;
        downloadInfoBean.subjectId = data.clazz_plan.clazz.subject_id;
        // The url's extension picks the task type in addDownloadTask; only m3u8 selects the
        // segmented-stream task.
        downloadInfoBean.fileFormat = FileUtils.getFileExtension(downloadInfoBean.replayUrl);

        // If building this JSON throws, the error is reported and teacherInfoJson stays null, so
        // addDownloadTask refuses the task with a toast instead of enqueueing it.
        try {
            JSONObject teacherInfo = new JSONObject();
            teacherInfo.put("teacherName", data.clazz_plan.teacher.username);
            teacherInfo.put("avatar", data.clazz_plan.teacher.avatar_url);
            teacherInfo.put("clazzName", data.clazz_plan.clazz.name);
            teacherInfo.put("clazzId", data.clazz_plan.clazz_id);
            teacherInfo.put("lessonType", data.clazz_plan.lesson_type);
            downloadInfoBean.teacherInfoJson = teacherInfo.toString();
        } catch (Throwable e) {
            ExceptionUtil.report(e);
        }

        try {
            JSONObject planInfo = new JSONObject();
            planInfo.put("id", data.clazz_plan.id);
            planInfo.put("title", data.clazz_plan.title);
            planInfo.put("seq", data.clazz_plan.seq);
            planInfo.put("subjectId", data.clazz_plan.clazz.subject_id);
            String planTime = "";
            // Type 18 stores the fixed label instead of a time range; with either time missing the
            // value stays empty, which still yields a non-empty JSON string.
            if (data.clazz_plan.clazz.type == 18) {
                planTime = "录播课";
            } else if (!TextUtils.isEmpty(data.clazz_plan.start_time)
                    && !TextUtils.isEmpty(data.clazz_plan.stop_time)) {
                Date startDate = TimeUtil.parseIsoDate(data.clazz_plan.start_time);
                Date endDate = TimeUtil.parseIsoDate(data.clazz_plan.stop_time);
                // Both ends use yyyy-MM-dd HH:mm joined by " - ", giving a value of the form
                // yyyy-MM-dd HH:mm - yyyy-MM-dd HH:mm.
                planTime = TimeUtil.formatDate(startDate, "yyyy-MM-dd HH:mm") + " - " + TimeUtil.formatDate(endDate, "yyyy-MM-dd HH:mm");
            }
            planInfo.put("clazzPlanTime", planTime);
            downloadInfoBean.planInfoJson = planInfo.toString();
        } catch (Throwable e) {
            ExceptionUtil.report(e);
        }

        // The click statistic is recorded before the click is handled, so it also counts clicks
        // that only pause, resume or open the video.
        SszStatisticsManager.Map().put("clazz_plan_id", downloadInfoBean.taskId)
                .setEventClass("lesson")
                .setEventAction("click")
                .setEventName("download_video")
                .record();

        handleDownloadClick(downloadInfoBean);
    }

    private void refreshStatusText(String taskId, TaskEntity taskEntity) {
        // A null entity or one for another task id leaves the row untouched, so callbacks for
        // other downloads are ignored.
        if (taskEntity != null && taskId.equals(taskEntity.getTaskId())) {
            int rawStatus = taskEntity.getTaskStatus();
            // convert status for UI
            int status = 6;
            if (rawStatus == 0) {
                status = 1;
            } else if (rawStatus != 6 && rawStatus != 7) {
                status = rawStatus == 8 ? 7 : rawStatus;
            }

            // Progress is shown with two decimals, so 42.5 becomes 42.50%.
            float perc = com.galvevio.download.util.FileUtils.getProgressPercent(taskEntity);
            String percent = String.format("%.2f", perc) + "%";

            switch (status) {
                case 0: {
                    fragment.downloadItem.setContentWithColor("未下载", R.color._999999);
                    fragment.downloadItem.showSecondIcon();
                    break;
                }
                case 1: {
                    fragment.downloadItem.setContentWithColor("等待下载...", R.color._999999);
                    fragment.downloadItem.hideSecondIcon();
                    break;
                }
                case 3: {
                    // The percentage is orange HTML text followed by the pause or resume hint,
                    // while the base colour stays grey.
                    fragment.downloadItem.setContentWithColor(Html.fromHtml(String.format("<font color='#FD9808'>%s</font>，点击暂停", percent)), R.color._999999);
                    fragment.downloadItem.hideSecondIcon();
                    break;
                }
                case 5: {
                    fragment.downloadItem.setContentWithColor(Html.fromHtml(String.format("<font color='#FD9808'>%s</font>，继续下载", percent)), R.color._999999);
                    fragment.downloadItem.hideSecondIcon();
                    break;
                }
                case 6: {
                    fragment.downloadItem.setContentWithColor(Html.fromHtml("<font color='#FF8C6C'>下载失败</font>，重新下载"), R.color._999999);
                    fragment.downloadItem.showSecondIcon();
                    break;
                }
                case 7: {
                    // A finished download shows its icon and 已下载, with the second icon hidden.
                    fragment.downloadItem.setContentIcon(R.drawable.ic_clazz_plan_detail_download_finish,
                            "已下载",
                            R.color._999999);
                    fragment.downloadItem.hideSecondIcon();
                    break;
                }
            }
        }
    }

    /**
     * No task for the id adds a new one. If it is downloading it is paused. If it is paused or
     * failed it is re-queued and listened to again. If it is completed the replay player opens.
     * Any other status does nothing.
     */
    private void handleDownloadClick(DownloadInfoBean downloadInfoBean) {
        // Only the downloader's task list is consulted here, not the stored database record.
        BaseTask task = CourseDownloader.getInstance().getTaskById(downloadInfoBean.taskId);
        if (task == null) {
            addDownloadTask(downloadInfoBean);
        } else {
            int taskStatus = task.getEntity().getTaskStatus();
            if (TaskStatus.isDownloading(taskStatus)) {
                CourseDownloader.getInstance().pauseTask(task);
            } else if (TaskStatus.isPausedOrFailed(taskStatus)) {
                CourseDownloader.getInstance().enqueueTask(task);
                // Re-registration reattaches the listener after the task is queued again.
                registerTaskListener(downloadInfoBean.taskId);
            } else if (TaskStatus.isComplete(taskStatus)) {
                // 跳转至播放器
                RouteManager.getInstance().parseRoute(new PageRoute.VideoReplay(
                        context,
                        downloadInfoBean.taskId,
                        null,
                        downloadInfoBean.clazzType));
            }
        }
    }

    /**
     * Removing before adding keeps the listener registered at most once, and the same object is
     * reused after its first creation. Every callback just passes the task's entity to
     * refreshStatusText, which does the filtering and status mapping.
     */
    private void registerTaskListener(final String taskId) {
        if (taskListener != null) {
            CourseDownloader.getInstance().removeTaskListener(taskListener);
        } else {
            taskListener = new DownloadTaskListener() {
                @Override
                public void onTaskWaiting(BaseTask task) {
                    refreshStatusText(taskId, task.getEntity());
                }

                @Override
                public void onTaskStart(BaseTask task) {
                    refreshStatusText(taskId, task.getEntity());
                }

                @Override
                public void onTaskProgress(BaseTask task) {
                    refreshStatusText(taskId, task.getEntity());
                }

                @Override
                public void onTaskPause(BaseTask task) {
                    refreshStatusText(taskId, task.getEntity());
                }

                @Override
                public void onTaskCancel(BaseTask task) {
                    refreshStatusText(taskId, task.getEntity());
                }

                @Override
                public void onTaskComplete(BaseTask task) {
                    refreshStatusText(taskId, task.getEntity());
                }

                @Override
                public void onTaskError(BaseTask task, int errorCode) {
                    refreshStatusText(taskId, task.getEntity());
                }
            };
        }
        CourseDownloader.getInstance().addTaskListener(taskListener);
    }

    /**
     * Takes the listener off the downloader's tasks when the page's view is gone.
     */
    public void unregisterTaskListener() {
        // Called from ClazzPlanFragment.onDestroyView.
        CourseDownloader.getInstance().removeTaskListener(taskListener);
    }

    /**
     * Both JSON strings must be non-empty. The TaskEntity id is the plan id, so the same plan
     * always gives the same id. The two task constructors take userId and taskEntity in opposite order.
     */
    private void addDownloadTask(DownloadInfoBean downloadInfoBean) {
        if (!TextUtils.isEmpty(downloadInfoBean.teacherInfoJson)
                && !TextUtils.isEmpty(downloadInfoBean.planInfoJson)) {
            TaskEntity taskEntity = new TaskEntity.Builder().withUrl(downloadInfoBean.replayUrl).withTaskId(downloadInfoBean.taskId).build();
            String userId = PersonManager.getInstance().getUserIdString();
            BaseTask task;
            // Any extension other than exactly m3u8, such as mp4, gets the common task.
            if (downloadInfoBean.fileFormat.equals("m3u8")) {
                task = new ReplayM3U8DownloadTask(userId, taskEntity, downloadInfoBean.teacherInfoJson, downloadInfoBean.planInfoJson);
            } else {
                task = new ReplayCommonDownloadTask(taskEntity, userId, downloadInfoBean.teacherInfoJson, downloadInfoBean.planInfoJson);
            }
            CourseDownloader.getInstance().enqueueTask(task);
            // The listener is attached after enqueueing so the row follows the new task from
            // waiting through to finished.
            registerTaskListener(downloadInfoBean.taskId);
            ToastUtil.showToast(context, "添加下载任务成功");
        } else {
            // Reached when either JSON string failed to build; the toast says the download info is
            // abnormal and no task is added.
            ToastUtil.showToast(context, "下载信息异常，添加任务失败");
        }
    }
}
