/*
 * Adapter for one lesson's replay download list: it binds each row's title, subject tag, checkbox
 * and download status, and turns taps into downloader actions or observer commands. setItems
 * caches each item's TaskEntity by lesson-task id, and bindItemData reads that cache to choose a
 * status layout through updateStatus. bindItemData also attaches a DownloadTaskListener that
 * redraws the row as the task changes. The holder's tag, set to the entity URL, lets those
 * listeners ignore events once the recycled row shows another task. The Mode field decides whether
 * a tap drives the download or is forwarded to the observer for deletion.
 */
package com.galvevio.course.module.main.screen.downloadcenter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.business.entity.LessonReplayDownloadTaskEntity;
import com.galvevio.common.adapter.BaseSingleTypeRecyclerAdapter;
import com.galvevio.common.adapter.ComRecyclerViewAdapter;
import com.galvevio.common.adapter.RecyclerViewHolder;
import com.galvevio.common.adapter.RecyclerViewHolderHelper;
import com.galvevio.course.R;
import com.galvevio.course.helper.SubjectTagSpan;
import com.galvevio.course.module.main.dialog.SingleContentConfirmDialog;
import com.galvevio.course.module.main.screen.downloadcenter.bean.SubDownloadTask;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.main.BaseDownloader;
import com.galvevio.download.main.TaskStatus;
import com.galvevio.download.main.listener.DownloadTaskListener;
import com.galvevio.download.main.tasks.BaseTask;
import com.galvevio.download.util.FileUtils;
import com.zy.course.constant.Subject;
import com.zy.mvvm.function.download.CourseDownloader;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SubDownloadTaskListAdapter extends BaseSingleTypeRecyclerAdapter<SubDownloadTask>
{

    /**
     * Stays 0 until setSubjectType is called; bindItemData shows the full subject name for 0 and
     * only its first character otherwise.
     */
    private int subjectType;

    /**
     * NORMAL makes a tap start, pause or play the download; DELETE makes a tap forward the row
     * position to the observer.
     */
    public enum Mode
    {
        DELETE,
        NORMAL,
    }

    /**
     * Receives the numeric commands built in onItemClicked, with the row position stored under key
     * 47.
     */
    private IObserver observer;

    /**
     * Shared CourseDownloader instance; task ids from TaskEntity are resolved to live BaseTask
     * objects through it.
     */
    private BaseDownloader downloader;

    private Mode mode;
    /**
     * Keyed by LessonReplayDownloadTaskEntity id and filled in setItems; values may be null when a
     * lesson has no download task yet, and such rows show the waiting layout.
     */
    private Map<Long, TaskEntity> taskEntities;

    public SubDownloadTaskListAdapter(Context context, List<SubDownloadTask> items, IObserver observer)
    {
        super(context, items);
        this.observer = observer;
        this.downloader = CourseDownloader.getInstance();
        this.mode = Mode.NORMAL;
        taskEntities = new HashMap<>();
        // The anonymous listener routes child clicks through its own onItemClick to onItemClicked,
        // so every tap ends up in one handler.
        setOnItemClickListener(new OnListItemClickListener()
        {
            @Override
            public void onItemChildClick(RecyclerViewHolder holder, View view, Object data, int position)
            {
                onItemClick(holder, view, (SubDownloadTask) data, position);
            }

            public void onItemClick(RecyclerViewHolder holder, View view, SubDownloadTask data, int position)
            {
                onItemClicked(data, holder, position);
            }
        });
    }

    @Override
    public void bindItemData(RecyclerViewHolder holder, SubDownloadTask item, int position, int holderIndex)
    {
        // Binds one row from the cached entity rather than from task.getTask(), so the status
        // reflects whatever setItems last stored for this id.
        LessonReplayDownloadTaskEntity task = item.getLessonReplayTask();

        // When no subject name is found nothing in the row is rebound, so a recycled view keeps
        // the previous item's contents.
        if (Subject.getSubjectName(subjectType) != null) {
            String subjectName;
            if (subjectType == 0) {
                subjectName = String.valueOf(Subject.getSubjectName(subjectType));
            } else {
                // For any type other than 0, only the first character of the name goes into the
                // tag, e.g. a two-character name is cut to one.
                subjectName = String.valueOf(Subject.getSubjectName(subjectType).charAt(0));
            }
            // Tag colours are fixed; the corner radius is 2dp and the text size is 12dp, both
            // converted to pixels for this context.
            SubjectTagSpan subjectTagSpan = new SubjectTagSpan(context, Color.parseColor("#F8F8F8"), Color.parseColor("#666666"), ScreenUtil.dpToPx(context, 2.0F), 0, ScreenUtil.dpToPx(context, 12.0F));
            SpannableString spannableString = new SpannableString(subjectName);
            spannableString.setSpan(subjectTagSpan, 0, subjectName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(spannableString);
            // The three spaces keep the title from touching the drawn tag background.
            builder.append("   ");
            builder.append(task.getTitle());
            RecyclerViewHolderHelper.setText(holder, R.id.tv_name, builder);

            // A null entry covers both a lesson with no task and an id that setItems never saw.
            TaskEntity entity = taskEntities.get(task.getId());
            if (entity != null)
            {
                // The listener is attached before the tag is set, but it reads the tag only when a
                // download event fires, so the tag is in place by then.
                BaseTask baseTask = downloader.getTaskById(entity.getTaskId());
                bindTaskListener(baseTask, holder);
                // The URL tag is what each listener compares against before redrawing the holder.
                holder.setTag(entity.getUrl());
            }

            // The checkbox is bound before the status so the margins are set whatever status
            // layout follows.
            bindCheckBox(item, holder);
            // A missing entity falls back to the waiting layout, which shows 0% unless the view
            // already has text.
            if (entity != null)
            {
                updateStatus(entity, holder);
            } else
            {
                showWaitingState(holder);
            }
        }
    }

    /**
     * Selection UI: a checked item shows the check image and shifts the content right; otherwise
     * the image is removed and the margins are symmetric.
     */
    private void bindCheckBox(SubDownloadTask item, RecyclerViewHolder holder)
    {
        ConstraintLayout layout = (ConstraintLayout) holder.getView(R.id.layout_item);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layout.getLayoutParams();
        if(item.getChecked()){
            RecyclerViewHolderHelper.setVisibility(holder, R.id.img_check, View.VISIBLE);
            // 55dp left and -25dp right move the row over by the room the check image needs
            // without narrowing it.
            params.setMargins(ScreenUtil.dpToPx(context,55.0F),0,ScreenUtil.dpToPx(context,-25.0F),0);
            layout.setLayoutParams(params);
            if(item.getSelected()){
                RecyclerViewHolderHelper.setImageResource(holder, R.id.img_check, R.drawable.ic_download_check_select);
            }else{
                RecyclerViewHolderHelper.setImageResource(holder, R.id.img_check, R.drawable.ic_download_check_unselect);
            }
        }else{
            RecyclerViewHolderHelper.setVisibility(holder, R.id.img_check, View.GONE);
            // Restores the even 15dp margins so a recycled row that was checked before does not
            // stay shifted.
            params.setMargins(ScreenUtil.dpToPx(context,15.0F),0,ScreenUtil.dpToPx(context,15.0F),0);
            layout.setLayoutParams(params);
        }

    }

    /**
     * Uses the entity held by the lesson task itself, not the cached map, to read the status and
     * progress shown in the statistics event.
     */
    private void onItemClicked(SubDownloadTask item, RecyclerViewHolder holder, int position)
    {

        LessonReplayDownloadTaskEntity task = item.getLessonReplayTask();
        TaskEntity entity = task.getTask();
        // A missing entity is treated as status 0, and the progress percent stays 0 for the
        // statistics key.
        int status = entity != null ? entity.getTaskStatus() : 0;
        Float percent = 0f;
        if (entity != null)
        {
            percent = FileUtils.getProgressPercent(entity);
        }

        if (mode == Mode.NORMAL)
        {

            // A waiting task is enqueued at once, after a click event that records the plan id and
            // the current percent, e.g. "37.5%".
            if (TaskStatus.isWaiting(status))
            { // 等待开始  则为立即开始
                SszStatisticsManager.Click().setEventClass("personal_center").setEventName("my_lesson_video_download").setKey2("clazz_plan_id", task.getClazzPlanId()).setKey3("status", percent + "%").record();
                BaseTask baseTask = downloader.getTaskById(entity.getTaskId());
                downloader.enqueueTask(baseTask);
            } else if (TaskStatus.isDownloading(status))
            { // 开始  暂停
                SszStatisticsManager.Click().setEventClass("personal_center").setEventName("my_lesson_video_download_suspend").setKey2("clazz_plan_id", task.getClazzPlanId()).setKey3("status", percent + "%").record();
                BaseTask baseTask = downloader.getTaskById(entity.getTaskId());
                // A task that is downloading is paused through the downloader; the row then
                // redraws from the listener's onTaskPause.
                downloader.pauseTask(baseTask);
            } else if (TaskStatus.isComplete(status))
            {
                BaseTask baseTask = downloader.getTaskById(entity.getTaskId());
                // The stored status can say complete while the file is gone, so the downloader is
                // asked again before playback is routed.
                if (downloader.isTaskComplete(baseTask))
                { // 播放本地
                    RouteManager.getInstance().parseRoute(new PageRoute.VideoReplay(context,task.getClazzPlanId(),null));
                } else
                {

                    SingleContentConfirmDialog singleContentConfirmDialog = new SingleContentConfirmDialog(context);
                    singleContentConfirmDialog.setContentText("你的视频不存在，有可能被系统误删，是否重新下载？");
                    singleContentConfirmDialog.setCancelText("");
                    singleContentConfirmDialog.setConfirmText("");

                    // Confirm restarts from scratch: the file path goes back to the root
                    // directory, the status to 0 and the completed size to zero before the task is
                    // enqueued again.
                    singleContentConfirmDialog.setConfirmClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            singleContentConfirmDialog.dismiss();
                            // 重新开始下载
                            entity.setFilePath(FileUtils.getRootDirectory());
                            entity.setTaskStatus(0);
                            entity.resetCompletedSize();
                            BaseTask baseTask = downloader.getTaskById(entity.getTaskId());
                            downloader.enqueueTask(baseTask);
                            // A full rebind is needed because the entity's status changed outside
                            // the listener callbacks.
                            notifyDataSetChanged();
                        }
                    });

                    singleContentConfirmDialog.setCancelClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            singleContentConfirmDialog.dismiss();

                            // The same cargo carries the position for both commands and is cleared
                            // only after both have been handled.
                            Cargo cargo = Cargo.create();
                            cargo.put(47, position);
                            observer.handleCommand(3802, cargo, null);// 删除
                            observer.handleCommand(3807, cargo, null);
                            cargo.clear();
                        }
                    });
                    singleContentConfirmDialog.show();

                }

            }
        } else if (mode == Mode.DELETE)
        {
            // In delete mode every tap, whatever the download state, sends command 3802 with the
            // position, and the observer applies the selection change.
            Cargo cargo = Cargo.create();
            cargo.put(47, position);
            observer.handleCommand(3802, cargo, null);
            cargo.clear();
        }
    }

    /**
     * Returns an empty string for null, complete or storage-full tasks, the styled failure text
     * for failed ones, and the percent for every other status, e.g. 42.5 becomes "42.5%".
     */
    private CharSequence getStatusText(TaskEntity taskEntity)
    {
        CharSequence status = "";
        if (taskEntity != null)
        {
            Float percent = FileUtils.getProgressPercent(taskEntity);
            int taskStatus = taskEntity.getTaskStatus();
            if (TaskStatus.isComplete(taskStatus))
            {
                status = "";
            } else if (TaskStatus.isPaused(taskStatus))
            {
                status = percent + "%";
            } else if (TaskStatus.isFailed(taskStatus))
            { // 下载失败
                status = getFailedText();
            } else if (TaskStatus.isStorageFull(taskStatus))
            {
                status = "";
            } else
            {
                status = percent + "%";
            }
        }
        return status;
    }

    /**
     * Hides the progress widgets and shows the info text; the text comes from getStatusText, so a
     * complete task gets an empty info line.
     */
    private void showInfoState(TaskEntity taskEntity, RecyclerViewHolder holder)
    {
        RecyclerViewHolderHelper.setVisibility(holder, R.id.tv_download_size, View.GONE);
        RecyclerViewHolderHelper.setVisibility(holder, R.id.bar_progress, View.GONE);
        RecyclerViewHolderHelper.setVisibility(holder, R.id.img_download_status, View.GONE);
        RecyclerViewHolderHelper.setVisibility(holder, R.id.tv_download_status, View.GONE);

        RecyclerViewHolderHelper.setVisibility(holder, R.id.split1, View.VISIBLE);
        RecyclerViewHolderHelper.setVisibility(holder, R.id.tv_info, View.VISIBLE);
        RecyclerViewHolderHelper.setText(holder, R.id.tv_info, getStatusText(taskEntity));
    }

    /**
     * Active-download layout: the progress bar, size text and start icon are shown, and the info
     * line is hidden.
     */
    private void showProgressState(TaskEntity taskEntity, RecyclerViewHolder holder)
    {

        RecyclerViewHolderHelper.setVisibility(holder, R.id.split1, View.GONE);
        RecyclerViewHolderHelper.setVisibility(holder, R.id.tv_info, View.GONE);

        RecyclerViewHolderHelper.setVisibility(holder, R.id.tv_download_size, View.VISIBLE);
        RecyclerViewHolderHelper.setVisibility(holder, R.id.bar_progress, View.VISIBLE);
        RecyclerViewHolderHelper.setVisibility(holder, R.id.img_download_status, View.VISIBLE);
        RecyclerViewHolderHelper.setVisibility(holder, R.id.tv_download_status, View.VISIBLE);
        RecyclerViewHolderHelper.setText(holder, R.id.tv_download_size, getStatusText(taskEntity));

        // The percent is truncated for the bar, so 42.9 draws as 42.
        RecyclerViewHolderHelper.setProgress(holder, R.id.bar_progress, (int) FileUtils.getProgressPercent(taskEntity));

        RecyclerViewHolderHelper.setImageResource(holder, R.id.img_download_status, R.drawable.ic_download_status_start);
        RecyclerViewHolderHelper.setText(holder, R.id.tv_download_status, "");
        RecyclerViewHolderHelper.setTextColor(holder, R.id.tv_download_status, ContextCompat.getColor(context, R.color.textContentMinor));
    }

    /**
     * Same widgets as the progress layout, but with the pause icon and the orange status colour.
     */
    private void showPausedState(TaskEntity taskEntity, RecyclerViewHolder holder)
    {

        RecyclerViewHolderHelper.setVisibility(holder, R.id.split1, View.GONE);
        RecyclerViewHolderHelper.setVisibility(holder, R.id.tv_info, View.GONE);

        RecyclerViewHolderHelper.setVisibility(holder, R.id.tv_download_size, View.VISIBLE);
        RecyclerViewHolderHelper.setVisibility(holder, R.id.bar_progress, View.VISIBLE);
        RecyclerViewHolderHelper.setVisibility(holder, R.id.img_download_status, View.VISIBLE);
        RecyclerViewHolderHelper.setVisibility(holder, R.id.tv_download_status, View.VISIBLE);
        RecyclerViewHolderHelper.setText(holder, R.id.tv_download_size, getStatusText(taskEntity));

        RecyclerViewHolderHelper.setProgress(holder, R.id.bar_progress, (int) FileUtils.getProgressPercent(taskEntity));

        RecyclerViewHolderHelper.setImageResource(holder, R.id.img_download_status, R.drawable.ic_download_status_pause);
        RecyclerViewHolderHelper.setText(holder, R.id.tv_download_status, "");
        RecyclerViewHolderHelper.setTextColor(holder, R.id.tv_download_status, ContextCompat.getColor(context, R.color._F79807));
    }

    /**
     * Info layout with caller-supplied text, used for the failure and storage messages that
     * getStatusText does not give.
     */
    private void showInfoText(RecyclerViewHolder holder, CharSequence info)
    {
        RecyclerViewHolderHelper.setVisibility(holder, R.id.tv_download_size, View.GONE);
        RecyclerViewHolderHelper.setVisibility(holder, R.id.bar_progress, View.GONE);
        RecyclerViewHolderHelper.setVisibility(holder, R.id.img_download_status, View.GONE);
        RecyclerViewHolderHelper.setVisibility(holder, R.id.tv_download_status, View.GONE);
        RecyclerViewHolderHelper.setVisibility(holder, R.id.split1, View.VISIBLE);
        RecyclerViewHolderHelper.setVisibility(holder, R.id.tv_info, View.VISIBLE);
        RecyclerViewHolderHelper.setText(holder, R.id.tv_info, info);
    }

    /**
     * Waiting layout; it has no entity, so it sets no progress value and keeps any percentage text
     * already in the view.
     */
    private void showWaitingState(RecyclerViewHolder holder)
    {

        RecyclerViewHolderHelper.setVisibility(holder, R.id.split1, View.GONE);
        RecyclerViewHolderHelper.setVisibility(holder, R.id.tv_info, View.GONE);

        RecyclerViewHolderHelper.setVisibility(holder, R.id.tv_download_size, View.VISIBLE);
        RecyclerViewHolderHelper.setVisibility(holder, R.id.bar_progress, View.VISIBLE);
        RecyclerViewHolderHelper.setVisibility(holder, R.id.img_download_status, View.VISIBLE);
        RecyclerViewHolderHelper.setVisibility(holder, R.id.tv_download_status, View.VISIBLE);
        RecyclerViewHolderHelper.getText(holder, R.id.tv_download_size);

        // Only an empty size text is replaced with "0%"; a recycled view keeps its earlier value.
        if (TextUtils.isEmpty(RecyclerViewHolderHelper.getText(holder, R.id.tv_download_size)))
        {
            RecyclerViewHolderHelper.setText(holder, R.id.tv_download_size, "0%");
        }

        RecyclerViewHolderHelper.setImageResource(holder, R.id.img_download_status, R.drawable.ic_download_status_wait);
        RecyclerViewHolderHelper.setText(holder, R.id.tv_download_status, "");
        RecyclerViewHolderHelper.setTextColor(holder, R.id.tv_download_status, ContextCompat.getColor(context, R.color._F79807));
    }

    /**
     * Chooses a layout from the raw status code; any code not listed leaves the row as it was.
     */
    private void updateStatus(@NonNull TaskEntity taskEntity, RecyclerViewHolder holder)
    {
        switch (taskEntity.getTaskStatus())
        {
            case 8:
                showInfoState(taskEntity, holder);
                break;
            case 5:
                showProgressState(taskEntity, holder);
                break;
            // Code 6 shows the failure text with its highlighted tail.
            case 6:
                showInfoText(holder, getFailedText());
                break;
            // Code 7 shows the same storage message that onTaskError shows for error code 7.
            case 7:
                showInfoText(holder, "存储不足，清理文件后继续下载");
                break;
            // Codes 2 and 3 share the paused layout.
            case 2:
            case 3:
                showPausedState(taskEntity, holder);
                break;
            // For code 0 the downloader is asked whether the file is already complete or partial;
            // either one gives the info layout, and only a fresh task shows waiting.
            case 0:
                boolean isPartial = downloader.isDownloadPartial(taskEntity.getTaskId());
                if (downloader.isDownloadComplete(taskEntity.getTaskId()))
                {
                    showInfoState(taskEntity, holder);
                } else if (isPartial)
                {
                    showInfoState(taskEntity, holder);
                } else
                {
                    showWaitingState(holder);
                }
                break;
            case 1:
                showWaitingState(holder);
                break;
            default:
                break;
        }
    }


    /**
     * Each bind adds a new listener to the task; every callback checks the holder's tag against
     * this entity's URL, so a listener left on a recycled holder does not draw another task's
     * state.
     */
    private void bindTaskListener(@NonNull BaseTask task, RecyclerViewHolder holder)
    {
        try
        {
            TaskEntity taskEntity = task.getEntity();
            if (taskEntity != null)
            {
                task.addListener(new DownloadTaskListener<BaseTask>()
                {
                    @Override
                    public void onTaskWaiting(BaseTask baseDownloadTask)
                    {
                        // The captured taskEntity is passed to the layout methods, so the percent
                        // shown is whatever that entity holds when the event fires.
                        if(holder.getTag().equals(taskEntity.getUrl()))
                            showWaitingState(holder);
                    }

                    @Override
                    public void onTaskCancel(BaseTask baseDownloadTask)
                    {
                        if(holder.getTag().equals(taskEntity.getUrl()))
                            showPausedState(taskEntity, holder);
                    }

                    @Override
                    public void onTaskPause(BaseTask task)
                    {
                        if(holder.getTag().equals(taskEntity.getUrl()))
                            showPausedState(taskEntity, holder);
                    }

                    @Override
                    public void onTaskProgress(BaseTask task)
                    {
                        if(holder.getTag().equals(taskEntity.getUrl()))
                            showProgressState(taskEntity, holder);
                    }

                    @Override
                    public void onTaskStart(BaseTask baseTask)
                    {
                        holder.getTag().equals(taskEntity.getUrl());
                    }

                    @Override
                    public void onTaskComplete(BaseTask task)
                    {
                        if(holder.getTag().equals(taskEntity.getUrl()))
                            showInfoState(taskEntity, holder);
                    }

                    @Override
                    public void onTaskError(BaseTask task, int errorCode)
                    {
                        if(holder.getTag().equals(taskEntity.getUrl()))
                        {
                            // Error code 7 gets the storage message; every other error code gets
                            // the failure text.
                            if (errorCode == 7)
                            {
                                showInfoText(holder, "存储不足，清理文件后继续下载");
                            } else
                            {
                                showInfoText(holder, getFailedText());
                            }
                        }
                    }
                });
            }
        } catch (Exception e1)
        {
            // Any exception while attaching the listener is reported and swallowed, so binding the
            // row continues.
            ExceptionUtil.report(e1);
        }
    }

    /**
     * Should be set before items are bound, since bindItemData reads it on every row.
     */
    public void setSubjectType(int subjectType)
    {
        this.subjectType = subjectType;
    }

    /**
     * Only the field changes; rows already drawn are not rebound here.
     */
    public void setNormalMode()
    {
        mode = Mode.NORMAL;
    }

    public void setDeleteMode()
    {
        mode = Mode.DELETE;
    }

    /**
     * Caches each item's TaskEntity before the base adapter stores the list, so bindItemData can
     * find it; entries from earlier lists stay in the map.
     */
    @Override
    public ComRecyclerViewAdapter setItems(List<SubDownloadTask> itemList)
    {
        if (itemList != null)
        {
            for (SubDownloadTask subDownloadTask : itemList)
            {
                LessonReplayDownloadTaskEntity task = subDownloadTask.getLessonReplayTask();
                // A repeated lesson id overwrites the earlier entry, so the last item in the list
                // wins.
                taskEntities.put(task.getId(), task.getTask());
            }
        }
        // A null list skips the caching but is still passed to the base adapter.
        return super.setItems(itemList);
    }

    /**
     * Builds the failure message and colours its tail with the alert colour.
     */
    private CharSequence getFailedText()
    {
        SpannableString spannableString = new SpannableString("下载失败，点击重新下载");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAlert));
        // The message is 11 characters, so the span covers indices 7 to 11, i.e. the last four
        // characters.
        spannableString.setSpan(colorSpan, 7, "下载失败，点击重新下载".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
