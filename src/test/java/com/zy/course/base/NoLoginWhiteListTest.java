/*
 * Drives the login interceptor in two ways: routes through RouteManager and a direct
 * ReactNativeFragment start, then reads the visible top fragment after each step. Logged out, the
 * About route lands on AboutFragment while Setting lands on LandingPageFragment. Two RN starts
 * differ only in module name, and only one of them opens. After Jobs.login the same Setting route
 * reaches SettingFragment, so the interceptor follows the live login state. A Backend is started
 * before each test and stopped after it.
 */
package com.zy.course.base;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.galvevio.base.model.Cargo;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.module.login.module.index.LandingPageFragment;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.course.module.personal.module.about.AboutFragment;
import com.zy.course.module.personal.module.setting.SettingFragment;
import com.zy.course.module.rn.ReactNativeFragment;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The login interceptor (BaseFragmentActivity.startFragment with
 * ConstDef.NO_NEED_LOGIN_WHITE_LIST): logged out, a page on the list opens and any other page is
 * replaced by the login landing page; RN pages are matched by their module name.
 */
@RunWith(RobolectricTestRunner.class)
public class NoLoginWhiteListTest {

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
     * Builds the Cargo ReactNativeFragment is started with: the module name under key 25 and a map
     * holding the same name under key 21, serialized into the bundle as "cargo".
     */
    private static void openRn(BaseFragmentActivity activity, String module) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("module", module);
        Cargo cargo = Cargo.create();
        cargo.put(25, module);
        cargo.put(21, info);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cargo", cargo);
        activity.startFragment(ReactNativeFragment.class, bundle);
        // Settling lets the fragment transaction, or its swap for the landing page, commit before
        // the caller reads the top fragment.
        Jobs.settle();
    }

    private static Class<?> top(BaseFragmentActivity activity) {
        // Jobs.top returns null when no fragment is visible, and getClass then throws
        // NullPointerException, failing the test at that step.
        return Jobs.top(activity).getClass();
    }

    @Test
    public void loggedOutOnlyListedPagesOpen() throws Exception {
        BaseFragmentActivity activity = Jobs.start();

        RouteManager.getInstance().parseRoute(new PageRoute.About(activity));
        Jobs.settle();
        assertEquals(AboutFragment.class, top(activity));
        RouteManager.getInstance().parseRoute(new PageRoute.Setting(activity));
        Jobs.settle();
        assertEquals(LandingPageFragment.class, top(activity));

        openRn(activity, "LiveShoppingMall");
        assertEquals(ReactNativeFragment.class, top(activity));
        openRn(activity, "LiveOrderList");
        assertEquals(LandingPageFragment.class, top(activity));

        Jobs.login(activity);
        // Login leads to the main page. Waiting for NetSchoolMainFragment first means the Setting
        // route below runs on that page and not mid-change.
        Jobs.waitFor("main page", () -> top(activity) == NetSchoolMainFragment.class);
        RouteManager.getInstance().parseRoute(new PageRoute.Setting(activity));
        Jobs.settle();
        assertEquals(SettingFragment.class, top(activity));
    }
}
