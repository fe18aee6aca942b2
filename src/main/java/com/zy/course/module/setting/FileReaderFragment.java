/*
 * Displays a file by path and title and, when a from_where scene is supplied, records analytics
 * for entering the reader, tapping share, and time spent viewing. initData copies optional ids
 * from the arguments into fields that the event builders read later. onStart stamps startTime.
 * recordWatchDuration, called from both onStop and onDestroyView, sends the elapsed time and
 * resets startTime to 0, so the second of those calls returns without sending a duplicate.
 */
package com.zy.course.module.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.galvevio.course.module.main.screen.file.ScreenFileReader;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.base.BaseFragment;

import java.text.DecimalFormat;

public class FileReaderFragment extends BaseFragment {
    private ScreenFileReader fileReaderScreen;

    private String clazzId;
    private String clazzIdNew;
    /**
     * Start of the current visible period in epoch milliseconds; 0 means no period is open and
     * nothing will be recorded.
     */
    private long startTime;
    private String clazzPlanId;
    private String fromWhere;
    private String fileId;

    @Override
    protected void initViews(View view) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fileReaderScreen.reportPageScene();
        fileReaderScreen.checkStatistic();
        fileReaderScreen.loadFile(getArguments().getString("file_path"), getArguments().getString("title"));
        // Each id is optional; a missing key leaves the field null, and the events then carry null
        // for it.
        if (getArguments().containsKey("clazz_id")) {
            clazzId = getArguments().getString("clazz_id");
        }
        if (getArguments().containsKey("clazz_id_new")) {
            clazzIdNew = getArguments().getString("clazz_id_new");
        }
        if (getArguments().containsKey("clazz_plan_id")) {
            clazzPlanId = getArguments().getString("clazz_plan_id");
        }
        if (getArguments().containsKey("from_where")) {
            fromWhere = getArguments().getString("from_where");
        }
        if (getArguments().containsKey("file_id")) {
            fileId = getArguments().getString("file_id");
        }

        // Without a scene no entry event is recorded, no share listener is installed, and
        // recordWatchDuration also skips sending.
        if (!TextUtils.isEmpty(fromWhere)) {
            SszStatisticsManager.Event().build(new Builder<EventObject.yuxi.page.enter_read_file_pdf>() {
                @Override
                public EventObject.yuxi.page.enter_read_file_pdf build(EventObject.yuxi.page.enter_read_file_pdf event) {
                    return populate((EventObject.yuxi.page.enter_read_file_pdf) event);
                }

                public EventObject.yuxi.page.enter_read_file_pdf populate(EventObject.yuxi.page.enter_read_file_pdf event) {
                    // The entry event takes its class id from clazz_id_new, whereas the share and
                    // duration events use clazz_id.
                    event.clazz_id = clazzIdNew;
                    event.clazz_plan_id = clazzPlanId;
                    event.file_id = fileId;
                    event.scene = fromWhere;
                    return event;
                }
            }).record();



            // The listener reads the fields at tap time, so it reports whatever values they hold
            // then.
            fileReaderScreen.setOnActionBarShareClickListener(new ScreenFileReader.OnActionBarShareClickListener() {
                @Override
                public void onShareClick() {
                    SszStatisticsManager.Event().build(new Builder<EventObject.clazzfile.click.click_clazzfile_pdf_share>() {
                        @Override
                        public EventObject.clazzfile.click.click_clazzfile_pdf_share build(EventObject.clazzfile.click.click_clazzfile_pdf_share event) {
                            return populate((EventObject.clazzfile.click.click_clazzfile_pdf_share) event);
                        }

                        public EventObject.clazzfile.click.click_clazzfile_pdf_share populate(EventObject.clazzfile.click.click_clazzfile_pdf_share event) {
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
        return 0;
    }

    @Override
    protected View createEmptyView() {
        fileReaderScreen = new ScreenFileReader(getContext());
        return fileReaderScreen;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens a timing period; each return to the started state begins a new one, so time spent
        // stopped is not counted.
        startTime = System.currentTimeMillis();
        Log.d(getClass().getSimpleName(),"onStart: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        //计算停留时间，单位为秒
        recordWatchDuration();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onStop has normally already run and zeroed startTime, so this call reports only if no
        // stop came before teardown.
        recordWatchDuration();
        fileReaderScreen.unsubscribeAll();
        fileReaderScreen.onHidden();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    protected void recordWatchDuration() {
        // Resetting on the early-return path too keeps a stale start from being used by a later
        // call.
        if (TextUtils.isEmpty(fromWhere) || startTime == 0) {
            startTime = 0;
            return;
        }
        SszStatisticsManager.Event().build(new Builder<EventObject.clazzfile.page.watch_clazzfile_pdf_duration>() {
            @Override
            public EventObject.clazzfile.page.watch_clazzfile_pdf_duration build(EventObject.clazzfile.page.watch_clazzfile_pdf_duration event) {
                return populate((EventObject.clazzfile.page.watch_clazzfile_pdf_duration) event);
            }

            public EventObject.clazzfile.page.watch_clazzfile_pdf_duration populate(EventObject.clazzfile.page.watch_clazzfile_pdf_duration event) {
                event.clazz_id = clazzId;
                event.file_id = fileId;
                event.scene = fromWhere;
                event.clazz_plan_id = clazzPlanId;
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                // Elapsed milliseconds divided by 1000 as a float and formatted to two decimals: a
                // start at 10000 and an end at 13456 give 3.456, written as "3.46".
                event.duration = decimalFormat.format((float) (System.currentTimeMillis() - startTime) / 1000);
                return event;
            }
        }).record();
        // Closing the period makes any repeated call before the next onStart return early.
        startTime = 0;
    }
}
