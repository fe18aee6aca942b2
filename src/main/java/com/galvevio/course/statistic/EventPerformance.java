package com.galvevio.course.statistic;

import android.os.Process;
import android.os.SystemClock;

import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;

/**
 * Launch times. The first launchEnd of the process records a cold start, measured from the
 * process start; later ones record a warm start, measured from the last warmStart. Each start is
 * recorded once, so further focus changes record nothing.
 */
public class EventPerformance {

    private static boolean coldStartRecorded;
    private static long warmStartTime = -1;

    /**
     * Called when a launcher activity is created.
     */
    public void warmStart() {
        warmStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Called when the launcher activity first has window focus.
     */
    public void launchEnd() {
        final long now = SystemClock.elapsedRealtime();
        if (!coldStartRecorded) {
            coldStartRecorded = true;
            warmStartTime = -1;
            final long spend = now - Process.getStartElapsedRealtime();
            SszStatisticsManager.Event().build(new Builder<EventObject.performance.launch.cold_start>() {
                @Override
                public EventObject.performance.launch.cold_start build(EventObject.performance.launch.cold_start event) {
                    event.spend = String.valueOf(spend);
                    return event;
                }
            }).record();
        } else if (warmStartTime != -1) {
            final long spend = now - warmStartTime;
            warmStartTime = -1;
            SszStatisticsManager.Event().build(new Builder<EventObject.performance.launch.warm_start>() {
                @Override
                public EventObject.performance.launch.warm_start build(EventObject.performance.launch.warm_start event) {
                    event.spend = String.valueOf(spend);
                    return event;
                }
            }).record();
        }
    }
}
