/*
 * Drives the privacy agreement through one app session against a test backend that is started
 * before each test and stopped after it. The visitor's request is answered on AgreementActivity's
 * dialog. The stored agreed version is then compared with the server's: an equal version brings no
 * new request, and a lower one brings another. After login the test waits for the accepted flag,
 * checks the server's user record, and expects the next request to carry type 1 instead of the
 * visitor's 2.
 */
package com.zy.mvvm.function.agreement;

import android.app.Dialog;

import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.service.storage.perferences.APPSharedPreferences;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.R;
import com.zy.course.base.BaseFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The privacy agreement (AgreementManager, AgreementActivity): asked until the server's protocol
 * version has been agreed; a visitor's consent stays on the device, a user's is sent to the
 * server, and logging in counts as consent.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementRulesTest {

    /**
     * Set before each test and stopped after it, so every test gets its own backend.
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

    /**
     * Waits until the activity has started some activity for result, then takes that request off
     * the shadow's queue. A later call or null check therefore sees only newer requests.
     */
    private static ShadowActivity.IntentForResult asked(BaseFragmentActivity activity) {
        Jobs.waitFor("the agreement", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void askedUntilServerVersionAgreedUserConsentUploaded() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        APPSharedPreferences app = StorageService.getInstance(activity).getAppPreferences();
        ShadowActivity.IntentForResult visitor = asked(activity);
        // The default 0 makes a request without a type extra fail here.
        assertEquals(2, visitor.intent.getIntExtra("type", 0));
        // Builds and resumes AgreementActivity with the requested intent; the dialog's right
        // button is the one that agrees, as the next two asserts show.
        Robolectric.buildActivity(AgreementActivity.class, visitor.intent).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(3, app.getAgreementAgreedVersion());
        // A visitor's agreement only records the version on the device; the accepted flag waits
        // for a logged-in user.
        assertFalse(app.isAgreementAccepted());

        AgreementManager.checkPrivacyAgreement(activity);
        Jobs.settle();
        // The stored version already equals the server's 3, so nothing is requested; settle lets
        // pending work finish first so a late request would still be caught.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        AgreementManager.saveAgreementVersion(2); // the server has published version 3 since
        AgreementManager.checkPrivacyAgreement(activity);
        asked(activity);

        Jobs.login(activity);
        Jobs.waitFor("consent uploaded", app::isAgreementAccepted);
        assertTrue(backend.server().user(Jobs.PHONE).contains("\"privacy_protocol\":1"));
        // -1 is below the server's 3, so the check asks again, now for a logged-in user.
        AgreementManager.saveAgreementVersion(-1);
        AgreementManager.checkPrivacyAgreement(activity);
        assertEquals(1, asked(activity).intent.getIntExtra("type", 0));
    }
}
