/*
 * Counts distraction events and, on the second unrecorded id in a row, records a statistics event,
 * plays a tip sound and marks a dialog as pending. The pending flag is read once through
 * consumePendingDialog. All of this state is static and shared across callers until
 * resetDistraction clears it.
 */
package com.galvevio.course.module.main.screen.liveroom.helper;

import android.content.Context;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.live.widget.dialog.DistractionTipDialog;

import java.util.ArrayList;
import java.util.List;

public class DistractionHelper {

    private static List<String> shownDistractions = new ArrayList<>();
    private static int distractionCount = 0;
    private static boolean dialogPending = false;
    private static int tipType = 0;

    public static void setTipType(int type) {
        tipType = type;
    }

    /**
     * Example: with ids A and B both unrecorded, the call for A makes the count 1 and nothing else
     * happens. The call for B makes it 2, which triggers the event, the sound and the pending
     * flag, then resets the count to 0. If B had been recorded through recordDistraction, its call
     * would reset the count instead.
     */
    public static void showDistractionTip(Context context, final String id) {
        countDistraction(id);
        if (distractionCount > 1) {
            try {
                SszStatisticsManager.Event().build(new Builder<EventObject.live.operation.operation_show_distraction_dialog>() {
                    @Override
                    public EventObject.live.operation.operation_show_distraction_dialog build(EventObject.live.operation.operation_show_distraction_dialog object) {
                        return fillDistractionDialog(object);
                    }

                    public EventObject.live.operation.operation_show_distraction_dialog fillDistractionDialog(EventObject.live.operation.operation_show_distraction_dialog object) {
                        object.clazz_plan_id = TempRepository.clazzPlanId;
                        object.id = id;
                        // size reports how many ids have been recorded so far, duplicates
                        // included.
                        object.size = String.valueOf(shownDistractions.size());
                        return object;
                    }
                }).record();
                new DistractionTipDialog(context).playSound(tipType);
            } catch (Exception e) {
                SszStatisticsManager.ErrorReport().System().setEventName("error_oom_distraction_dialog")
                        .setClazzPlanId(TempRepository.clazzPlanId).setErrorMessage(e.toString()).record();
            }
            // These two steps run even when building the event or the sound throws, since the
            // catch only reports the error.
            dialogPending = true;
            resetDistractionCount();
        }
    }

    /**
     * Returns true at most once per pending mark, clearing the flag as it reads it.
     */
    public static boolean consumePendingDialog() {
        if (dialogPending) {
            dialogPending = false;
            return true;
        }
        return false;
    }

    public static void resetDistraction() {
        resetDistractionCount();
        clearRecords();
        dialogPending = false;
    }

    public static void resetDistractionCount() {
        distractionCount = 0;
    }

    /**
     * An id that was already recorded breaks the run and restarts counting from zero.
     */
    private static void countDistraction(String id) {
        if (!shownDistractions.contains(id)) {
            distractionCount++;
        } else {
            resetDistractionCount();
        }
    }

    public static void recordDistraction(String id) {
        shownDistractions.add(id);
    }

    public static void clearRecords() {
        shownDistractions.clear();
    }
}
