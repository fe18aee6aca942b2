/*
 * Starts the app with all four launch permissions granted and a simulated GPS fix, logs in, and
 * waits for the launch task to finish. After routing back to the main page, it waits for the fix
 * to reach the server's user record and checks that the latest dialog is not a permission tips
 * dialog. It then denies the permissions and runs the check again. Because the check runs once per
 * process, still no tips dialog appears.
 */
package com.zy.mvvm.function.permission;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.ui.dialog.other.PermissionTipsDialog;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.function.FunctionRoute;
import com.zy.mvvm.function.task.TaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch permissions (LaunchPermissionManager): with every permission already granted no tips
 * are shown and the start-up work runs at once; the check runs once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchPermissionRulesTest {

    /**
     * The same four are granted before start and denied at the end.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};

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
    public void grantedSkipsTipsAndCheckRunsOncePerProcess() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // GPS is enabled with a fix at 30.5, 114.3 so the launch work has a location to send; the
        // test later looks for latitude 30.5 in the server's record.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.5);
        here.setLongitude(114.3);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        BaseFragmentActivity activity = Jobs.start();
        Jobs.login(activity);
        // Waits on the TaskManager status named task_finish_launch.
        Jobs.waitFor("launch finished", () -> TaskManager.getInstance().getStatus("task_finish_launch"));
        RouteManager.getInstance().parseRoute(new FunctionRoute.BackMainPage(activity, "my_course"));
        Jobs.waitFor("location sent", () -> backend.server().user(Jobs.PHONE).contains("\"latitude\":30.5"));
        // getLatestDialog gives null when no dialog was shown, and null is no instance of
        // anything, so this passes with no dialog or with a dialog of another kind.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PermissionTipsDialog);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        LaunchPermissionManager.requestLaunchPermissions(activity);
        // settle lets any posted work run before the latest dialog is checked.
        Jobs.settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PermissionTipsDialog);
    }
}
