/*
 * Shows the splash three times in one activity. Each time it first stores a server splash config
 * whose begin and end times are set around now, then reads the skip button's text to tell which
 * splash showed. Inside the window the text is the server splash's; before or after it, the
 * built-in splash's.
 */
package com.zy.mvvm.function.splash;

import android.widget.TextView;

import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.module.main.screen.main.SplashDialog;
import com.galvevio.course.service.net.bean.SplashConfigBean;
import com.galvevio.course.service.storage.StorageService;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.R;
import com.zy.course.base.BaseFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The splash (SplashManager.showSplash): the stored server splash shows only between its begin
 * and end time; outside it, or without one, the built-in splash shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashRulesTest {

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
     * Offsets are in seconds because the config's times are epoch seconds. -60 and 60 put now in
     * the middle of a two-minute window; -120 and -60 make a window that ended a minute ago.
     */
    private static String skipText(BaseFragmentActivity activity, long beginOffset, long endOffset) {
        long now = System.currentTimeMillis() / 1000;
        SplashConfigBean config = CustomGson.getInstance().fromJson("{\"code\":0,\"data\":{\"id\":7,\"type\":1,"
                + "\"pic_url\":\"file:///a.png\",\"bottom_pic_url\":\"file:///b.png\",\"display_time\":3,"
                + "\"begin_time\":" + (now + beginOffset) + ",\"end_time\":" + (now + endOffset) + "}}", SplashConfigBean.class);
        StorageService.getInstance(activity).getPersonPreferences().setSplashScreenConfig(config);
        // Dismisses the splash of the previous call before showing the next one.
        SplashManager.getInstance().dismiss();
        // showSplash must report true in all three cases, since the built-in splash shows whenever
        // the stored one does not apply.
        assertTrue(SplashManager.getInstance().showSplash(activity));
        SplashDialog dialog = SplashManager.getInstance().getDialog();
        return ((TextView) dialog.findViewById(R.id.tv_jump)).getText().toString();
    }

    @Test
    public void serverSplashOnlyWithinItsTime() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        assertEquals("跳过广告", skipText(activity, -60, 60));
        assertEquals("跳过", skipText(activity, -120, -60));
        assertEquals("跳过", skipText(activity, 60, 120));
    }
}
