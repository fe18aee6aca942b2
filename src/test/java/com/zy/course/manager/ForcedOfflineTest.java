/*
 * Fetches the user status listener the app handed to TIMManager by reflection, then calls its two
 * callbacks as the server would. After each call, assertLoggedOut checks all three places the
 * login lives: PersonManager, the stored access token and the IM login user. The forced-offline
 * case finds the shown dialog by its message text. It taps the re-login button on that dialog and
 * waits for both the app and IM logins to return. Only then does the signature-expiry case run,
 * with toasts cleared so the one it raises can be read.
 */
package com.zy.course.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.storage.StorageService;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserStatusListener;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.base.BaseFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * IM kicks (IMManager's user status listener): being logged in elsewhere shows the kicked dialog
 * and logs the user out, and "再次登录" logs in again with the saved account; an expired
 * signature logs out with a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedOfflineTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The listener the app gave the IM SDK, as the SDK would call it. */
    private static TIMUserStatusListener statusListener() throws Exception {
        // The listener sits in TIMManager's private userConfig object, in its private
        // userStatusListener field; a missing field throws NoSuchFieldException and fails the
        // test.
        Field configField = TIMManager.class.getDeclaredField("userConfig");
        configField.setAccessible(true);
        Object config = configField.get(TIMManager.getInstance());
        Field listenerField = config.getClass().getDeclaredField("userStatusListener");
        listenerField.setAccessible(true);
        return (TIMUserStatusListener) listenerField.get(config);
    }

    private static void assertLoggedOut() {
        assertFalse(PersonManager.getInstance().isLoggedIn());
        // The access token is read back from user preferences; an empty string means logout also
        // cleared what was stored.
        assertTrue(StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getAccessToken().isEmpty());
        // getLoginUser gives the empty string once IM is logged out, the opposite of the waits
        // that check it is non-empty.
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void kickedOfflineLogsOutAndOffersReLoginSigExpiredLogsOut() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        Jobs.login(activity);
        // The app login finishes before the IM login, so this separate wait ensures the kick hits
        // a live IM session.
        Jobs.waitFor("IM login", () -> !TIMManager.getInstance().getLoginUser().isEmpty());

        statusListener().onForceOffline();
        Jobs.settle();
        assertLoggedOut();
        View decor = null;
        // getShownDialogs also lists dialogs dismissed since, so each must still be showing and
        // carry the kick message; if several match, the last one is kept.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && Jobs.withText(dialog.getWindow().getDecorView(), "你的账号已在其它设备登录，如非本人操作，请尽快修改密码") != null) {
                decor = dialog.getWindow().getDecorView();
            }
        }
        assertNotNull(decor);
        // The re-login button is found inside the dialog's own window, which main's decor view
        // does not contain.
        Jobs.withText(decor, "再次登录").performClick();
        Jobs.waitFor("login again", () -> PersonManager.getInstance().isLoggedIn());
        Jobs.waitFor("IM login", () -> !TIMManager.getInstance().getLoginUser().isEmpty());

        // Clearing recorded toasts means getLatestToast below can only return one raised by the
        // expiry.
        ShadowToast.reset();
        statusListener().onUserSigExpired();
        Jobs.settle();
        assertLoggedOut();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("您的账号长期未登录，请重新登录", ((TextView) toast.getView()).getText().toString());
    }
}
