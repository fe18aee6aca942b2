/*
 * Hosts a ScreenVideoPlay view that plays one video named in the fragment arguments and reports
 * viewing statistics. initData starts loading the video and copies the class, plan, file and scene
 * ids into fields. When a scene is given, it also records an enter event and attaches a callback
 * that turns each player control action into a click event carrying the same ids. onStart opens a
 * timed span in startTime, and recordWatchDuration reports that span as a duration event when the
 * fragment stops or its view is destroyed.
 */
package com.zy.course.module.video.module.replay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galvevio.course.module.main.screen.videoplay.ScreenVideoPlay;
import com.galvevio.course.module.main.screen.videoplay.VideoPlayContentView.VideoPlayStatisticCallback;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject.clazzfile.click.click_clazzfile_video_backward;
import com.galvevio.course.statistic.event.EventObject.clazzfile.click.click_clazzfile_video_forward;
import com.galvevio.course.statistic.event.EventObject.clazzfile.click.click_clazzfile_video_pause;
import com.galvevio.course.statistic.event.EventObject.clazzfile.click.click_clazzfile_video_refresh;
import com.galvevio.course.statistic.event.EventObject.clazzfile.click.click_clazzfile_video_resume;
import com.galvevio.course.statistic.event.EventObject.clazzfile.click.click_clazzfile_video_speed;
import com.galvevio.course.statistic.event.EventObject.clazzfile.page.watch_clazzfile_video_duration;
import com.galvevio.course.statistic.event.EventObject.yuxi.page.enter_read_file_video;
import com.zy.course.base.BaseFragment;

import java.text.DecimalFormat;

public class VideoPlayFragment extends BaseFragment {

    /**
     * Assigned only in createEmptyView. initData and onDestroyView both use it, so both depend on
     * that view having been created first.
     */
    private ScreenVideoPlay player;

    /**
     * Filled from the arguments in initData. The anonymous event builders below read these fields
     * directly rather than copies, so each event carries the values held when it is built.
     */
    private String clazzId;
    /**
     * Stays null unless the arguments carry "clazz_id_new". Only the enter event sends it; every
     * other event sends clazzId.
     */
    private String clazzIdNew;
    private String clazzPlanId;
    private String fromWhere;
    private String fileId;
    /**
     * Start of the open watch span in epoch milliseconds, or 0 when no span is open.
     * recordWatchDuration treats 0 as nothing to report.
     */
    private long startTime;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The player is prepared and the video load starts before any ids are read, using the url
        // and title exactly as given in the arguments.
        player.reportPageScene();
        player.checkStatistic();
        player.loadVideo(getArguments().getString("url"), getArguments().getString("title"));


        clazzId = getArguments().getString("clazz_id");
        if (getArguments().containsKey("clazz_id_new")) {
            clazzIdNew = getArguments().getString("clazz_id_new");
        }
        clazzPlanId = getArguments().getString("clazz_plan_id");
        fromWhere = getArguments().getString("from_where");
        fileId = getArguments().getString("file_id");

