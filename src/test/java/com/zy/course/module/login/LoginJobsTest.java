/*
 * Runs whole user journeys from the app's launcher activity under Robolectric against a local
 * Backend, started in setUp and stopped in tearDown. The backend's server is read back for the
 * codes it sent and the user records it holds. start() resolves the launcher from the manifest and
 * builds it. restart() destroys that activity and calls newProcess() to clear singletons and
 * static flags by reflection before starting again, so only what the app stored carries over, as
 * the session restore test relies on. Every controller built is kept in started for tearDown, and
 * steps that wait on asynchronous work use Jobs.waitFor with settle() after starts and clicks.
 */
package com.zy.course.module.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvevio.base.model.Cargo;
import com.galvevio.common.component.input.InputView;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.dialog.LoginReActivstionAccountDialog;
import com.galvevio.course.module.main.screen.main.ScreenMain;
import com.galvevio.course.module.main.screen.main.SplashDialog;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.storage.StorageService;
import com.tencent.imsdk.TIMManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.R;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.manager.LoginManager;
import com.zy.course.module.login.module.forget.LoginResetPasswordFragment;
import com.zy.course.module.login.module.index.LandingPageFragment;
import com.zy.course.module.login.module.index.LoginIndexFragment;
import com.zy.course.module.login.module.password.LoginPasswordFragment;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.course.module.personal.module.setting.SettingFragment;
import com.zy.course.ui.dialog.common.CommonTextContentDialog;
import com.zy.course.ui.dialog.other.PermissionTipsDialog;
import com.zy.course.ui.widget.common.CommonInputLayout;
import com.zy.course.wxapi.WXEntryActivity;
import com.zy.mvvm.function.agreement.AgreementActivity;
import com.zy.mvvm.function.agreement.AgreementManager;
import com.zy.mvvm.function.permission.LaunchPermissionManager;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.function.FunctionRoute;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.function.splash.SplashManager;
import com.zy.mvvm.function.task.TaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zy.course.Jobs.settle;
import static com.zy.course.Jobs.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, login and account, from the launcher. The choreographer is paused
 * and waitFor moves the clock a frame at a time, because the main page's endless ticker would keep
 * a plain idle() busy for ever.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * A new backend per test; server() gives the codes it sent and the user records it holds,
     * which the tests assert on.
     */
    private Backend backend;

    /**
     * Every controller a test builds goes here: the launcher from start(), the agreement activity
     * and the WeChat entry activity. tearDown can then end those still alive.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /**
     * The launcher controller from the latest start(); restart() ends this one before starting
     * again.
     */
    private ActivityController<? extends Activity> launched;

    @Before
    public void setUp() throws Exception {
        // Set before the backend and the first activity exist, so no frame runs except when the
        // test advances the clock.
        ShadowChoreographer.setPaused(true);
        backend = Backend.start();
        // Clears singletons an earlier test in the same JVM left set, the same way a restart does.
        newProcess();
    }

    @After
    public void tearDown() throws Exception {
        // restart() has already destroyed earlier launchers, so only controllers whose activity is
        // still alive are paused, stopped and destroyed here.
        for (ActivityController<? extends Activity> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Stopped only after all activities are ended.
        backend.stop();
    }

    /** A logged-in user who starts the app again is restored onto the main page; a first start shows the landing page over it. */
    @Test
    public void coldStartRestoresSession() throws Exception {
        BaseFragmentActivity first = start();
        // On a first start the landing page is on top, while NetSchoolMainFragment is already the
        // first fragment in the manager, beneath it.
        assertTrue(Jobs.top(first) instanceof LandingPageFragment);
        assertTrue(first.getSupportFragmentManager().getFragments().get(0) instanceof NetSchoolMainFragment);
        Jobs.login(first);
        waitFor("main page", () -> Jobs.top(first) instanceof NetSchoolMainFragment);
        // The restart keeps only what the app stored, so being back on the main page as user 10001
        // shows the session was saved and read again.
        BaseFragmentActivity again = restart();
        settle();
        Fragment top = Jobs.top(again);
        assertTrue("top: " + top, top instanceof NetSchoolMainFragment);
        // The fragment's view must also be a ScreenMain, so a main fragment without its screen
        // does not pass.
        assertTrue(top.getView() instanceof ScreenMain);
        assertTrue(PersonManager.getInstance().isLoggedIn());
        assertEquals("10001", PersonManager.getInstance().getUserIdString());
    }

    /** The first start asks for the privacy agreement; once agreed, a new start does not ask again. */
    @Test
    public void privacyAgreement() throws Exception {
        BaseFragmentActivity activity = start();
        ShadowActivity.IntentForResult shown = startedForResult(activity);
        assertEquals(AgreementActivity.class.getName(), shown.intent.getComponent().getClassName());
        assertEquals(1001, shown.requestCode);
        assertEquals(3, shown.intent.getIntExtra("version", -1));

        // Robolectric only records the started intent, so the agreement activity is built by hand
        // from it and tracked for tearDown.
        ActivityController<AgreementActivity> agreement = Robolectric.buildActivity(AgreementActivity.class, shown.intent).setup();
        started.add(agreement);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("同意并继续", ((TextView) dialog.findViewById(R.id.btn_right)).getText().toString());
        // Tapping 同意并继续 finishes the agreement activity.
        dialog.findViewById(R.id.btn_right).performClick();
        assertTrue(agreement.get().isFinishing());
        // The result goes back as RESULT_CANCELED with no data, yet the stored agreed version
        // afterwards is 3.
        shadowOf(activity).receiveResult(shown.intent, Activity.RESULT_CANCELED, null);
        assertEquals(3, StorageService.getInstance(activity).getAppPreferences().getAgreementAgreedVersion());

        BaseFragmentActivity again = restart();
        waitFor("landing page", () -> Jobs.top(again) instanceof LandingPageFragment);
        // On the second start no activity is started for a result, so the agreement is not asked
        // again.
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    /** The server's splash ad shows at the next start; the agreement waits until it is closed. */
    @Test
    public void splashAd() throws Exception {
        BaseFragmentActivity first = start();
        // The first start fetches the splash config and stores it; the ad itself shows only at a
        // later start.
        waitFor("splash config stored", () -> !StorageService.getInstance(first).getPersonPreferences().getSplashScreenConfig().isEmpty());
        // Waits until the first start has got as far as the agreement before the app is restarted.
        startedForResult(first);
        BaseFragmentActivity activity = restart();
        // The dialog comes from SplashManager's singleton rather than from ShadowDialog.
        SplashDialog splash = SplashManager.getInstance().getDialog();
        assertTrue(splash.isShowing());
        TextView skip = splash.findViewById(R.id.tv_jump);
        // The skip text only turns visible once the pictures are in, so the test waits for it.
        waitFor("splash pictures", () -> skip.getVisibility() == View.VISIBLE);
        assertEquals("跳过广告", skip.getText().toString());
        // While the splash is up, no agreement has been started yet.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        skip.performClick();
        assertFalse(splash.isShowing());
        // Closing the splash is what lets the agreement start follow.
        waitFor("agreement after the splash", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
    }

    /** After the launch, the launch permissions are explained, then used (the location goes to the server). */
    @Test
    public void launchPermissions() {
        BaseFragmentActivity activity = start();
        Jobs.login(activity);
        // The permission tips only come after the launch task has reported task_finish_launch.
        waitFor("launch finished", () -> TaskManager.getInstance().getStatus("task_finish_launch"));
        // The route back to the main page's my_course tab is the step after which the tips dialog
        // is awaited.
        RouteManager.getInstance().parseRoute(new FunctionRoute.BackMainPage(activity, "my_course"));
        waitFor("permission tips", () -> ShadowDialog.getLatestDialog() instanceof PermissionTipsDialog);
        Dialog tips = ShadowDialog.getLatestDialog();
        ViewGroup listed = tips.findViewById(R.id.layout_permission);
        assertEquals(3, listed.getChildCount());

        // the system prompt that follows is allowed, and the device knows where it is
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // A GPS fix at latitude 31.2 and longitude 121.5 is set up before the tips are confirmed,
        // so this is the location the app can read.
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        // Confirming the tips closes the dialog and lets the location go to the server.
        tips.findViewById(R.id.btn_bottom).performClick();
        assertFalse(tips.isShowing());
        // First waits for any location field in the server's user record, then checks the latitude
        // 31.2 from the simulated fix.
        waitFor("location sent", () -> backend.server().user(Jobs.PHONE).contains("\"location\""));
        assertTrue(backend.server().user(Jobs.PHONE).contains("\"latitude\":31.2"));
    }

    /** The code the server sent logs the user in from the landing page. */
    @Test
    public void loginWithSmsCode() {
        BaseFragmentActivity activity = openLoginIndex();
        Fragment page = Jobs.top(activity);
        // Entering the phone alone makes the app request a code; the test waits until the server
        // has one for that number.
        input(page, R.id.layout_phone_input).setText(Jobs.PHONE);
        waitFor("code sent", () -> backend.server().lastCode(Jobs.PHONE) != null);
        ((InputView) page.getView().findViewById(R.id.verify_code_input_view)).setText(backend.server().lastCode(Jobs.PHONE));
        page.getView().findViewById(R.id.btn_login).performClick();
        // 10001 is the user id the backend's data gives Jobs.PHONE, as in the other tests.
        waitFor("main page", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        assertEquals("10001", PersonManager.getInstance().getUserIdString());
    }

    /** No carrier one-click login here, so the app opens its code login page. */
    @Test
    public void oneClickCarrierLoginFallsBack() {
        BaseFragmentActivity activity = start();
        // With no carrier login the landing page's login button ends on LoginIndexFragment, whose
        // quick_login argument is the string true.
        click(activity, R.id.btn_login);
        waitFor("login page", () -> Jobs.top(activity) instanceof LoginIndexFragment);
        assertEquals("true", Jobs.top(activity).getArguments().getString("quick_login"));
        assertFalse(PersonManager.getInstance().isLoggedIn());
    }

    /**
     * Phone and password log in; a number with no account is offered the code login instead. The code
     * login page shows its password and WeChat entries, the password page its inputs before their button.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts are measured
    public void loginWithPhoneAndPassword() throws Exception {
        BaseFragmentActivity activity = openLoginIndex();
        // Texts are checked on the code login page, and again on the password page below.
        Jobs.assertReadable(Jobs.top(activity).getView());
        click(activity, R.id.btn_login_password);
        waitFor("password page", () -> Jobs.top(activity) instanceof LoginPasswordFragment);
        Fragment page = Jobs.top(activity);
        Jobs.assertReadable(page.getView());
        // Compares screen tops: phone input above password input, and password input above the
        // login button.
        assertTrue(top(page, R.id.layout_phone_input) < top(page, R.id.layout_password_input)
                && top(page, R.id.layout_password_input) < top(page, R.id.btn_login));
        // 13900000001 has no account in the backend's data, so login opens the 手机号未注册 dialog.
        input(page, R.id.layout_phone_input).setText("13900000001");
        input(page, R.id.layout_password_input).setText(Jobs.PASSWORD);
        page.getView().findViewById(R.id.btn_login).performClick();
        waitFor("not registered", () -> ShadowDialog.getLatestDialog() instanceof CommonTextContentDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog unregistered = ShadowDialog.getLatestDialog();
        assertEquals("手机号未注册", ((TextView) unregistered.findViewById(R.id.tv_title)).getText().toString());
        // btn_assist closes the dialog; settle() lets the dismissal run before it is checked.
        unregistered.findViewById(R.id.btn_assist).performClick();
        settle();
        assertFalse(unregistered.isShowing());
        Thread.sleep(1000); // the button takes one tap a second (of the real clock)
        // The same password with Jobs.PHONE logs in and also saves the phone as the username.
        input(page, R.id.layout_phone_input).setText(Jobs.PHONE);
        page.getView().findViewById(R.id.btn_login).performClick();
        waitFor("main page", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        assertEquals("10001", PersonManager.getInstance().getUserIdString());
        assertEquals(Jobs.PHONE, PersonManager.getInstance().getSavedUsername());
    }

    /** WeChat login, up to WeChat's answer for a user who is not signed in, which the app's result handler hands on. */
    @Test
    public void wechatLoginNotSignedIn() {
        BaseFragmentActivity activity = openLoginIndex();
        // The WeChat button only asks WeChat for auth; the answer is handed in below through
        // WXEntryActivity.
        click(activity, R.id.btn_login_wechat);

        // WeChat's answer for a user who is not signed in (auth denied), as its SDK delivers it
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).setup();
        started.add(entry);
        // onResp finishes the entry activity and sends the login-response broadcast carrying
        // errCode.
        entry.get().onResp(denied);
        assertTrue(entry.get().isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent on the application is taken as the app's answer.
        Intent answer = sent.get(sent.size() - 1);
        assertEquals("com.galvevio.course.login.response", answer.getAction());
        assertEquals(BaseResp.ErrCode.ERR_AUTH_DENIED, answer.getIntExtra("errCode", 0));
        // After the denial the login page is still on top and nobody is logged in.
        settle();
        assertTrue(Jobs.top(activity) instanceof LoginIndexFragment);
        assertFalse(PersonManager.getInstance().isLoggedIn());
    }

    /** A new number registers with the server's code, a password and a name, and is logged in. */
    @Test
    public void registerNewAccount() {
        String phone = "13900000009";
        BaseFragmentActivity activity = start();
        // The Register route opens the phone check first; the code button there leads on to
        // RegisterFragment.
        RouteManager.getInstance().parseRoute(new PageRoute.Register(activity, null, null));
        waitFor("verify phone page", () -> Jobs.top(activity) instanceof VerifyPhoneFragment);
        View page = Jobs.top(activity).getView();
        ((InputView) page.findViewById(R.id.input_view)).setText(phone);
        page.findViewById(R.id.get_verify_code_btn).performClick();
        waitFor("register page", () -> Jobs.top(activity) instanceof RegisterFragment);
        View form = Jobs.top(activity).getView();
        ((InputView) form.findViewById(R.id.verify_code_input_view)).setText(backend.server().lastCode(phone));
        ((InputView) form.findViewById(R.id.password_input_view)).setText("Abc54321");
        ((InputView) form.findViewById(R.id.name_input_view)).setText("小新");
        // The server's code, password Abc54321 and name 小新 register the number and log it in; the
        // server's record then holds that username.
        form.findViewById(R.id.register_btn).performClick();
        waitFor("main page", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        assertTrue(PersonManager.getInstance().isLoggedIn());
        assertTrue(backend.server().user(phone).contains("\"username\":\"小新\""));
    }

    /** A forgotten password is reset with the server's code, and the new one logs in. */
    @Test
    public void resetForgottenPassword() {
        BaseFragmentActivity activity = openLoginIndex();
        Jobs.top(activity).getView().findViewById(R.id.btn_login_password).performClick();
        waitFor("password page", () -> Jobs.top(activity) instanceof LoginPasswordFragment);
        input(Jobs.top(activity), R.id.layout_phone_input).setText(Jobs.PHONE);
        // The phone typed on the password page carries over to the reset page, as the next
        // assertion checks.
        Jobs.top(activity).getView().findViewById(R.id.tv_forget_password).performClick();
        waitFor("reset page", () -> Jobs.top(activity) instanceof LoginResetPasswordFragment);
        Fragment page = Jobs.top(activity);
        assertEquals(Jobs.PHONE, input(page, R.id.layout_phone_input).getText().toString());
        // tv_operation inside the code input asks the server for a code.
        page.getView().findViewById(R.id.layout_verify_code_input).findViewById(R.id.tv_operation).performClick();
        waitFor("code sent", () -> backend.server().lastCode(Jobs.PHONE) != null);
        input(page, R.id.layout_verify_code_input).setText(backend.server().lastCode(Jobs.PHONE));
        input(page, R.id.layout_password_input).setText("Newpass99");
        // Submitting the reset logs in directly, and the server's record then holds Newpass99.
        page.getView().findViewById(R.id.btn_login).performClick();
        waitFor("main page", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        assertTrue(PersonManager.getInstance().isLoggedIn());
        assertTrue(backend.server().user(Jobs.PHONE).contains("\"password\":\"Newpass99\""));
    }

    /** A destroyed account is told it needs reactivating; an account flagged for re-login is logged out at the next start. */
    @Test
    public void reactivateAccountAndReLogin() throws Exception {
        String phone = "13800000004"; // the data's destroyed account, not logged in for half a year
        BaseFragmentActivity activity = start();
        RouteManager.getInstance().parseRoute(new PageRoute.Register(activity, null, null));
        waitFor("verify phone page", () -> Jobs.top(activity) instanceof VerifyPhoneFragment);
        View page = Jobs.top(activity).getView();
        ((InputView) page.findViewById(R.id.input_view)).setText(phone);
        page.findViewById(R.id.get_verify_code_btn).performClick();
        // Asking for a code for this number brings up the reactivation dialog; tv_Iknow closes it,
        // and the register page follows.
        waitFor("reactivation dialog", () -> ShadowDialog.getLatestDialog() instanceof LoginReActivstionAccountDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_Iknow).performClick();
        waitFor("register page", () -> Jobs.top(activity) instanceof RegisterFragment);

        // Keys 1 and 2 carry phone and password into loginFromContainer, the same as in
        // switchAccountWithoutLogout.
        Cargo account = Cargo.create();
        account.put(1, phone);
        account.put(2, Jobs.PASSWORD);
        // Logs in directly rather than through the register form. After the restart the session is
        // dropped and the landing page comes back, the re-login case this test covers.
        LoginManager.getInstance(activity).loginFromContainer(account);
        waitFor("main page", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        BaseFragmentActivity again = restart();
        waitFor("logged out at start", () -> !PersonManager.getInstance().isLoggedIn());
        waitFor("landing page", () -> Jobs.top(again) instanceof LandingPageFragment);
    }

    /** Log out from the settings, then log in with another account. */
    @Test
    public void logoutAndSwitchAccount() {
        BaseFragmentActivity activity = start();
        Jobs.login(activity);
        waitFor("main page", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        RouteManager.getInstance().parseRoute(new PageRoute.Setting(activity));
        waitFor("settings", () -> Jobs.top(activity) instanceof SettingFragment);
        // item_logout opens the confirmation dialog, and btn_right confirms it.
        click(activity, R.id.item_logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认退出该账号吗？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.btn_right).performClick();
        waitFor("landing page", () -> Jobs.top(activity) instanceof LandingPageFragment);
        assertFalse(PersonManager.getInstance().isLoggedIn());
        // Logging out also ends the IM login: its login user is the empty string afterwards.
        assertEquals("", TIMManager.getInstance().getLoginUser());

        click(activity, R.id.btn_login);
        waitFor("login page", () -> Jobs.top(activity) instanceof LoginIndexFragment);
        Fragment page = Jobs.top(activity);
        // 13800000002 is user 10002 in the backend's data, as the last assertion shows.
        input(page, R.id.layout_phone_input).setText("13800000002");
        waitFor("code sent", () -> backend.server().lastCode("13800000002") != null);
        ((InputView) page.getView().findViewById(R.id.verify_code_input_view)).setText(backend.server().lastCode("13800000002"));
        page.getView().findViewById(R.id.btn_login).performClick();
        waitFor("main page", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        assertEquals("10002", PersonManager.getInstance().getUserIdString());
    }

    /** Route login_no_logout, then a login as another student: IM is that student's too. */
    @Test
    public void switchAccountWithoutLogout() {
        BaseFragmentActivity activity = start();
        Jobs.login(activity);
        waitFor("main page", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        // The IM user is im_ followed by the user id, checked for both students.
        waitFor("IM", () -> "im_10001".equals(TIMManager.getInstance().getLoginUser()));
        // The route is parsed from a JSON string, as one arriving from outside would be; it brings
        // back the landing page without the logout steps.
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"login_no_logout\"}");
        waitFor("landing page", () -> Jobs.top(activity) instanceof LandingPageFragment);
        Cargo cargo = Cargo.create();
        cargo.put(1, "13800000004");
        cargo.put(2, "Abc12345");
        LoginManager.getInstance(activity).loginFromContainer(cargo);
        waitFor("IM as the other student", () -> "im_10004".equals(TIMManager.getInstance().getLoginUser()));
    }

    /** The activity the page started for a result (the agreement), once it is started. */
    private static ShadowActivity.IntentForResult startedForResult(BaseFragmentActivity activity) {
        // Waits with peek, which leaves the start queued, then takes it off with get, so a later
        // peek sees only newer starts.
        waitFor("an activity for a result", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The manifest's launcher, as Jobs.start() opens it, keeping its controller so that the test can end it. */
    private BaseFragmentActivity start() {
        // Finds the launcher through its MAIN and LAUNCHER filter within this package, so the test
        // follows whatever the manifest declares; the first match is used.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        try {
            // setup() takes the activity through create, start, resume and visible; settle() then
            // lets work posted during the launch run.
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup();
            started.add(controller);
            launched = controller;
            settle();
            return (BaseFragmentActivity) controller.get();
        } catch (ClassNotFoundException e) {
            // A launcher named in the manifest but missing from the class path fails the test.
            throw new AssertionError(e);
        }
    }

    /** The app ended (its activity destroyed) and started again in a new process. */
    private BaseFragmentActivity restart() throws Exception {
        // Pending work is finished before the activity is paused, stopped and destroyed.
        settle();
        launched.pause().stop().destroy();
        newProcess();
        return start();
    }

    /**
     * What a new process starts without: the API client built on an earlier test's stand-in, the
     * cached user and storage, the launch flags and once-per-process checks.
     */
    private static void newProcess() throws Exception {
        set(NetService.getInstance(), "retrofit", null);
        set(NetService.getInstance(), "businessService", null);
        set(PersonManager.class, "instance", null);
        set(StorageService.class, "instance", null);
        set(LoginManager.class, "instance", null);
        set(LaunchPermissionManager.class, "permissionCheckStarted", false);
        set(AgreementManager.class, "protocolVersion", -1);
        // This field is reachable from here and set directly; the others go through set() by
        // reflection.
        AgreementManager.agreementState = -1;
        set(TaskManager.getInstance(), "statuses", new HashMap<>());
        set(TaskManager.getInstance(), "tasks", new HashMap<>());
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        // A Class argument means a static field, set with a null owner. For an object, the field
        // must be declared on its runtime class itself, since getDeclaredField does not look in
        // superclasses.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner instanceof Class ? null : owner, value);
    }

    private BaseFragmentActivity openLoginIndex() {
        BaseFragmentActivity activity = start();
        click(activity, R.id.btn_login);
        waitFor("login page", () -> Jobs.top(activity) instanceof LoginIndexFragment);
        return activity;
    }

    private static void click(Activity activity, int id) {
        // Looks only in the top fragment's view, so a missing id fails with its resource name
        // rather than a NullPointerException.
        View view = Jobs.top((BaseFragmentActivity) activity).getView().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        // settle() after the click, so the page change it starts has run before the next step.
        settle();
    }


    /** Where the view of the page starts on screen, top to bottom. */
    private static int top(Fragment page, int id) {
        // getLocationOnScreen fills x then y; y alone orders views top to bottom.
        int[] at = new int[2];
        page.getView().findViewById(id).getLocationOnScreen(at);
        return at[1];
    }

    private static android.widget.EditText input(Fragment page, int id) {
        // The EditText inside CommonInputLayout, reached through its editContent field.
        return ((CommonInputLayout) page.getView().findViewById(id)).editContent;
    }
}
