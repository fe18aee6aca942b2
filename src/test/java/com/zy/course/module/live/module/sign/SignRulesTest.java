/*
 * Checks which dialog SignPresenter opens, judged by its class, both for the room's sign-in state
 * and for the server's sign answer. setUp builds PrerogativeViewManager and SignViewManager over a
 * fresh activity, reads SignPresenter from LiveRouter.targets and clears recorded dialogs.
 * latestDialog reads and then resets ShadowDialog, so each assertion sees only a dialog opened
 * since the one before, and null means none. The room and answer helpers build beans from JSON
 * with Gson, setting only the fields these rules vary.
 */
package com.zy.course.module.live.module.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.galvevio.course.service.net.bean.AttendanceSignResponseBean;
import com.galvevio.course.service.net.bean.ClazzPlanDetailBean;
import com.google.gson.Gson;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.module.prerogative.PrerogativeViewManager;
import com.zy.course.module.live.widget.dialog.PrerogativeLoseDialog;
import com.zy.course.module.live.widget.dialog.SignBonusDialog;
import com.zy.course.module.live.widget.dialog.SignCommonDialog;
import com.zy.course.module.video.ui.widget.VideoTitleLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Signing in to a live class: an unsigned student of an ordinary class gets the plain sign-in
 * dialog, a signed one none; the server's sign status picks the answer (on time: the bonus; late:
 * the late notice, or the bonus when a card kept the student on time).
 */
@RunWith(RobolectricTestRunner.class)
public class SignRulesTest {

    private SignPresenter presenter;

    @Before
    public void setUp() throws Throwable {
        LiveRouter.clear();
        RepositoryManager.resetAll();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PrerogativeViewManager(activity, new VideoTitleLayout(activity));
        new SignViewManager(activity);
        presenter = (SignPresenter) LiveRouter.targets.get(SignPresenter.class);
        // Drops anything opened while the managers were built, so the first latestDialog() in a
        // test sees only that test's own calls.
        ShadowDialog.reset();
    }

    private static Class<?> latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowDialog.reset();
        return dialog == null ? null : dialog.getClass();
    }

    /**
     * Sets only has_sign_in and the clazz type; the test passes type 3 in both calls, so only the
     * signed flag changes the outcome.
     */
    private static ClazzPlanDetailBean.DataBean room(boolean signed, int clazzType) {
        return new Gson().fromJson("{\"has_sign_in\":" + signed + ",\"clazz_plan\":{\"clazz\":{\"type\":" + clazzType + "}}}",
                ClazzPlanDetailBean.DataBean.class);
    }

    /**
     * status goes in as a JSON string and later as a number. reward, total_award and the empty
     * cards list are the same on every call, so only status and later decide the dialog.
     */
    private static AttendanceSignResponseBean answer(String status, int later) {
        return new Gson().fromJson("{\"code\":0,\"data\":{\"status\":\"" + status + "\",\"later\":" + later
                + ",\"reward\":5,\"total_award\":{\"num\":1,\"coin\":5},\"cards\":[]}}", AttendanceSignResponseBean.class);
    }

    @Test
    public void ordinaryClassSignsInWithThePlainDialogOnce() {
        // A room already signed opens nothing. The same room unsigned opens SignCommonDialog, and
        // the reset inside latestDialog keeps the two apart.
        presenter.handleSignData(room(true, 3));
        assertEquals(null, latestDialog());
        presenter.handleSignData(room(false, 3));
        assertEquals(SignCommonDialog.class, latestDialog());
    }

    @Test
    public void signStatusPicksBonusOrLateNotice() {
        // Trace of the sequence: status 0 opens the bonus; 2 with later 12 opens the late notice;
        // 3 with later 12 also opens the late notice, but 3 with later 0 opens the bonus; 9 opens
        // no dialog. The same first argument is used on every call.
        presenter.onSignResult("602", answer("0", 0));
        assertEquals(SignBonusDialog.class, latestDialog());
        presenter.onSignResult("602", answer("2", 12));
        assertEquals(PrerogativeLoseDialog.class, latestDialog());
        presenter.onSignResult("602", answer("3", 12));
        assertEquals(PrerogativeLoseDialog.class, latestDialog());
        presenter.onSignResult("602", answer("3", 0));
        assertEquals(SignBonusDialog.class, latestDialog());
        presenter.onSignResult("602", answer("9", 0));
        assertTrue(latestDialog() == null);
    }
}
