package com.zy.course.module.study;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.DraweeHolder;
import com.galvevio.base.component.fresco.ScrawlDraweeView;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.ui.activity.BaseActivity;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.activity.MainActivity;
import com.galvevio.course.module.main.controller.MainController;
import com.galvevio.course.module.main.dialog.ContentWithTitleConfirmDialog;
import com.galvevio.course.module.main.screen.answer.ScreenAnswerDetail;
import com.galvevio.course.module.main.screen.main.AssistantSeedCollectionView;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.CheatsDetailResultBean;
import com.galvevio.course.service.net.bean.ClazzCommentResultBean;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.R;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.achievement.AchievementFragment;
import com.zy.course.module.cheats.ClazzPlanCheatsFragment;
import com.zy.course.module.cheats.detail.CheatsDetailFragment;
import com.zy.course.module.clazz.detail.ClazzDetailFragment;
import com.zy.course.module.clazz.preview.ClazzPreviewFragment;
import com.zy.course.module.comment.ClazzCommentFragment;
import com.zy.course.module.errorbook.ErrorBookIndexFragment;
import com.zy.course.module.exercise.main.ExamTestFragment;
import com.zy.course.module.exercise.report.ExerciseReportFragment;
import com.zy.course.module.homework.HomeworkFragment;
import com.zy.course.module.login.module.index.LandingPageFragment;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.course.module.material.ClazzMaterialFragment;
import com.zy.course.module.praise.PriseFragment;
import com.zy.course.module.secret.SecretFragment;
import com.zy.course.module.sign.SignRecordActivity;
import com.zy.course.module.sign.SignRecordViewModel;
import com.zy.course.module.web.WebFragment;
import com.zy.course.shadow.ShadowInetAddresses;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.function.photo.FactoryHelperActivity;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.function.web.contract.WebFragmentJsInterface;
import com.zy.mvvm.function.web.contract.WebViewContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zy.course.Jobs.find;
import static com.zy.course.Jobs.withText;
import static com.zy.course.module.main.MainJobsTest.mainPager;
import static com.zy.course.module.main.MainJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Homework, exams, wrong questions, previews, materials, notes, achievements, attendance, robot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInetAddresses.class)
public class StudyJobsTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        // a phone with storage, whose user let the app read and write it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static BaseFragmentActivity startLoggedIn() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        Jobs.login(activity);
        // the login finishes when the landing page has closed itself over the main page
        Jobs.waitFor("main page", () -> Jobs.top(activity) instanceof NetSchoolMainFragment
                && activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof LandingPageFragment));
        return activity;
    }

    /** The texts of the visible TextViews under the view, in tree order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** Waits until the page on top is of the class and shows the text (texts joined by "|"). */
    static void waitShown(BaseFragmentActivity activity, Class<?> page, String text) {
        try {
            Jobs.waitFor(text, () -> page.isInstance(Jobs.top(activity)) && shown(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " on " + Jobs.top(activity) + ": " + shown(activity));
        }
    }

    static String shown(BaseFragmentActivity activity) {
        return String.join("|", texts(Jobs.top(activity).getView()));
    }

    /** The homework list; the paper page hands in photos of the answers; the mark in the list and the report. */
    @Test
    @Config(instrumentedPackages = "afterClassHomework")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a photo that is not an image stays as taken
    public void afterClassHomework() throws Exception {
        BaseFragmentActivity activity = startLoggedIn();
        RouteManager.getInstance().parseRoute(new PageRoute.ClazzExercise(activity, "501"));
        Jobs.waitFor("homework list", () -> Jobs.top(activity) instanceof HomeworkFragment
                && shown(activity).contains("第1讲 课后练习"));
        // 1102 opens in an hour and is not listed yet
        assertTrue(shown(activity), shown(activity).contains("去完成") && !shown(activity).contains("第2讲"));
        Jobs.assertReadable(Jobs.top(activity).getView());
        row(activity, 0).performClick();
        Jobs.waitFor("paper page", () -> Jobs.top(activity) instanceof WebFragment);
        WebFragment paper = (WebFragment) Jobs.top(activity);
        assertTrue(paper.getArguments().getString("url").endsWith("/m/paper/do?paper_id=P1101"));

        // the page asks the app for a photo of each answer; the app uploads it and hands it in
        answerWithPhoto(activity, paper, "Q110101", "B");
        answerWithPhoto(activity, paper, "Q110102", "7");
        Jobs.waitFor("marked", () -> backend.server().stored("hw_paper", 10001, 1101) != null);
        page(paper).close_current_webview();
        Jobs.waitFor("mark in the list", () -> shown(activity).contains("已完成，快去查看报告吧！|50分"));
        row(activity, 0).performClick();
        Jobs.waitFor("report", () -> Jobs.top(activity) instanceof ExerciseReportFragment
                && shown(activity).contains("交卷时间"));
        // my 50 of 100, and the class: one full mark, two below 60 (mine among them), one not handed in
        String report = shown(activity);
        assertTrue(report, report.contains("| / 100.0分|50.0|") && report.contains("本次100.0分|1|满分")
                && report.contains("练习未提交|1|待提交") && report.contains("本次60.0分以下|2|其他"));
    }

    /** The open exams; the paper opens as a web page; an exam past its end leaves the list. */
    @Test
    @Config(instrumentedPackages = "testsAndExams")
    public void testsAndExams() throws Exception {
        BaseFragmentActivity activity = startLoggedIn();
        RouteManager.getInstance().parseRoute(new PageRoute.ClazzExerciseCollect(activity));
        Jobs.waitFor("exam list", () -> Jobs.top(activity) instanceof ExamTestFragment && shown(activity).contains("摸底测试"));
        assertTrue(shown(activity), shown(activity).contains("了解你的起点|截止 ") && shown(activity).contains("|摸底测试|"));
        row(activity, 0).performClick();
        Jobs.waitFor("paper page", () -> Jobs.top(activity) instanceof WebFragment);
        WebFragment paper = (WebFragment) Jobs.top(activity);
        assertTrue(paper.getArguments().getString("url").endsWith("/m/paper/do?paper_id=E2001"));

        // the student comes back after the exam has closed
        backend.server().advanceClock(3 * 24 * 3600 * 1000L);
        page(paper).close_current_webview();
        Jobs.waitFor("no open exam", () -> Jobs.top(activity) instanceof ExamTestFragment
                && shown(activity).contains("你还没有测验练习喔"));
        assertFalse(shown(activity).contains("摸底测试"));
    }

    /** A wrong homework answer lands in the class's wrong-question book, which opens as a web page. */
    @Test
    @Config(instrumentedPackages = "wrongQuestionBook")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a photo that is not an image stays as taken
    public void wrongQuestionBook() throws Exception {
        BaseFragmentActivity activity = startLoggedIn();
        RouteManager.getInstance().parseRoute(new PageRoute.ClazzErrorBookCollect(activity));
        waitShown(activity, ErrorBookIndexFragment.class, "搜集题数：0 |0%|初一数学秋季班");

        RouteManager.getInstance().parseRoute(new PageRoute.ExercisePaper(activity, "P1101"));
        Jobs.waitFor("paper page", () -> Jobs.top(activity) instanceof WebFragment);
        WebFragment paper = (WebFragment) Jobs.top(activity);
        answerWithPhoto(activity, paper, "Q110101", "A");
        answerWithPhoto(activity, paper, "Q110102", "12");
        Jobs.waitFor("marked", () -> backend.server().stored("hw_paper", 10001, 1101) != null);
        page(paper).close_current_webview();
        waitShown(activity, ErrorBookIndexFragment.class, "搜集题数：1 |0%|初一数学秋季班");

        row(activity, 0).performClick();
        Jobs.waitFor("class book", () -> Jobs.top(activity) instanceof WebFragment);
        assertTrue(Jobs.top(activity).getArguments().getString("url").endsWith("/m/mistakes-collection/clazz?clazz_id=501&v2=1"));
    }

    /** Route see_solution opens the correction screen on the answer's photo (the state hands it the detail). */
    @Test
    @Config(instrumentedPackages = "answerDetail")
    public void answerDetail() throws Exception {
        MainActivity main = legacyMain();
        String photo = backend.url() + "/files/img/board.png";
        route(main, "see_solution", "{\"homework_id\":\"1101\",\"question_no\":\"1\",\"url\":\"" + photo + "\"}");
        ScreenAnswerDetail screen = find(main.getWindow().getDecorView(), ScreenAnswerDetail.class);
        assertTrue(texts(screen).contains("解答过程"));
        // the photo is what the drawing view loads
        Field holder = ScrawlDraweeView.class.getDeclaredField("draweeHolder");
        holder.setAccessible(true);
        String loading = String.valueOf(((DraweeHolder<?>) holder.get(find(screen, ScrawlDraweeView.class))).getController());
        assertTrue(loading, loading.contains(photo));
    }

    /** The coming lesson's preview: the exercise opens after the material, which the stand-in marks done. */
    @Test
    @Config(instrumentedPackages = "preClassPreview")
    public void preClassPreview() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        // from "my classes" to the class, where the coming lesson unfolds its preview task
        rows((RecyclerView) mainPager(activity, 1).findViewById(R.id.courseList)).get(0).findViewById(R.id.layout_item).performClick();
        Jobs.waitFor("class", () -> Jobs.top(activity) instanceof ClazzDetailFragment && lessons(activity).size() == 4);
        lessons(activity).get(3).findViewById(R.id.layout_title).performClick();
        Jobs.waitFor("preview task", () -> withText(lessons(activity).get(3), "去预习") != null);
        View go = withText(lessons(activity).get(3), "去预习");
        while (!(go instanceof CommonButton)) {
            go = (View) go.getParent();
        }
        go.performClick();
        waitShown(activity, ClazzPreviewFragment.class, "请按顺序完成预习喔");
        ClazzPreviewFragment preview = (ClazzPreviewFragment) Jobs.top(activity);
        // the exercise waits for the material
        Jobs.waitFor("task status", () -> preview.btnTaskExercise.getButtonState() == 4);
        preview.btnTaskExercise.performClick();
        Jobs.settle();
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("请先查看预习资料喔"));
        preview.btnTaskMaterial.performClick();
        Jobs.waitFor("material read", () -> backend.server().stored("prep_task", 10001, "PR603", "T1") != null);
        assertNull(backend.server().stored("prep_task", 10001, "PR603", "T2"));
        preview.btnTaskExercise.performClick();
        Jobs.waitFor("preview paper", () -> Jobs.top(activity) instanceof WebFragment);
        assertTrue(Jobs.top(activity).getArguments().getString("url").endsWith("/m/paper/do?paper_id=P603PRE"));
    }

    /** The class's materials; a PDF is downloaded from the stand-in and opened through the reader page. */
    @Test
    @Config(instrumentedPackages = "classMaterials")
    public void classMaterials() throws Exception {
        BaseFragmentActivity activity = startLoggedIn();
        RouteManager.getInstance().parseRoute(new PageRoute.ClazzMaterial(activity, "501", "clazz_detail"));
        waitShown(activity, ClazzMaterialFragment.class, "第1讲讲义.pdf");
        assertTrue(shown(activity).contains("板书.png"));
        row(activity, 0).performClick();
        // on a mobile network the app asks before it downloads
        Jobs.waitFor("download prompt", () -> ShadowDialog.getLatestDialog() instanceof ContentWithTitleConfirmDialog);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是").performClick();
        // the reader page has no X5 core here, so it hands the downloaded PDF to another app through the file provider
        Intent[] chooser = new Intent[1];
        Jobs.waitFor("other app", () -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            chooser[0] = next != null && Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : chooser[0];
            return chooser[0] != null;
        });
        Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        try (InputStream pdf = activity.getContentResolver().openInputStream(view.getData())) {
            assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("src/test/resources/backend/files/doc/lesson1.pdf")), pdf.readAllBytes()));
        }
    }

    /** A lesson's notes from the class's note list, also in a reused row; the collection lists the class with its files. */
    @Test
    @Config(instrumentedPackages = "notesAndCollection")
    public void notesAndCollection() throws Exception {
        BaseFragmentActivity activity = startLoggedIn();
        RouteManager.getInstance().parseRoute(new PageRoute.ClazzNote(activity, "501", "初一数学秋季班"));
        waitShown(activity, ClazzPlanCheatsFragment.class, "第1讲 有理数");
        row(activity, 0).performClick();
        Jobs.waitFor("notes", () -> Jobs.top(activity) instanceof CheatsDetailFragment && row(activity, 0) != null);
        assertTrue(texts(row(activity, 0)).toString(), withText(row(activity, 0), "30:00") != null);
        // a row that showed a note taken before its lesson began shows the next note's jump time
        RecyclerView list = find(Jobs.top(activity).getView(), RecyclerView.class);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(activity, 0));
        List<Object> notes = ReflectionHelpers.getField(adapter, "mData");
        Object note = notes.get(0);
        // the row is bound to a note taken before its lesson's start, then to the first note again
        notes.set(0, new Gson().fromJson("{\"screenshot_time\":\"2020-01-01T10:00:00\",\"clazz_plan_start_time\":\"2020-01-01T11:00:00\"}",
                CheatsDetailResultBean.DataBean.ScreenshotsBean.class));
        adapter.onBindViewHolder(holder, holder.getAdapterPosition());
        notes.set(0, note);
        adapter.onBindViewHolder(holder, holder.getAdapterPosition());
        assertTrue(texts(row(activity, 0)).toString(), texts(row(activity, 0)).contains("30:00"));

        RouteManager.getInstance().parseRoute(new PageRoute.ClazzMaterialAndNoteCollect(activity));
        waitShown(activity, SecretFragment.class, "初一数学秋季班");
    }

    /** Achievements (the class without a target, the medals, read at the stand-in) and a lesson's evaluation page. */
    @Test
    @Config(instrumentedPackages = "achievementsAndEvaluation")
    public void achievementsAndEvaluation() throws Exception {
        BaseFragmentActivity activity = startLoggedIn();
        // as "my classes" opens it when a medal is new
        RouteManager.getInstance().parseRoute(new PageRoute.ClazzAchievementCollect(activity, true));
        waitShown(activity, AchievementFragment.class, "初一数学秋季班");
        find(Jobs.top(activity).getView(), TabLayout.class).getTabAt(1).select();
        waitShown(activity, AchievementFragment.class, "|未获得|未获得|未获得|学习勋章");
        Jobs.waitFor("medals seen", () -> backend.server().stored("red_point", 10001, "medal") != null);

        // the lesson's evaluation offers coins for a comment (choosing the stars needs the app's hidden colours)
        RouteManager.getInstance().parseRoute(new PageRoute.ClazzPlanEvaluate(activity, "601"));
        waitShown(activity, ClazzCommentFragment.class, "第1讲 有理数");
        assertTrue(shown(activity), shown(activity).contains("10字以上可获得金币"));
    }

    /** Evaluation data without a config block, or whose config has no award, offers no coins: back leaves the page. */
    @Test
    @Config(instrumentedPackages = "evaluationWithoutConfig")
    public void evaluationWithoutConfig() throws Exception {
        BaseFragmentActivity activity = startLoggedIn();
        for (String data : new String[]{"{}", "{\"config\":{}}"}) {
            RouteManager.getInstance().parseRoute(new PageRoute.ClazzPlanEvaluate(activity, "601"));
            waitShown(activity, ClazzCommentFragment.class, "第1讲 有理数");
            ((ClazzCommentFragment) Jobs.top(activity)).showClazzComment(new Gson().fromJson(data, ClazzCommentResultBean.DataBean.class));
            activity.onBackPressed();
            Jobs.waitFor("page left", () -> !(Jobs.top(activity) instanceof ClazzCommentFragment));
        }
    }

    /** The route LivePraiseRank opens the lesson's praise rank, requested for that lesson. */
    @Test
    @Config(instrumentedPackages = "praiseRank")
    public void praiseRank() throws Exception {
        BaseFragmentActivity activity = startLoggedIn();
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"LivePraiseRank\",\"params\":{\"clazz_plan_id\":\"601\"}}");
        waitShown(activity, PriseFragment.class, "答题连对");
        // 小红 answered the lesson's vote right
        RecyclerView rank = find(Jobs.top(activity).getView(), RecyclerView.class);
        assertTrue(rows(rank).stream().anyMatch(row -> texts(row).contains("小红")));
    }

    /** Route sign_record opens the class's attendance record. */
    @Test
    @Config(instrumentedPackages = "attendanceRecord")
    public void attendanceRecord() throws Exception {
        MainActivity main = legacyMain();
        route(main, "sign_record", "{\"clazz_id\":\"501\"}");
        Intent intent = shadowOf(main).getNextStartedActivity();
        SignRecordActivity record = Robolectric.buildActivity(SignRecordActivity.class, intent).setup().get();
        Jobs.waitFor("record", () -> "连续签到可得额外金币".contentEquals(((TextView) record.findViewById(R.id.tv_rule_detail)).getText()));
        assertEquals(3, ((RecyclerView) record.findViewById(R.id.rv_record)).getAdapter().getItemCount());
    }

    /** A second record response on the same page (as after a turn of the phone) counts each sign once. */
    @Test
    @Config(instrumentedPackages = "attendanceRecordTwice")
    public void attendanceRecordTwice() throws Exception {
        MainActivity main = legacyMain();
        NetService.getInstance().getBusinessService().signIn("602").toBlocking().first();
        route(main, "sign_record", "{\"clazz_id\":\"501\"}");
        SignRecordActivity record = Robolectric.buildActivity(SignRecordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Jobs.waitFor("record", () -> ReflectionHelpers.getField(record, "shareView") != null);
        Object first = ReflectionHelpers.getField(record, "shareView");
        ReflectionHelpers.<SignRecordViewModel>getField(record, "mViewModel").loadRecord("501");
        Jobs.waitFor("reloaded", () -> ReflectionHelpers.getField(record, "shareView") != first);
        View share = ReflectionHelpers.getField(record, "shareView");
        assertEquals("“我在示例学堂已打卡1节课”", ((TextView) share.findViewById(R.id.tv_share_times)).getText().toString());
    }

    /** Route role_story shows the robot's story; collecting the seed is stored at the stand-in. */
    @Test
    @Config(instrumentedPackages = "robotAssistant")
    public void robotAssistant() throws Exception {
        MainActivity main = legacyMain();
        route(main, "role_story", "{}");
        AssistantSeedCollectionView story = find(main.getWindow().getDecorView(), AssistantSeedCollectionView.class);
        story.findViewById(R.id.assistantSeedBtn1).performClick();
        Jobs.settle(); // the buttons take one tap at a time
        story.findViewById(R.id.assistantSeedBtn2).performClick();
        Jobs.waitFor("collect", () -> story.findViewById(R.id.collectSeed).getVisibility() == View.VISIBLE);
        story.findViewById(R.id.collectSeed).performClick();
        Jobs.waitFor("seed stored", () -> backend.server().stored("robot_seed", 10001, "1") != null);
        Jobs.waitFor("receive button", () -> story.findViewById(R.id.receiveRobot).getVisibility() == View.VISIBLE);
        // the bar shows the progress after the claim: one of three seeds
        Jobs.waitFor("a third collected", () -> ((ProgressBar) story.findViewById(R.id.progress)).getProgress() == 33);
    }

    /** The class page's rows: the placement test, then one per lesson. */
    private static List<View> lessons(BaseFragmentActivity activity) {
        return rows(find(Jobs.top(activity).getView(), RecyclerView.class));
    }

    /** The older layer's MainActivity, logged in through its controller (command 0). */
    private static MainActivity legacyMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Cargo login = Cargo.create();
        login.put(1, Jobs.PHONE);
        login.put(2, Jobs.PASSWORD);
        controller(main).receiveCommand(0, login, null);
        Jobs.waitFor("login", () -> PersonManager.getInstance().isLoggedIn());
        return main;
    }

    private static MainController controller(MainActivity main) throws Exception {
        Field field = BaseActivity.class.getDeclaredField("controller");
        field.setAccessible(true);
        return (MainController) field.get(main);
    }

    /** A route as RN or a page hands it to the older layer (MainController command 44). */
    private static void route(MainActivity main, String type, String params) throws Exception {
        Cargo cargo = Cargo.create();
        cargo.put(102, "{\"type\":\"" + type + "\",\"params\":" + params + "}");
        controller(main).dispatchCommand(44, cargo, null);
        Jobs.settle();
    }

    /** What the paper page does for a question: asks for a photo, which the user picks from the album. */
    private void answerWithPhoto(BaseFragmentActivity activity, WebFragment paper, String questionId, String text) throws Exception {
        File photo = new File(activity.getCacheDir(), questionId + ".jpg");
        Files.write(photo.toPath(), text.getBytes(StandardCharsets.UTF_8));
        page(paper).upload_answer_picture("{\"paper_id\":\"" + paperIdOf(paper) + "\",\"question_id\":\"" + questionId + "\",\"is_redo_answer\":0}");
        Jobs.settle();
        // the OSS SDK needs a host name (an IP endpoint wants a configured Host header); the upload token hands out the IP again
        ConstDef.staticHost = backend.url().replace("127.0.0.1", "localhost");
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        withText(picker.getContentView(), "相册").performClick();
        // the album opens once the permission check (a background task) has passed
        Jobs.waitFor("album", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent helper = shadowOf(activity).getNextStartedActivity();
        assertEquals(FactoryHelperActivity.class.getName(), helper.getComponent().getClassName());
        ActivityController<FactoryHelperActivity> album = Robolectric.buildActivity(FactoryHelperActivity.class, helper).setup();
        shadowOf(album.get()).receiveResult(shadowOf(album.get()).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(album.get().isFinishing());
        album.pause().stop().destroy();
        Jobs.waitFor("answer " + questionId, () -> backend.server().stored("hw_answer", 10001, 1101, questionId.substring(6)) != null);
    }

    static String paperIdOf(WebFragment paper) {
        String url = paper.getArguments().getString("url");
        return url.substring(url.indexOf("paper_id=") + 9);
    }

    /** The app's interface that the web page calls. */
    static WebFragmentJsInterface page(WebFragment web) {
        return (WebFragmentJsInterface) shadowOf((WebView) web.webView.getView()).getJavascriptInterface(WebViewContract.JS_INTERFACE_NAME_SSZ);
    }

    static View row(BaseFragmentActivity activity, int position) {
        RecyclerView list = find(Jobs.top(activity).getView(), RecyclerView.class);
        return list.getChildAt(position);
    }

}
