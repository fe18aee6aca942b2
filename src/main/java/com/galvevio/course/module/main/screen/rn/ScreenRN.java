/*
 * Hosts a React Native page inside a Screen. initFromContainer (also reached through message -5 in
 * handleEvent) reads launch parameters from an IContainer, saves statistics ids and an entry time
 * for known modules, and mounts a ReactRootView in the inner ContentView. ContentView also holds a
 * hidden reload view that message 1200 brings up. handleEvent sends other numeric messages to
 * status-bar changes, phone calls, help pages and the photo upload flow. reportPageScene sends an
 * appear event, unsubscribeAll a disappear event, and onHidden unmounts the root; uploads need
 * updatePaperInfo first.
 */
package com.galvevio.course.module.main.screen.rn;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import cn.udesk.permission.XPermissionUtils;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.galvevio.base.contract.SszResetContract;
import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.common.component.popupwindow.BottomOperaSelectPopupWindow;
import com.galvevio.common.rn.RNUtil;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.function.screenshot.ScreenshotManager;
import com.galvevio.course.function.screenshot.core.ScreenshotObserver;
import com.galvevio.course.manage.UploadSolutionManager;
import com.galvevio.course.module.main.screen.WeChatHelp;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.statistics.LogUtil;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.ui.dialog.other.PhotoEditDialog;
import com.zy.mvvm.function.photo.factory.PhotoFactory;
import com.zy.mvvm.function.photo.result.ResultData;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScreenRN extends Screen {
    /**
     * Launch parameters kept from initFromContainer so that reportPageScene can start the React
     * app again with the same values when it has to rebuild the content view.
     */
    private Bundle extrasBundle;
    private Bundle stateBundle;
    private ReadableMap reactParams;

    /**
     * Taken from container key 25 when that key is present, otherwise from the "module" entry of
     * reactParams; it also picks which entry-time field recordPageEnterTime sets.
     */
    private String moduleName;
    private String clazzId;
    private String clazzPlanId;
    private String homeworkId;
    private ContentView contentView;

    //RN页面进入时间
    private long myCourseDetailEnterTime = -1;//课程目录进入时间
    /**
     * Like the course-directory time above, -1 means no entry is recorded. recordPageEnterTime
     * stores System.currentTimeMillis() for the matching module, and unsubscribeAll puts each
     * field back to -1.
     */
    private long myCoinEnterTime = -1;//我的金币进入时间
    private long coinRuleEnterTime = -1;//金币规则进入时间
    private long lessonDetailEnterTime = -1;//课次详情进入时间
    private long lessonJudgeEnterTime = -1;//课次点评进入时间
    private long homeworkReportEnterTime = -1;//作业报告进入时间

    /**
     * Each of the four constructors creates it from the screen's context; it serves the camera and
     * gallery requests from the action popup.
     */
    private PhotoFactory photoFactory;
    /**
     * Set together with questionNo by updatePaperInfo. uploadSolution returns without uploading
     * while either is empty, and clearPaperInfo nulls both after a camera upload.
     */
    private String paperId;
    private String questionNo;
    /**
     * One observer per screen at level "level_keywords"; each recordPageEnterTime call starts it
     * and unsubscribeAll stops it.
     */
    private ScreenshotObserver screenshotObserver = ScreenshotManager.createObserver().setLevel("level_keywords");

    public ScreenRN(Context context) {
        super(context);
        photoFactory = new PhotoFactory(context);
    }

    public ScreenRN(Context context, AttributeSet attrs) {
        super(context, attrs);
        photoFactory = new PhotoFactory(context);
    }

    public ScreenRN(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        photoFactory = new PhotoFactory(context);
    }

    public ScreenRN(Context context, IObserver observer) {
        super(context, observer);
        photoFactory = new PhotoFactory(context);
    }

    @Override
    protected ViewGroup createContentView() {
        contentView = new ContentView(getContext());
        return contentView;
    }

    @Override
    protected MainActionBar createActionBar() {
        return null;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    @Override
    protected int getPageId() {
        return 94461;
    }

    @Override
    protected View createStatusBar() {
        return SystemBarCompat.createStatusBarView(getContext(), Color.WHITE);
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    /**
     * Returns early on a null container, so nothing is started. Keys 21, 22 and 23 are read as the
     * React params map, the extras bundle and the state bundle. Swipe-back follows key 71 and
     * defaults to enabled.
     */
    public void initFromContainer(IContainer container) {
        if (container == null) {
            return;
        }

        // The cast requires key 21 to hold a HashMap; any other type throws ClassCastException
        // here.
        reactParams = Arguments.makeNativeMap((HashMap<String, Object>) container.get(21));
        extrasBundle = (Bundle) container.get(22);
        stateBundle = (Bundle) container.get(23);

        if (container.containsKey(25)) {
            moduleName = (String) container.get(25);
        } else {
            moduleName = RNUtil.getValueAsString(reactParams, "module");
        }

        if (reactParams != null) {
            // Only the first matching key in this else-if chain is used: a map with both clazzId
            // and homeworkId sets only clazzId and saves the course id under moduleName.
            if (reactParams.hasKey("clazzId")) {
                clazzId = RNUtil.getValueAsString(reactParams, "clazzId");
                SszStatisticsManager.EventStorage().saveCourseId(moduleName, clazzId);
            } else if (reactParams.hasKey("productId")) {
                SszStatisticsManager.EventStorage().saveProductId(moduleName, RNUtil.getValueAsString(reactParams, "productId"));
            } else if (reactParams.hasKey("clazz_plan_id")) {
                clazzPlanId = RNUtil.getValueAsString(reactParams, "clazz_plan_id");
            } else if (reactParams.hasKey("homeworkId")) {
                homeworkId = RNUtil.getValueAsString(reactParams, "homeworkId");
            }
        }
        //记录页面进入时间

        recordPageEnterTime(moduleName);

        // Runs after the ids and entry time are recorded, and needs contentView, which
        // createContentView has set.
        contentView.startReactApp(extrasBundle, stateBundle, reactParams, moduleName);


        // The stored value is unboxed from Boolean; when the key is absent, swipe-back stays
        // enabled.
        if (container.containsKey(71)) {
            setSwipeBackEnable((Boolean) container.get(71));
        } else {
            setSwipeBackEnable(true);
        }
    }

    /**
     * Stores the paper id and question number from the key-21 map and opens the photo source
     * popup. It does nothing when the container, the map or the content view is null.
     * uploadSolution reads the stored values once a photo is picked.
     */
    public void updatePaperInfo(IContainer container) {
        if (container == null) return;

        ReadableMap map = Arguments.makeNativeMap((HashMap<String, Object>) container.get(21));

        if (map == null) {
            return;
        }

        if (contentView == null) {
            return;
        }

        paperId = map.getString("paper_id");
        questionNo = map.getString("question_no");
        contentView.showActionMenu();
    }

    /**
     * Returns true for each listed id and false otherwise, so the caller can pass unhandled ids
     * on; -6 is accepted and does nothing. Exceptions from showReloadView or from a bad color
     * string propagate through the throws clause.
     */
    public boolean handleEvent(int messageId, IContainer container, IContainer callbackContainer) throws Throwable {
        boolean handled = true;
        switch (messageId) {
            case -5:
                initFromContainer(container);
                break;
            case -6:
                break;
            case 15:
                if (container == null) break;
                if (container.containsKey(77) && statusBarView != null) {
                    // Color.parseColor takes forms such as "#RRGGBB"; a string it can't parse
                    // throws IllegalArgumentException out of handleEvent.
                    String colorStr = (String) container.get(77);
                    int color = Color.parseColor(colorStr);
                    statusBarView.setBackgroundColor(color);
                }
                break;
            case 16:
                if (container == null) break;
                if (container.containsKey(78) && statusBarView != null) {
                    boolean visible = (Boolean) container.get(78);
                    statusBarView.setVisibility(visible ? VISIBLE : GONE);
                    // Showing or hiding the status bar changes the content height, so the root is
                    // resized on the next layout pass.
                    fitReactRootHeight();
                }
                break;
            case 1200: {
                contentView.showReloadView();
                break;
            }
            case 1303: {
                updatePaperInfo(container);
                break;
            }
            case 33: {
                if (container == null) break;
                if (container.containsKey(122)) {
                    callPhone((String) container.get(122));
                }
                break;
            }

            case 21: {
                RouteManager.getInstance().parseRoute(new PageRoute.HelpCenter(getContext()));
                break;
            }
            case 30: {
                try {
                    // Any exception while opening the app shows a short toast asking the user to
                    // check that the app is installed.
                    WeChatHelp.openWeChat(getContext());
                } catch (Exception e) {
                    ToastUtil.Temp.make(getContext(), "请检查是否安装微信", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * A FrameLayout that stacks the reload view, added first and hidden, and the ReactRootView.
     * showReactView and showReloadView switch which of the two is visible.
     */
    class ContentView extends FrameLayout implements SszResetContract, SszViewContract {

        public ReactRootView reactRootView;
        private ScreenReloadView reloadView;
        private BottomOperaSelectPopupWindow actionPopup;

        /**
         * initReloadView must run before bindReloadListener, which calls into reloadView.
         */
        public ContentView(Context context) {
            super(context);
            initReloadView();
            initLayout();
            bindReloadListener();
            initData();
        }

        public void initReloadView() {
            // Inflated without a parent, so the layout root's own layout attributes are dropped
            // and addView gives it FrameLayout's default params.
            reloadView = (ScreenReloadView) LayoutInflater.from(getContext()).inflate(R.layout.screen_reload_view, null);
            reloadView.setTag("view_screen_reload");
            reloadView.setVisibility(GONE);
            addView(reloadView);
        }

        public void bindReloadListener() {
            reloadView.setOperaListener(new ScreenReloadView.OperaListener() {
                @Override
                public void onRetry() {
                    showReactView();
                    LiveRNManager.getsInstance(LiveApplicationLike.application).recreateReactContextInBackground();
                }

                @Override
                public void onBack() {
                    ((FragmentContainerActivity) getContext()).onBackPressed();
                }
            });
        }

        /**
         * Unmounts through LiveRNManager and then on the root itself, removes the root from the
         * layout and nulls the field. After this, notify calls and getReactRootView see no root,
         * and showReactView only hides the reload view.
         */
        public void destroyReactView() {
            if (reactRootView != null) {
                LiveRNManager.getsInstance(LiveApplicationLike.application).unmountReactApplication(reactRootView);
                reactRootView.unmountReactApplication();
                removeView(reactRootView);
                reactRootView = null;
            }
            showReactView();
        }

        /**
         * Passes the current root, which is null after destroyReactView until a new root is
         * started.
         */
        protected void notifyAppear() {
            LiveRNManager.getsInstance(LiveApplicationLike.application).sendAppearEventToRN(reactRootView);
        }

        protected void notifyDisappear() {
            LiveRNManager.getsInstance(LiveApplicationLike.application).sendDisAppearEventToRN(reactRootView);
        }

        /**
         * Each call adds a new root without removing an existing one. fitReactRootHeight is queued before
         * the app starts so the root gets the content height on the next layout.
         */
        public void startReactApp(@Nullable Bundle extrasBundle, @Nullable Bundle stateBundle,
                                  @Nullable ReadableMap reactParams, @Nullable final String moduleName) {
            reactRootView = new ReactRootView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.addView(reactRootView, params);
            fitReactRootHeight();

            LiveRNManager.getsInstance(LiveApplicationLike.application).startReactApplication(reactRootView,
                    extrasBundle, stateBundle, reactParams, moduleName, null);
        }

        public void showReactView() {
            reloadView.setVisibility(GONE);
            if (reactRootView != null) {
                reactRootView.setVisibility(VISIBLE);
            }
        }

        /**
         * The throws clause forces callers such as handleEvent to declare or handle Throwable.
         */
        public void showReloadView() throws Throwable {
            reloadView.setVisibility(VISIBLE);
            if (reactRootView != null) {
                reactRootView.setVisibility(GONE);
            }
        }

        public void initLayout() {

        }

        public void initData() {

        }

        public void showActionMenu() {
            // Anchored at the bottom of the content view with no offset; the popup is built once
            // and reused.
            getActionPopup().showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        }

        /**
         * Creates the popup on first use with two items, id 1 for camera and id 2 for gallery.
         * onSelect switches on these ids, so any new item needs a matching case.
         */
        public BottomOperaSelectPopupWindow getActionPopup() {
            if (actionPopup == null) {
                actionPopup = new BottomOperaSelectPopupWindow(getContext());

                List<BottomOperaSelectPopupWindow.SelectItemBean> itemBeans = new ArrayList<>();
                itemBeans.add(new BottomOperaSelectPopupWindow.SelectItemBean(1, "拍照"));
                itemBeans.add(new BottomOperaSelectPopupWindow.SelectItemBean(2, "相册"));
                actionPopup.setItems(itemBeans);

                actionPopup.setOnOperaListener(new BottomOperaSelectPopupWindow.OnOperaListener() {
                    @Override
                    public void onSelect(BottomOperaSelectPopupWindow.SelectItemBean bean) {
                        switch (bean.getId()) {
                            case 1:
                                // Exceptions while reading the result URI go to the abc_log
                                // listener. onNoResult and onError are empty, so a cancelled or
                                // failed capture gives no feedback.
                                photoFactory.createCameraWorker().withOutput()
                                        .request(new PhotoFactory.OnResultListener() {
                                            @Override
                                            public void onResult(ResultData data) {
                                                Uri uri = data.setExceptionListener(new ResultData.OnExceptionListener() {
                                                    @Override
                                                    public void onException(String s, Exception e) {
                                                        LogUtil.info("abc_log", "s: " + s + ", e: " + e.getMessage());
                                                    }
                                                }).getUri();

                                                // Camera photos go through the crop dialog. Only
                                                // after cropping is the file uploaded and the paper
                                                // info cleared by clearPaperInfo, so another upload needs a
                                                // fresh updatePaperInfo.
                                                PhotoEditDialog photoEditDialog = new PhotoEditDialog(activity, uri, new PhotoEditDialog.OnCropCompleteCallback() {
                                                    @Override
                                                    public void onCropComplete(Uri uri) {
                                                        // The upload comes before clearPaperInfo because
                                                        // uploadSolution reads paperId and questionNo; in
                                                        // the other order it would return without uploading.
                                                        uploadSolution(FileUtil.getRealFilePath(activity, uri));
                                                        clearPaperInfo();
                                                    }
                                                });
                                                photoEditDialog.show();
                                            }

                                            @Override
                                            public void onNoResult() {

                                            }

                                            @Override
                                            public void onError(String s) {

                                            }
                                        });
                                break;
                            case 2:
                                // The gallery path has no crop step and resolves the file path
                                // asynchronously. It never clears the paper info, so several
                                // gallery picks upload against the same question.
                                photoFactory.createGalleryWorker()
                                        .request(new PhotoFactory.OnResultListener() {
                                            @Override
                                            public void onResult(ResultData data) {
                                                Uri uri = data.setExceptionListener(new ResultData.OnExceptionListener() {
                                                    @Override
                                                    public void onException(String s, Exception e) {
                                                        LogUtil.info("abc_log", "s: " + s + ", e: " + e.getMessage());
                                                    }
                                                }).getUri();
                                                FileUtil.getFilePathAsync(activity, uri, new FileUtil.OnGetFilePathCallback() {
                                                    @Override
                                                    public void onFilePathResolved(String filePath) {
                                                        uploadSolution(filePath);
                                                    }

                                                    @Override
                                                    public void onFilePathError(String errMsg) {
                                                        // Shows the resolver's error message as a toast.
                                                        ToastUtil.showToast(activity, errMsg);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onNoResult() {

                                            }

                                            @Override
                                            public void onError(String s) {

                                            }
                                        });
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            return actionPopup;
        }

    }

    /**
     * If no content view exists, builds one, lets ensureContentView attach it and starts the React
     * app with the saved parameters. When moduleName is set, it restarts the screenshot observer
     * and entry time, then sends the appear event.
     */
    @Override
    public void reportPageScene() {
        super.reportPageScene();
        if (contentView == null) {
            createContentView();
            ensureContentView();
            contentView.startReactApp(extrasBundle, stateBundle, reactParams, moduleName);
        }

        if (moduleName != null) {
            recordPageEnterTime(moduleName);
        }

        contentView.notifyAppear();
    }

    // 布局完成后让 ReactRootView 的高度与内容视图一致
    public void fitReactRootHeight() {
        if (contentView == null) return;

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (contentView == null || contentView.reactRootView == null) {
                    return;
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, contentView.getHeight());
                contentView.reactRootView.setLayoutParams(params);
            }
        });
    }

    /**
     * Below Android 6.0 it only checks the permission and returns silently when it is missing.
     * From 6.0 on it asks at runtime with request code 4 and shows a toast on denial. Exceptions
     * are caught and printed, so they never reach handleEvent.
     */
    public void callPhone(final String phone) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phone));
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                getContext().startActivity(intent);
            } else {
                // Needs the context to be an Activity for the permission request; the granted
                // callback checks the permission again before starting ACTION_CALL.
                XPermissionUtils.requestPermissions((Activity) getContext(), 4,
                        new String[]{Manifest.permission.CALL_PHONE},
                        new XPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // Prefixes "tel:", so "4001234567" becomes the URI tel:4001234567.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                getContext().startActivity(intent);
                            }

                            @Override
                            public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                                ToastUtil.Temp.make(getContext(), getResources().getString(R.string.call_denied), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();
        screenshotObserver.stop();
        if (contentView == null) {
            return;
        }
        //退出课程目录
        if (myCourseDetailEnterTime != -1) {
            myCourseDetailEnterTime = -1;
        }

        //退出我的金币
        if (myCoinEnterTime != -1) {
            myCoinEnterTime = -1;
        }

        //退出金币规则
        if (coinRuleEnterTime != -1) {
            coinRuleEnterTime = -1;
        }

        //退出课次详情
        if (lessonDetailEnterTime != -1) {
            lessonDetailEnterTime = -1;
        }

        //退出课次点评
        if (lessonJudgeEnterTime != -1) {
            lessonJudgeEnterTime = -1;
        }

        //退出作业报告
        if (homeworkReportEnterTime != -1) {
            homeworkReportEnterTime = -1;
        }
        contentView.notifyDisappear();

    }

    @Override
    public void onHidden() {
        super.onHidden();
        if (contentView != null) {
            contentView.destroyReactView();
        }

        if (statusBarView != null) {
            statusBarView.setBackgroundColor(Color.WHITE);
            statusBarView.setVisibility(VISIBLE);
        }
    }

    //监听截屏并记录页面进入时间
    private void recordPageEnterTime(String moduleName) {

        // Starts before the null check, so screenshots are watched even without a module name;
        // each screenshot sends app_user_snapshot to React Native with no payload.
        screenshotObserver.start(activity, new ScreenshotObserver.ObserverCallback() {
            @Override
            public void onScreenshot(String path,@Nullable String name,@Nullable long time) {
                LiveRNManager.getsInstance(LiveApplicationLike.application).sendEventToRN
                        ("app_user_snapshot",null);
            }
        });

        if (moduleName == null) {
            return;
        }
        // Only these six module names set a time; any other name leaves every field unchanged.
        switch (moduleName) {
            case "LiveMyCourseDetail":
                myCourseDetailEnterTime = System.currentTimeMillis();
                break;
            case "LiveMyCoin":
                myCoinEnterTime = System.currentTimeMillis();
                break;
            case "LiveCoinRule":
                coinRuleEnterTime = System.currentTimeMillis();
                break;
            case "LiveLessonDetail":
                lessonDetailEnterTime = System.currentTimeMillis();
                break;
            case "LiveLessonJudge":
                lessonJudgeEnterTime = System.currentTimeMillis();
                break;
            case "LiveStudentHomeWorkPaperReport":
                homeworkReportEnterTime = System.currentTimeMillis();
                break;
        }
    }


    /**
     * Needs both values set by updatePaperInfo; with either one null or empty, the picked file is
     * dropped without any message.
     */
    private void uploadSolution(String filePath) {
        if (TextUtils.isEmpty(paperId) || TextUtils.isEmpty(questionNo)) {
            return;
        }
        UploadSolutionManager.getInstance().uploadSolution(paperId, questionNo, filePath);
    }

    private void clearPaperInfo() {
        paperId = null;
        questionNo = null;
    }

    /**
     * Returns null before the content view exists and after destroyReactView.
     */
    public ReactRootView getReactRootView() {
        if (contentView != null) {
            return contentView.reactRootView;
        }
        return null;
    }
}
