package com.galvevio.course.statistic.action;

import android.text.TextUtils;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.utils.SszStatisticsTimeUtil;

/**
 * Time spent on a page. onScanStart marks the start and, when a page event name is set, records
 * the page entry ("page" action under that name). onScanStop records the scan event with the
 * seconds since the start as its value.
 */
public class ActionScan extends BaseAction<ActionScan> {

    public enum ScanType {
        /** Only the timing: no page-entry event. */
        SCAN
    }

    private String pageEventName;
    private long startTime = -1;

    public ActionScan() {
        setEventAction("scan");
    }

    public ActionScan setPageEventName(String pageEventName) {
        this.pageEventName = pageEventName;
        return this;
    }

    public void onScanStart() {
        startTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(pageEventName)) {
            com.galvevio.statistics.Event event = buildEvent();
            event.setEventAction("page");
            event.setEventName(pageEventName);
            event.setEventValue(null);
            SszStatisticsManager.getsInstance().recordEvent(event);
        }
    }

    public void onScanStart(ScanType scanType) {
        startTime = System.currentTimeMillis();
    }

    /**
     * Without a start before it, nothing is recorded. Each start is recorded once.
     */
    public void onScanStop() {
        if (startTime == -1) {
            return;
        }
        setEventValue(SszStatisticsTimeUtil.getTimeOnPage(startTime));
        startTime = -1;
        record();
    }
}