        // Without a scene, no enter event is recorded and no statistic callback is set.
        // recordWatchDuration also skips the duration event in that case.
        if (!TextUtils.isEmpty(fromWhere)) {
            // Recorded once per initData call, before the callback is attached, so it comes before
            // any click event from the player.
            SszStatisticsManager.Event()
                    .build(new Builder<enter_read_file_video>() {
                        @Override
                        public enter_read_file_video build(enter_read_file_video event) {
                            event.clazz_id = clazzIdNew;
                            event.clazz_plan_id = clazzPlanId;
                            event.file_id = fileId;
                            event.scene = fromWhere;
                            return event;
                        }
                    }).record();

            // Each callback method records one click event with the shared class, file, scene and
            // plan ids. Only onSpeedChange adds a value: the speed string exactly as the player
            // passes it.
            player.setVideoPlayStatisticCallback(new VideoPlayStatisticCallback() {
                @Override
                public void onPause() {
                    SszStatisticsManager.Event()
                            .build(new Builder<click_clazzfile_video_pause>() {
                                @Override
                                public click_clazzfile_video_pause build(click_clazzfile_video_pause event) {
                                    event.clazz_id = clazzId;
                                    event.file_id = fileId;
                                    event.scene = fromWhere;
                                    event.clazz_plan_id = clazzPlanId;
                                    return event;
                                }
                            }).record();
                }

                @Override
                public void onResume() {
                    SszStatisticsManager.Event()
                            .build(new Builder<click_clazzfile_video_resume>() {
                                @Override
                                public click_clazzfile_video_resume build(click_clazzfile_video_resume event) {
                                    event.clazz_id = clazzId;
                                    event.file_id = fileId;
                                    event.scene = fromWhere;
                                    event.clazz_plan_id = clazzPlanId;
                                    return event;
                                }
                            }).record();
                }

                @Override
                public void onSpeedChange(String speed) {
                    SszStatisticsManager.Event()
                            .build(new Builder<click_clazzfile_video_speed>() {
                                @Override
                                public click_clazzfile_video_speed build(click_clazzfile_video_speed event) {
                                    event.clazz_id = clazzId;
                                    event.file_id = fileId;
                                    event.scene = fromWhere;
                                    event.clazz_plan_id = clazzPlanId;
                                    event.speed = speed;
                                    return event;
                                }
                            }).record();
                }

                @Override
                public void onFastForward() {
                    SszStatisticsManager.Event()
                            .build(new Builder<click_clazzfile_video_forward>() {
                                @Override
                                public click_clazzfile_video_forward build(click_clazzfile_video_forward event) {
                                    event.clazz_id = clazzId;
                                    event.file_id = fileId;
                                    event.scene = fromWhere;
                                    event.clazz_plan_id = clazzPlanId;
                                    return event;
                                }
                            }).record();
                }

                @Override
                public void onRewind() {
                    SszStatisticsManager.Event()
                            .build(new Builder<click_clazzfile_video_backward>() {
                                @Override
                                public click_clazzfile_video_backward build(click_clazzfile_video_backward event) {
                                    event.clazz_id = clazzId;
                                    event.file_id = fileId;
                                    event.scene = fromWhere;
                                    event.clazz_plan_id = clazzPlanId;
                                    return event;
                                }
                            }).record();
                }

                @Override
                public void onReload() {
                    SszStatisticsManager.Event()
                            .build(new Builder<click_clazzfile_video_refresh>() {
                                @Override
                                public click_clazzfile_video_refresh build(click_clazzfile_video_refresh event) {
                                    event.clazz_id = clazzId;
                                    event.file_id = fileId;
                                    event.scene = fromWhere;
                                    event.clazz_plan_id = clazzPlanId;
                                    return event;
                                }
                            }).record();
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 as the layout id; the fragment's view is the player built in createEmptyView.
        return 0;
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected View createEmptyView() {
        // Stores the new player in the field and returns that same instance, so the fragment's
        // view and the player used elsewhere are one object.
        return player = new ScreenVideoPlay(getContext());
    }

    @Override
    public void onStart() {
        // Opens a watch span. Each onStart begins a new span, which the next recordWatchDuration
        // call closes.
        startTime = System.currentTimeMillis();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Closes the span begun in onStart. recordWatchDuration sets startTime to 0 afterwards.
        recordWatchDuration();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the super call and before the player is released. After a normal onStop the
        // span is already closed, so this call records nothing.
        recordWatchDuration();
        player.unsubscribeAll();
        player.onHidden();
    }

    /**
     * Reports the time since startTime as a duration event and closes the span. Without a scene,
     * or with no open span, it only resets startTime to 0.
     */
    protected void recordWatchDuration() {
        if (TextUtils.isEmpty(fromWhere) || startTime == 0) {
            startTime = 0;
            return;
        }
        SszStatisticsManager.Event()
                .build(new Builder<watch_clazzfile_video_duration>() {
                    @Override
                    public watch_clazzfile_video_duration build(watch_clazzfile_video_duration event) {
                        event.clazz_id = clazzId;
                        event.file_id = fileId;
                        event.scene = fromWhere;
                        event.clazz_plan_id = clazzPlanId;
                        // Elapsed milliseconds become seconds with two decimals. For example,
                        // 83500 ms gives 83.5 and is sent as "83.50".
                        event.duration = new DecimalFormat("0.00").format((System.currentTimeMillis() - startTime) / (float) 1000);
                        return event;
                    }
                }).record();
        // Reset so that a later call, such as the one in onDestroyView after onStop, finds no open
        // span and does not report the same time twice.
        startTime = 0;
    }
}
