/*
 * Drives the app under Robolectric against a local backend: it logs in, opens lesson 601's replay
 * by route, feeds progress events into the replay repository, then checks what the backend stored
 * and what the app kept in preferences. setUp starts a fresh backend and pauses the Choreographer,
 * so frames and delayed work advance only when frames() idles the main looper. tearDown stops the
 * backend.
 */
package com.zy.course.module.video.module.replay.repository;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.galvevio.course.service.net.bean.PlayBackRecordBean;
import com.galvevio.course.service.storage.StorageService;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.R;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.course.module.video.base.BaseVideoFragment;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.module.replay.ReplayFragment;
import com.zy.mvvm.function.route.RouteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Replay watch time: each whole minute the player reaches is reported once a session, none at the
 * very end; the minutes are kept on leaving and sent in one batch when the network comes back,
 * after which the kept record is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplayTimeLogRulesTest {
    private Backend backend;

    @Before
    public void setUp() {
        // While paused, frame callbacks run only as the main looper's clock moves, which frames()
        // does in fixed steps.
        ShadowChoreographer.setPaused(true);
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void minutesAreReportedOnceKeptAndSentAgainWhenOnline() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        Jobs.login(activity);
        frames("main page", 16, () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        // watched before: no welcome, the replay loads at once
        StorageService.getInstance(activity).getPersonPreferences().setReplayHadWatch("601", 1);
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"replay\",\"params\":{\"clazz_plan_id\":\"601\",\"clazz_type\":\"0\"}}");
        // Entry is shown by the backend having stored a replay_enter record keyed by 10001 and
        // 601, not by which page is on top.
        frames("replay entered", 16, () -> backend.server().stored("replay_enter", "10001", "601") != null);
        ReplayFragment page = (ReplayFragment) Jobs.top(activity);
        // The field is declared on BaseVideoFragment, so it must be looked up there;
        // getDeclaredField on ReplayFragment's class does not return inherited fields.
        Field field = BaseVideoFragment.class.getDeclaredField("routerManager");
        field.setAccessible(true);
        BaseVideoRouterManager router = (BaseVideoRouterManager) field.get(page);

        // the player's progress events, in seconds: 125 s is minute 2, 130 s again minute 2, the end is not counted
        for (int[] at : new int[][]{{125, 1200}, {130, 1200}, {30, 1200}, {1200, 1200}}) {
            Bundle event = new Bundle();
            event.putInt("EVT_PLAY_PROGRESS", at[0]);
            event.putInt("EVT_PLAY_DURATION", at[1]);
            // The 30 s event falls in minute 0, which together with minute 2 gives the expected
            // pair, whatever order they were reported in.
            router.replayVideoRepository.onProgressEvent(event);
        }
        Jobs.waitFor("minutes reported", () -> minutes().size() == 2);
        // The wait stops at two minutes and settling then lets any later report land, so the
        // exact-list assertion also proves no third minute was sent.
        Jobs.settle();
        assertEquals(Arrays.asList(0, 2), minutes());

        page.getView().findViewById(R.id.btn_back).performClick();
        frames("back on the main page", 16, () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        PlayBackRecordBean kept = StorageService.getInstance(activity).getPlayBackPreferences().getPlayBackRecord();
        assertEquals(601, kept.getClazz_plan_list().get(0).getId());
        // Compared sorted, so only which minutes were kept matters, not their order.
        assertEquals(Arrays.asList(0, 2), sorted(kept.getClazz_plan_list().get(0).getMinutes()));

        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // the network is back: the kept minutes go out 5 s later
        frames("batch sent", 1000, () -> minutes().size() == 4);
        assertEquals(Arrays.asList(0, 0, 2, 2), minutes());
        Jobs.waitFor("kept record dropped", () -> StorageService.getInstance(activity).getPlayBackPreferences().getPlayBackRecord() == null);
    }

    /** Leaving a replay keeps the minutes stored earlier for other lessons next to this one's. */
    @Test
    public void leavingKeepsOtherLessonsMinutes() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        Jobs.login(activity);
        frames("main page", 16, () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        // Seeds a stored record in which lesson 500 holds minutes 3 and 4 before the replay opens.
        PlayBackRecordBean earlier = new PlayBackRecordBean();
        PlayBackRecordBean.ClazzPlanListBean lesson = new PlayBackRecordBean.ClazzPlanListBean();
        lesson.setId(500);
        lesson.setMinutes(new ArrayList<>(Arrays.asList(3, 4)));
        earlier.getClazz_plan_list().add(lesson);
        StorageService.getInstance(activity).getPlayBackPreferences().setPlayBackRecord(earlier);
        StorageService.getInstance(activity).getPersonPreferences().setReplayHadWatch("601", 1);
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"replay\",\"params\":{\"clazz_plan_id\":\"601\",\"clazz_type\":\"0\"}}");
        frames("replay entered", 16, () -> backend.server().stored("replay_enter", "10001", "601") != null);

        Jobs.top(activity).getView().findViewById(R.id.btn_back).performClick();
        frames("back on the main page", 16, () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        PlayBackRecordBean kept = StorageService.getInstance(activity).getPlayBackPreferences().getPlayBackRecord();
        // The earlier lesson stays first and 601's entry comes after it.
        assertEquals(2, kept.getClazz_plan_list().size());
        assertEquals(500, kept.getClazz_plan_list().get(0).getId());
        assertEquals(Arrays.asList(3, 4), kept.getClazz_plan_list().get(0).getMinutes());
        assertEquals(601, kept.getClazz_plan_list().get(1).getId());
    }

    /** The minutes the stand-in took for lesson 601, in order of value. */
    private List<Integer> minutes() {
        // This is null until the backend has stored minutes for 601, and it is read as an empty
        // list so size polls work from the start.
        String stored = backend.server().stored("replay_minutes", "10001", "601");
        if (stored == null) {
            return new ArrayList<>();
        }
        List<Integer> minutes = new ArrayList<>();
        // The stored body is a JSON object whose minutes array holds integers.
        for (JsonElement m : JsonParser.parseString(stored).getAsJsonObject().getAsJsonArray("minutes")) {
            minutes.add(m.getAsInt());
        }
        return sorted(minutes);
    }

    private static List<Integer> sorted(List<Integer> values) {
        // Sorts a copy, leaving the caller's list, such as a kept bean's minutes, unchanged.
        List<Integer> copy = new ArrayList<>(values);
        Collections.sort(copy);
        return copy;
    }

    /** Like Jobs.waitFor, but moves the clock by the step each time, so frames and delayed work run. */
    private static void frames(String what, long stepMs, BooleanSupplier condition) {
        Jobs.waitFor(what, () -> {
            // Each poll first advances the main looper's clock by stepMs, running the frames and
            // posts due in that span, then tests the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            return condition.getAsBoolean();
        });
    }
}
