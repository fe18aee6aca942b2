/*
 * Walks the app's personal pages end to end under Robolectric against a local backend: profile
 * editing with an avatar upload, account security, a shipping address, settings, about and help,
 * the device test, the network diagnosis and the pre-class checks. Each test starts logged in
 * through startLoggedIn and reaches a page by routing or tapping. It then acts through the helpers
 * at the end, which tap views, fill inputs and use waitFor until the top fragment or a dialog
 * shows what is expected. Several results are checked both on screen and in the server's user
 * record.
 */
package com.zy.course.module.personal;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvevio.base.model.Cargo;
import com.galvevio.common.component.input.InputView;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.dialog.LiveInteractPermissionCheckDialog;
import com.galvevio.course.module.main.dialog.ProfileNoEditDialog;
import com.galvevio.course.service.storage.StorageService;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.R;
import com.zy.course.base.BaseFragment;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.manager.LoginManager;
import com.zy.course.module.debug.DeviceTestFragment;
import com.zy.course.module.login.EditAddressFragment;
import com.zy.course.module.login.ModifyPasswordFragment;
import com.zy.course.module.login.ModifyPhoneFragment;
import com.zy.course.module.login.VerifyOldPhoneFragment;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.course.module.personal.module.about.AboutFragment;
import com.zy.course.module.personal.module.account.AccountFragment;
import com.zy.course.module.personal.module.info.UserInfoFragment;
import com.zy.course.module.personal.module.setting.SettingFragment;
import com.zy.course.module.setting.LiveExperienceFragment;
import com.zy.course.module.setting.LiveInteractPermissionCheckFragment;
import com.zy.course.module.user.ModifyNickNameFragment;
import com.zy.course.module.user.ModifyUserNameFragment;
import com.zy.course.module.web.WebFragment;
import com.zy.course.shadow.ShadowInetAddresses;
import com.zy.course.ui.dialog.other.CommonTipsDialog;
import com.zy.course.ui.dialog.other.NetCheckDialog;
import com.zy.course.ui.dialog.other.PhotoEditDialog;
import com.zy.mvvm.function.photo.FactoryHelperActivity;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static com.zy.course.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The personal pages, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {
    /** A student of the data file who has no password and whose WeChat is bound. */
    private static final String PHONE3 = "13800000003";
    /** One without a real name, sex or birthday yet. */
    private static final String PHONE2 = "13800000002";

    /**
     * Kept in a field so tests can read user records, sent codes and uploaded files from the
     * server.
     */
    private Backend backend;

    @Before
    public void setUp() {
        // Frame callbacks run only as the main looper's clock moves, so each test advances the UI
        // through waitFor and settle.
        ShadowChoreographer.setPaused(true);
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        // Stopped after every test, failed ones included.
        backend.stop();
    }

    /** The profile's fields and avatar are stored at the backend and shown again; a real name and a sex once set are locked. */
    @Test
    @Config(shadows = ShadowInetAddresses.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editProfile() throws Exception {
        // Logs in with an SMS code as PHONE2, whose profile has no real name, sex or birthday yet,
        // so each of them can still be set.
        BaseFragmentActivity activity = startLoggedIn(PHONE2);
        openProfile(activity);
        Jobs.assertReadable(Jobs.top(activity).getView());
        click(activity, R.id.item_nick_name);
        // submitInput waits for the edit page, types, submits and then waits to be back on the
        // profile, so the next click finds the profile's items.
        submitInput(activity, ModifyNickNameFragment.class, "明明");
        click(activity, R.id.item_real_name);
        submitInput(activity, ModifyUserNameFragment.class, "王明明");
        click(activity, R.id.item_sex);
        // Sex choices are tagged item_select_ plus their label. The choice is then confirmed with
        // btn_right.
        tap(dialog().findViewWithTag("item_select_女"));
        tap(dialog().findViewById(R.id.btn_right));
        shows(activity, R.id.item_sex, "女");
        click(activity, R.id.item_birthday);
        // The date picker is confirmed at its starting value, and a second dialog is confirmed
        // with btn_right. The expected date is the picker's starting date.
        tap(dialog().findViewById(R.id.btn_confirm));
        tap(dialog().findViewById(R.id.btn_right));
        shows(activity, R.id.item_birthday, "1979年01月01日");
        click(activity, R.id.item_grade);
        // Grade items react to touches rather than clicks, so press sends down and up. Tag 8 picks
        // the grade asserted next.
        press(dialog().findViewWithTag("layout_group_item_8"));
        shows(activity, R.id.item_grade, "初二");
        // the avatar: a photo from the album, cropped, to OSS
        File photo = Files.copy(Paths.get("src/test/resources/backend/files/img/board.png"), activity.getCacheDir().toPath().resolve("me.png")).toFile();
        // Storage permissions are granted before the avatar item is tapped, so the album choice is
        // not held up by a permission request.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity, R.id.item_avatar);
        tap(dialog().findViewWithTag("item_select_从相册中获取"));
        // FactoryHelperActivity is built from the intent the profile started, since Robolectric
        // only records started activities and does not run them.
        Activity album = Robolectric.buildActivity(FactoryHelperActivity.class, Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        // The helper's own pick request is answered with RESULT_OK and the photo's file URI, as an
        // album app would reply.
        Shadows.shadowOf(album).receiveResult(Shadows.shadowOf(album).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picked photo opens the crop dialog, which is confirmed next.
        waitFor("crop", () -> ShadowDialog.getLatestDialog() instanceof PhotoEditDialog);
        tap(dialog().findViewById(R.id.btn_confirm));
        // The upload is done once the user record no longer contains the earlier avatar path.
        waitFor("avatar stored", () -> !backend.server().user(PHONE2).contains("/files/img/avatar.png"));
        String user = backend.server().user(PHONE2);
        // The file key is the avatar URL after its last slash: for example, .../img/10002_a.png
        // gives 10002_a.png.
        String key = new JSONObject(user).getString("avatar_url").replaceAll(".*/", "");
        // The key must start with 10002_, and the server must hold non-empty bytes under it.
        assertTrue(key, key.startsWith("10002_") && backend.server().uploaded(key).length > 0);
        // One check on the raw record for every edited field. The birthday is matched by the
        // prefix 1979-01-0, so any day from 01 to 09 passes.
        assertTrue(user, user.contains("\"username\":\"明明\"") && user.contains("\"real_name\":\"王明明\"")
                && user.contains("\"sex\":1") && user.contains("\"birthday\":\"1979-01-0") && user.contains("\"grade\":8"));

        activity.onBackPressed();
        // After leaving and reopening the profile, content joins the five items in order,
        // separated by spaces.
        openProfile(activity);
        assertEquals("明明 王明明 女 1979年01月01日 初二", content(activity, R.id.item_nick_name, R.id.item_real_name,
                R.id.item_sex, R.id.item_birthday, R.id.item_grade));
        // Once set, the real name and the sex open ProfileNoEditDialog instead of an edit page.
        for (int item : new int[]{R.id.item_real_name, R.id.item_sex}) {
            click(activity, item);
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProfileNoEditDialog && ShadowDialog.getLatestDialog().isShowing());
        }
        click(activity, R.id.item_school);
        // The school item opens a web page whose url carries the access token.
        assertTrue(webUrl(activity).contains("/m/school-config?access_token="));
    }

    /** Password and phone changed with the codes the backend sent; WeChat unbound, and bound again with its answer. */
    @Test
    public void accountSecurity() throws Exception {
        // PHONE3 has no password and a bound WeChat, which the account page's phone and WeChat
        // items show.
        BaseFragmentActivity activity = startLoggedIn(PHONE3);
        RouteManager.getInstance().parseRoute(new PageRoute.UserAccount(activity));
        page(activity, AccountFragment.class);
        // content gives the masked phone and the binding state, joined by one space.
        waitFor("account page", () -> "138****0003 已经绑定".equals(content(activity, R.id.item_phone, R.id.item_wechat)));
        click(activity, R.id.item_password);
        View page = page(activity, ModifyPasswordFragment.class);
        // The code is requested first, and code() then waits until the server holds one for this
        // phone.
        tap(page.findViewById(R.id.get_verify_code_tv));
        type(page, R.id.verify_code_input_view, code(PHONE3));
        type(page, R.id.password_input_view, "Xyz98765");
        tap(page.findViewById(R.id.confirm_button));
        // Confirming must return to the account page before the server record is read.
        page(activity, AccountFragment.class);
        // The server stores the new password exactly as typed.
        assertTrue(backend.server().user(PHONE3).contains("\"password\":\"Xyz98765\""));

        click(activity, R.id.item_phone);
        page = page(activity, VerifyOldPhoneFragment.class);
        // The wrong old phone goes first, so the tip appears and the page stays open.
        type(page, R.id.input_view, Jobs.PHONE);
        tap(page.findViewById(R.id.button));
        assertEquals("*手机号错误", ((TextView) page.findViewById(R.id.tip)).getText().toString());
        type(page, R.id.input_view, PHONE3);
        tap(page.findViewById(R.id.button));
        page = page(activity, ModifyPhoneFragment.class);
        // The new phone is typed before its code is requested, because the code is sent to the
        // number in the field.
        type(page, R.id.phone_input_view, "13900000009");
        tap(page.findViewById(R.id.get_verify_code_tv));
        type(page, R.id.verify_code_input_view, code("13900000009"));
        tap(page.findViewById(R.id.confirm_btn));
        // The masked number keeps the first three and last four digits with four stars between
        // them.
        waitFor("new phone shown", () -> Jobs.top(activity) instanceof AccountFragment
                && "139****0009".equals(content(activity, R.id.item_phone)));
        // The record has moved: the new phone has a user and PHONE3 has none.
        assertTrue(backend.server().user("13900000009") != null && backend.server().user(PHONE3) == null);

        click(activity, R.id.item_wechat);
        // The unbind choice sits in a popup window, found as Robolectric's latest popup by its tag
        // btn_select_ plus the label.
        tap(Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("btn_select_解除绑定"));
        waitFor("unbound", () -> "未绑定".equals(content(activity, R.id.item_wechat)));
        // After unbinding, the server record no longer holds the account's WeChat id.
        assertFalse(backend.server().user("13900000009").contains("wxu-0003"));
        // tapped again (the item takes one tap a second): no WeChat app here, so the app says so
        View wechat = Jobs.top(activity).getView().findViewById(R.id.item_wechat);
        // The click is retried inside waitFor. The wait ends when a click is handled and the toast
        // says no WeChat app is installed.
        waitFor("WeChat asked", () -> wechat.performClick() && "请检查是否安装微信".equals(toast()));
        // WeChat's answer (what its entry activity broadcasts) binds it to the logged-in account
        activity.sendBroadcast(new Intent("com.galvevio.course.login.response").setPackage(activity.getPackageName())
                .putExtra("errCode", 0).putExtra("code", "wx-auth-code-3"));
        // After the broadcast with errCode 0 and an auth code, the item turns to bound.
        waitFor("bound", () -> "已经绑定".equals(content(activity, R.id.item_wechat)));
        // The page stays on top and the server record holds the WeChat id again.
        assertTrue(Jobs.top(activity) instanceof AccountFragment && backend.server().user("13900000009").contains("wxu-0003"));
    }

    /** The order's shipping address is edited on the pick_address page, stored for the order and shown again. */
    @Test
    public void editShippingAddress() throws Exception {
        // With no phone, startLoggedIn logs in with the password as Jobs.PHONE.
        BaseFragmentActivity activity = startLoggedIn();
        // Kept as a string so the same page can be routed twice. order_id 70001 picks the order
        // whose address is edited.
        String route = "{\"type\":\"pick_address\",\"params\":{\"order_id\":\"70001\"}}";
        RouteManager.getInstance().parseRoute(activity, route);
        View page = page(activity, EditAddressFragment.class);
        // Typing starts only after the stored name is shown in the first field.
        waitFor("stored address shown", () -> "王小明".equals(edits(page).get(0).getText().toString()));
        // Fields in screen order: contact name, contact phone, then the address detail.
        List<EditText> edits = edits(page);
        edits.get(0).setText("李雷");
        edits.get(1).setText("13900000001");
        edits.get(2).setText("3号楼303室");
        tap(withText(page, "确定领取"));
        // Submitting asks for confirmation in a dialog whose button is found by its text.
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // Matched on a raw JSON fragment, so the address id 8101 and the order of members in the
        // server's record must match exactly.
        waitFor("address stored for the order", () -> backend.server().user(Jobs.PHONE)
                .contains("\"address\":{\"id\":8101,\"contact_name\":\"李雷\",\"contact_phone\":\"13900000001\""));
        // Settled before the toast is read, so the toast shown after saving is the latest one.
        Jobs.settle();
        assertEquals("教材已领取，我们尽快邮寄到你手中", toast());

        activity.onBackPressed();
        RouteManager.getInstance().parseRoute(activity, route);
        View again = page(activity, EditAddressFragment.class);
        // The reopened page must load the edited name from the server.
        waitFor("edited address shown", () -> "李雷".equals(edits(again).get(0).getText().toString()));
        assertEquals("13900000001", edits(again).get(1).getText().toString());
        assertEquals("3号楼303室", edits(again).get(2).getText().toString());
        // Region and street were not edited and must still be shown as text views.
        assertTrue(withText(again, "北京市北京市海淀区") != null && withText(again, "中关村街道") != null);
    }

    /** The settings rows: eye protection, network and device checks, resources, log upload, restart, log out. */
    @Test
    public void settings() throws Exception {
        BaseFragmentActivity activity = startLoggedIn();
        RouteManager.getInstance().parseRoute(new PageRoute.Setting(activity));
        View page = page(activity, SettingFragment.class);
        // The tap goes to the switch image inside the eye-protection row, not to the row.
        tap(page.findViewById(R.id.item_eye_protection).findViewById(R.id.img_switch));
        assertTrue(StorageService.getInstance(activity).getUserPreferences().isEyeProtectionMode());
        // The eye shield is the view tagged view_eyeshield in the activity's floatview.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floatview).findViewWithTag("view_eyeshield").getVisibility());
        tap(page.findViewById(R.id.item_network_check));
        // The network check shows NetCheckDialog at once. It is dismissed before the next row is
        // tapped.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NetCheckDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        tap(page.findViewById(R.id.item_device_check));
        page(activity, DeviceTestFragment.class);
        activity.onBackPressed();
        // Back from the device test returns to settings, where the same page view is still used.
        page(activity, SettingFragment.class);
        // no native libraries are installed here, so the resources row offers an update
        assertEquals("你有待更新的资源", ((TextView) page.findViewById(R.id.item_resource_update).findViewById(R.id.tv_content)).getText().toString());
        tap(page.findViewWithTag("btn_operation_resource"));
        // The update offer opens a dialog whose title text is matched exactly.
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "资源更新") != null);
        ShadowDialog.getLatestDialog().dismiss();
        // logs are collected and uploaded for the production API host only
        int toasts = ShadowToast.shownToastCount();
        tap(page.findViewById(R.id.item_update_log));
        assertEquals(toasts, ShadowToast.shownToastCount());
        tap(page.findViewById(R.id.item_reset));
        // Restarting schedules an alarm whose pending intent starts FragmentContainerActivity.
        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(FragmentContainerActivity.class.getName(), Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The process is then killed. ShadowProcess records the kill instead of ending the test's
        // JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        tap(page.findViewById(R.id.item_logout));
        // Logging out is confirmed with btn_right and then waited for, since the login state
        // changes after the tap.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
        waitFor("logged out", () -> !PersonManager.getInstance().isLoggedIn());
    }

    /** About page with version, agreements, app-store rating; help centre and customer service ("kefu"). */
    @Test
    public void aboutAndHelp() throws Exception {
        BaseFragmentActivity activity = startLoggedIn();
        RouteManager.getInstance().parseRoute(new PageRoute.About(activity));
        View page = page(activity, AboutFragment.class);
        // The version label is the app name followed by its version in brackets.
        assertEquals("示例学堂(3.7.1)", ((TextView) page.findViewById(R.id.tv_version)).getText().toString());
        tap(page.findViewById(R.id.item_user_protocol));
        // Each agreement opens a WebFragment whose url ends with its own path.
        assertTrue(webUrl(activity).endsWith("/m/policy"));
        ((BaseFragment) Jobs.top(activity)).popBackStackSafely(); // as the page closes itself (its back button asks the page script)
        page(activity, AboutFragment.class);
        tap(page.findViewById(R.id.item_privacy_policy));
        assertTrue(webUrl(activity).endsWith("/m/privacy"));
        ((BaseFragment) Jobs.top(activity)).popBackStackSafely();
        page(activity, AboutFragment.class);
        tap(page.findViewById(R.id.item_praise));
        // Started activities are taken from Robolectric's queue until one carries data. The rating
        // intent is the first with a URI.
        Intent market = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        while (market.getData() == null) { // the login's privacy-agreement check may open its page meanwhile
            market = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        // The rating link points at this package's store page.
        assertEquals("market://details?id=com.zy.course", market.getData().toString());
        RouteManager.getInstance().parseRoute(new PageRoute.HelpCenter(activity));
        // The help centre is routed directly and opens as a web page.
        assertTrue(webUrl(activity).endsWith("/course-web-mobile/help"));
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"kefu\"}"); // Udesk's chat, whose service is not there
        assertEquals("客服连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /** The device test checks the network (ping of the live host) and shows the backend's score and tips. */
    @Test
    public void deviceTest() throws Exception {
        BaseFragmentActivity activity = startLoggedIn();
        RouteManager.getInstance().parseRoute(new PageRoute.DeviceTest(activity));
        View page = page(activity, DeviceTestFragment.class);
        // The camera tip is visible before the test is started.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvCameraTip).getVisibility());
        tap(page.findViewById(R.id.test));
        // The score and the network verdict arrive separately, so each is waited for on its own.
        waitFor("score", () -> !text(page, R.id.rank).isEmpty());
        waitFor("network checked", () -> "网络良好".equals(text(page, R.id.tvNetComment)));
        // the backend's rules on what this device reported (Robolectric's small memory and disk)
        assertEquals("较差 设备可能卡顿 内存偏小 存储空间不足", text(page, R.id.rank) + " " + text(page, R.id.tvDeviceComment)
                + " " + text(page, R.id.tvMemoryComment) + " " + text(page, R.id.tvStorageComment));
    }

    /** The network diagnosis runs against the API host (127.0.0.1 here) and ends with a log that can be copied. */
    @Test
    public void networkDiagnosis() throws Exception {
        BaseFragmentActivity activity = startLoggedIn();
        // Routing the net_check type opens the diagnosis dialog.
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"net_check\"}");
        // found among the shown dialogs: the launch permission tips may open over it, once a process
        waitFor("diagnosis dialog", () -> ShadowDialog.getShownDialogs().stream().anyMatch(NetCheckDialog.class::isInstance));
        // The dialog is taken as the first NetCheckDialog among those shown, the same search used
        // for the wait.
        NetCheckDialog dialog = (NetCheckDialog) ShadowDialog.getShownDialogs().stream().filter(NetCheckDialog.class::isInstance).findFirst().get();
        // The log is read only after its end marker appears.
        waitFor("diagnosis ended", () -> dialog.checkResultTv.getText().toString().contains("诊断结束"));
        String log = dialog.checkResultTv.getText().toString();
        assertTrue(log, log.contains("DNS解析结果: 127.0.0.1") && log.contains("1's time=") && log.contains("4 received"));
        tap(dialog.copyResultView);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the whole log, unchanged, as the clipboard's first item.
        assertEquals(log, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The permission check before class (the mic hears nothing here) and the guided class experience. */
    @Test
    public void preClassCheckAndExperience() throws Exception {
        BaseFragmentActivity activity = startLoggedIn();
        // Record permission is granted so the check page can run its mic test.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"pre_course\"}");
        waitFor("prompt", () -> ShadowDialog.getLatestDialog() instanceof LiveInteractPermissionCheckDialog);
        // The prompt's button opens the check page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        waitFor("check page", () -> Jobs.top(activity) instanceof LiveInteractPermissionCheckFragment);
        View page = Jobs.top(activity).getView();
        View mic = page.findViewById(R.id.ivSpeak);
        // One down time serves both events, so the up ends the same gesture.
        long down = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The clock moves past the long-press timeout, so the touch counts as a hold, and then two
        // more seconds pass while holding.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The up is stamped with the current uptime and keeps the down time, ending the hold.
        mic.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor("mic verdict", () -> "未检测到声音，请".equals(((TextView) page.findViewById(R.id.micTipText)).getText().toString()));
        // RightBtn leads to a dialog pointing to the microphone permission.
        page.findViewById(R.id.RightBtn).performClick();
        waitFor("tip", () -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "前往开启麦克风权限，完成检测任务") != null);

        // the experience loads the backend's tests, then asks for the volume before the teacher's part
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"pre_course_inside\"}");
        waitFor("experience", () -> Jobs.top(activity) instanceof LiveExperienceFragment);
        View experience = Jobs.top(activity).getView();
        // The experience first asks for the volume in a CommonTipsDialog.
        waitFor("volume tip", () -> ShadowDialog.getLatestDialog() instanceof CommonTipsDialog);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom));
        // Confirming with btn_bottom moves on, so the teacher's tip is visible.
        assertEquals(View.VISIBLE, experience.findViewById(R.id.teacherTip).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** The app from its launcher, logged in with the password (or, without a code, the SMS code the backend sent), on the main page. */
    private BaseFragmentActivity startLoggedIn(String... phone) throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        // With no phone given, it uses the password login from Jobs.login. With a phone, it logs
        // in by SMS code through LoginManager.
        if (phone.length == 0) {
            Jobs.login(activity);
        } else {
            // The code is requested first, so the server has one to return through code().
            LoginManager.getInstance(activity).sendVerifyCode(phone[0]);
            // Holds the phone under key 1 and the code under key 123 before loginFromContainer is
            // called.
            Cargo cargo = Cargo.create();
            cargo.put(1, phone[0]);
            cargo.put(123, code(phone[0]));
            LoginManager.getInstance(activity).loginFromContainer(cargo);
        }
        // Waits for both the login state and the main fragment, so callers start on the main page.
        waitFor("main page", () -> PersonManager.getInstance().isLoggedIn() && Jobs.top(activity) instanceof NetSchoolMainFragment);
        return activity;
    }

    /**
     * Taps the view with this id in the top fragment, settling afterwards through tap.
     */
    private static void click(BaseFragmentActivity activity, int id) {
        tap(Jobs.top(activity).getView().findViewById(id));
    }

    /**
     * Waits until the server has recorded a code for the phone, then returns that last code.
     */
    private String code(String phone) {
        waitFor("code sent to " + phone, () -> backend.server().lastCode(phone) != null);
        return backend.server().lastCode(phone);
    }

    /**
     * Waits by the class's simple name until the top fragment is an instance of it, then returns
     * that fragment's root view.
     */
    private static View page(BaseFragmentActivity activity, Class<?> page) {
        waitFor(page.getSimpleName(), () -> page.isInstance(Jobs.top(activity)));
        return Jobs.top(activity).getView();
    }

    /**
     * Routes to the profile and waits until the nickname is filled, so the page has loaded the
     * user.
     */
    private static void openProfile(BaseFragmentActivity activity) {
        RouteManager.getInstance().parseRoute(new PageRoute.UserInfo(activity));
        waitFor("profile page", () -> Jobs.top(activity) instanceof UserInfoFragment
                && !content(activity, R.id.item_nick_name).isEmpty());
    }

    private static View dialog() {
        // The latest dialog's decor view, used as the root for searches by tag or id.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void shows(BaseFragmentActivity activity, int item, String text) {
        // Waits until the item's content equals the text exactly.
        waitFor(text + " shown", () -> text.equals(content(activity, item)));
    }

    /** The contents of the page's items, joined by spaces. */
    private static String content(BaseFragmentActivity activity, int... items) {
        // An empty first item adds nothing, so no leading space appears: ("", "b") gives "b". A
        // later empty item still adds its space: ("a", "", "b") gives "a  b".
        StringBuilder out = new StringBuilder();
        for (int item : items) {
            out.append(out.length() == 0 ? "" : " ").append(((TextView) Jobs.top(activity).getView().findViewById(item).findViewById(R.id.tv_content)).getText());
        }
        return out.toString();
    }


    private static void submitInput(BaseFragmentActivity activity, Class<?> page, String text) {
        // Checks the edit page's class before typing into its input_view.
        waitFor(page.getSimpleName(), () -> page.isInstance(Jobs.top(activity)));
        View view = Jobs.top(activity).getView();
        ((InputView) view.findViewById(R.id.input_view)).editText.setText(text);
        tap(view.findViewById(R.id.button));
        // Waiting to be back on the profile lets the next click find the profile's items.
        waitFor("back on the profile", () -> Jobs.top(activity) instanceof UserInfoFragment);
    }

    /** The text of the last toast (ToastUtil shows it in a TextView of its own). */
    private static String toast() {
        // Casts the latest toast's view to TextView and reads its text.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The page's text fields, in screen order. */
    private static List<EditText> edits(View root) {
        // Depth-first, with children in index order. The children of an EditText are not searched.
        List<EditText> out = new ArrayList<>();
        if (root instanceof EditText) {
            out.add((EditText) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(edits(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first shown view whose text is the text, or null. */
    private static View withText(View root, String text) {
        // A hidden view ends the search in its whole subtree, even where a child is visible.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Compares the whole text as a string, so a partial match does not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The url of the web page on top. */
    private static String webUrl(BaseFragmentActivity activity) {
        // Waits for a WebFragment on top and returns the url argument it was opened with.
        waitFor("web page", () -> Jobs.top(activity) instanceof WebFragment);
        return Jobs.top(activity).getArguments().getString("url");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text on the InputView's inner EditText directly, without key events.
     */
    private static void type(View page, int input, String text) {
        ((InputView) page.findViewById(input)).editText.setText(text);
    }

    private static void tap(View view) {
        // A null view fails with a clear AssertionError instead of a NullPointerException.
        if (view == null) {
            throw new AssertionError("no view to tap");
        }
        view.performClick();
        // settle is called after the click, so the next step sees the tap's effects.
        Jobs.settle();
    }

    /** A tap as the touch listeners see it (down and up inside the view). */
    private static void press(View view) {
        if (view == null) {
            throw new AssertionError("no view to press");
        }
        long now = SystemClock.uptimeMillis();
        // Down and up both land at (1,1), and the up comes 50 ms after the down, so touch
        // listeners see one tap inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Jobs.settle();
    }
}
