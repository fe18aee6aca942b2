/*
 * Runs the live-room control presenter and the clear-error-card dialog against a Backend that is
 * started before each test and stopped after it. The first test logs a user in through Jobs,
 * builds LiveControlLayout with its control and prerogative managers, and calls useErrorCard
 * repeatedly. Results arrive asynchronously, so it waits on toasts and shown dialogs, then reads
 * the coin balance back from the backend. The second test builds the dialog by reflection with an
 * observer that records command ids.
 */
package com.zy.course.module.live.module.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.base.controler.IObserver;
import com.galvevio.course.module.main.dialog.ClearErrorCardDialog;
import com.zy.course.module.live.widget.dialog.PrerogativeCardAnimDialog;
import com.google.gson.JsonParser;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.module.prerogative.PrerogativeViewManager;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.live.widget.view.LiveControlLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The error-free card in the live room (ControlPresenter.useErrorCard): an owned card is used
 * first and shows the card, then each use is paid with coins, and once the coins do not cover
 * the price the server's refusal is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorCardRulesTest {

    /**
     * The backend is kept so the test can read the user's coin balance from its server at the end.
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

    private static String nextToast() {
        // Blocks until some toast exists. The reset after reading makes the next call wait for a
        // new toast.
        Jobs.waitFor("toast", () -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        ShadowToast.reset();
        return ((TextView) toast.getView()).getText().toString();
    }

    private static long cards() {
        // Filters every shown dialog by type, so other dialogs do not affect the card count.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PrerogativeCardAnimDialog).count();
    }

    @Test
    public void cardFirstThenCoinsUntilTheyRunOut() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        Jobs.login(activity);
        // The router and repositories are reset after login, so the managers created below
        // register into a clean state.
        LiveRouter.clear();
        RepositoryManager.resetAll();
        TempRepository.clazzPlanId = "602"; // the lesson on now
        LiveControlLayout controls = new LiveControlLayout(activity);
        new ControlViewManager(activity, null, controls);
        new PrerogativeViewManager(activity, controls.titleLayout);
        // Both managers share the same controls, and the presenter is looked up only after both
        // have been created.
        ControlPresenter presenter = (ControlPresenter) LiveRouter.targets.get(ControlPresenter.class);
        ShadowToast.reset();

        presenter.useErrorCard();
        Jobs.waitFor("card shown", () -> cards() == 1);
        // The owned-card use is confirmed by the card dialog rather than a toast, which is why the
        // coin uses that follow are checked through toasts.
        ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PrerogativeCardAnimDialog).forEach(Dialog::dismiss);

        presenter.useErrorCard();
        assertEquals("已使用免错卡，连对记录回来了(＾ω＾)", nextToast());
        String refusal = null;
        // Each toast starting with the used-card prefix is a paid use, and the first other toast
        // is taken as the refusal. Ten tries at most means a refusal that never comes leaves
        // refusal null and fails the assertion instead of looping forever.
        for (int i = 0; i < 10 && refusal == null; i++) {
            presenter.useErrorCard();
            String toast = nextToast();
            if (!toast.startsWith("已使用免错卡")) {
                refusal = toast;
            }
        }
        assertEquals("金币不足", refusal);
        // The coin field of the backend's user record for Jobs.PHONE must be below 20 once the
        // refusal has appeared.
        int coins = JsonParser.parseString(backend.server().user(Jobs.PHONE)).getAsJsonObject().get("coin").getAsInt();
        assertTrue(coins < 20);
        // the card shows only for the owned card, not for the coin uses or the refusal
        assertEquals(1, cards());
    }

    /** Tapping the exchange picture of the clear-error-card dialog sends the exchange command. */
    @Test
    public void exchangePictureSendsTheExchange() throws Exception {
        List<Integer> commands = new ArrayList<>();
        IObserver observer = (commandId, data, extraData) -> commands.add(commandId);
        // The dialog is created through its public (Context, IObserver) constructor, and the
        // observer records every command id it receives.
        ClearErrorCardDialog dialog = (ClearErrorCardDialog) ClearErrorCardDialog.class
                .getConstructor(Context.class, IObserver.class)
                .newInstance(Robolectric.buildActivity(Activity.class).setup().get(), observer);
        View picture = new View(RuntimeEnvironment.getApplication());
        // The view gets the exchange picture's id, because onViewClicked acts on the id of the
        // clicked view.
        picture.setId(com.galvevio.course.R.id.imageView);
        dialog.onViewClicked(picture);
        // Exactly one command, 1619, must be sent.
        assertEquals(List.of(1619), commands);
    }
}
