/*
 * Logs in against a local backend, opens the My classes tab and taps entries in the class list's
 * header. After each tap it reads the red_point records the backend stored for the user. Practice
 * is tapped first, and both the screenshot and the wrong_question records must stay absent. The
 * materials entry then creates screenshot, and the wrong-question book creates wrong_question
 * while screenshot stays. Back returns to the main page before each next tap.
 */
package com.zy.course.module.clazz.main.module.list;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.google.gson.JsonParser;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.mvvm.function.task.TaskManager;
import com.zy.course.R;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.function.FunctionRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * My classes: opening materials or the wrong-question book marks that red point read on the
 * server; practice does not.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPointReadRulesTest {

    /**
     * Started before and stopped after each test; its server() both answers the app and holds the
     * red_point records that the assertions read.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void materialAndWrongBookClicksMarkTheirPointRead() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        Jobs.login(activity);
        // Also waits for the task_finish_launch status, so launch work is done before the test
        // navigates.
        Jobs.waitFor("main page", () -> Jobs.top(activity) instanceof NetSchoolMainFragment
                && TaskManager.getInstance().getStatus("task_finish_launch"));
        // The user id comes from the backend's JSON record for the test phone number; red_point
        // records are keyed by it.
        String uid = JsonParser.parseString(backend.server().user(Jobs.PHONE)).getAsJsonObject().get("id").getAsString();

        // Routes back to the main page with its my_course tab selected.
        RouteManager.getInstance().parseRoute(new FunctionRoute.BackMainPage(activity, "my_course"));
        // the entries in the class list's header (the bar above the list takes clicks only once scrolled)
        Jobs.waitFor("my classes", () -> entry(activity, R.id.practice) != null && entry(activity, R.id.practice).isShown());

        entry(activity, R.id.practice).performClick();
        // Practice counts as opened once the main page is no longer on top.
        Jobs.waitFor("practice page", () -> !(Jobs.top(activity) instanceof NetSchoolMainFragment));
        activity.onBackPressed();
        // settle runs before the checks, so a mark sent while practice was open would already have
        // landed.
        Jobs.settle();
        // screenshot is the key the materials entry (secret_book) writes and wrong_question the
        // one the error_book entry writes, as the later steps show.
        assertNull(backend.server().stored("red_point", uid, "screenshot"));
        assertNull(backend.server().stored("red_point", uid, "wrong_question"));

        entry(activity, R.id.secret_book).performClick();
        // Waits on the backend record itself rather than on a page, since the mark is what is
        // under test.
        Jobs.waitFor("materials read", () -> backend.server().stored("red_point", uid, "screenshot") != null);
        activity.onBackPressed();
        Jobs.settle();
        Thread.sleep(1000); // the entries drop clicks within a second of the last one
        entry(activity, R.id.error_book).performClick();
        Jobs.waitFor("wrong book read", () -> backend.server().stored("red_point", uid, "wrong_question") != null);
        // The earlier screenshot mark is still there after the second one.
        assertNotNull(backend.server().stored("red_point", uid, "screenshot"));
    }

    /**
     * Looks only inside courseList and returns null while the list is absent, so the wait for My
     * classes can poll it without a NullPointerException.
     */
    private static View entry(BaseFragmentActivity activity, int id) {
        View list = activity.findViewById(R.id.courseList);
        return list == null ? null : list.findViewById(id);
    }
}
