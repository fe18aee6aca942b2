/*
 * Shows a web page in an activity whose title, full-screen state, action bar and share button come
 * from numbered entries in mParams. The page URL, also from mParams, has its placeholders replaced
 * and is loaded with the user's access token as a request header. A WebActivityAdapter, created in
 * onCreate once the views are found, registers load callbacks, a JS message handler and a JS
 * method object back into this activity. It does this through the public view fields and the
 * addJavascriptInterface and addJavascriptMethod methods. onStart and onResume report page life to
 * that JS method object. onDestroy may record the agreement as accepted and start push before
 * releasing the web view.
 */
package com.zy.mvvm.function.web.activity;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.coursepush.PushService;
import com.reactnativecommunity.asyncstorage.AsyncLocalStorageUtil;
import com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.statistics.DeviceInfo;
import com.galvevio.statistics.utils.ChannelUtil;
import com.tencent.smtt.sdk.ValueCallback;
import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.mvvm.BaseMvvmActivity;
import com.zy.mvvm.function.route.page.helper.JumpHelper;
import com.zy.mvvm.function.web.adapter.WebActivityAdapter;
import com.zy.mvvm.function.web.base.BaseJsInterface;
import com.zy.mvvm.function.web.base.BaseJsMethod;
import com.zy.mvvm.function.web.contract.WebFragmentJsMethod;
import com.zy.mvvm.function.web.widget.WebLoadingView;
import com.zy.mvvm.function.web.x5.X5WebView;

import java.util.HashMap;
import java.util.Map;

public class WebActivity extends BaseMvvmActivity<WebViewModel> {
  /**
   * These views are public so the adapter can show, hide and retitle them from its callbacks.
   */
  public WebLoadingView mViewLoading;
  public X5WebView mViewWeb;
  public CommonActionBar mActionBar;

  private WebActivityAdapter mWebAdapter;

  /**
   * Set through addJavascriptMethod by the adapter; null until then, which is why the lifecycle
   * methods check it.
   */
  private WebFragmentJsMethod mJsMethod;

  private String mPageUrl;
  private String mPageTitle;

  private boolean needLoadAfterLogin = false;

  /**
   * Written by the adapter just before it calls onBackPressed: true for message 11, false for
   * message 1.
   */
  public boolean mNeedCloseFragment = false;

  @Override
  protected MainActionBar buildActionBarView() {
    mActionBar = new CommonActionBar(mActivityContext);
    mActionBar.setOnClickBackListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        handleBack();
      }
    });
    // 16: 页面标题
    mPageTitle = (String) mParams.get(16);
    // A missing or empty title falls back to a fixed default title.
    if(TextUtils.isEmpty(mPageTitle)) mActionBar.setTitle("示例学堂");
    else mActionBar.setTitle(mPageTitle);
    return mActionBar;
  }

  @Override
  protected int buildContentViewByLayoutId() {
      return R.layout.fragment_web;
  }
  @Override

  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mViewWeb = findViewById(R.id.view_web);
    mViewLoading = findViewById(R.id.view_loading);

    // The adapter's constructor reads mViewWeb and mViewLoading, so it has to come after the
    // findViewById calls.
    mWebAdapter = new WebActivityAdapter(this);

    // 149: 是否全屏
    if(mViewFullStateBar!=null){
      // String.valueOf accepts either a Boolean true or the string "true"; a missing entry becomes
      // "null" and leaves the status bar view visible.
      if("true".equals(String.valueOf((Object) mParams.get(149)))){
        mViewFullStateBar.setVisibility(View.GONE);
      }else{
        mViewFullStateBar.setVisibility(View.VISIBLE);
      }
    }

    // 106: 是否显示标题栏，107: 是否显示分享按钮
    Object showActionBar = mParams.get(106);
    // First pass: Integer 1 or Boolean true shows the bar and any other non-null type hides it.
    // The block below then sets the final visibility.
    if (showActionBar instanceof Integer) {
      if (((int) showActionBar) == 1) {
        mActionBar.setVisibility(View.VISIBLE);
      }
    } else if (showActionBar instanceof Boolean) {
      if ((boolean) showActionBar) {
        mActionBar.setVisibility(View.VISIBLE);
      }
    } else {
      mActionBar.setVisibility(View.GONE);
    }

    // Final rule: the bar shows when entry 106 prints as "true" or is Integer 1. So Integer 1
    // shows it and Integer 0 hides it, and the share button appears only when entry 107 prints as
    // "true".
    if ("true".equals(String.valueOf((Object) mParams.get(106)))
        || (showActionBar instanceof Integer && ((int) showActionBar) == 1)) {
      mActionBar.setVisibility(View.VISIBLE);
      if ("true".equals(String.valueOf((Object) mParams.get(107)))) {
        mActionBar.showShareButton();
      } else {
        mActionBar.hideShareButton();
      }
    } else {
      mActionBar.setVisibility(View.GONE);
    }

    // 28: 页面地址
    mPageUrl = String.valueOf((Object) mParams.get(28));

    // Placeholders must be replaced before load; a missing URL entry becomes the string "null"
    // here.
    handleUrlReplace();

    Map<String, String> header = new HashMap<>();
    header.put("access-token", PersonManager.getInstance().getAccessToken());

    // The access token goes in an access-token request header instead of in the URL.
    mViewWeb.load(mPageUrl, header);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getJsMethod() != null) {
      // onStart and onResume both report the same value "1" to the page.
      getJsMethod().setPageLife("1");
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (getJsMethod() != null) {
      getJsMethod().setPageLife("1");
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Closing any page except the privacy policy or user agreement, while the agreement is still
    // unaccepted, records acceptance and initializes push.
    if (!StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().isAgreementAccepted()
            && !mPageUrl.equals(JumpHelper.URL_PRIVACY_POLICY)
            && !mPageUrl.equals(JumpHelper.URL_USER_AGREEMENT)
            && !needLoadAfterLogin) {
      StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().setAgreementAccepted(true);
      PushService.initPush(LiveApplicationLike.application);
    }
    // Nulls the adapter's activity reference so load or JS callbacks that arrive late return
    // early.
    mWebAdapter.clearCache();

    // The "ssz" bridge is removed and history cleared before the web view is destroyed.
    mViewWeb.removeJavascriptInterface("ssz");
    mViewWeb.clearHistory();
    mViewWeb.destroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // The back key is always consumed and finishes the activity; it does not step back through web
    // history.
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        handleBack();
        return true;
      default:
        break;
    }
    return super.onKeyDown(keyCode, event);
  }

  public void addJavascriptInterface(@NonNull BaseJsInterface baseJsInterface) {
    mViewWeb.addJavascriptInterface(baseJsInterface);
  }

  public void addJavascriptMethod(@NonNull WebFragmentJsMethod jsMethod) {
    mJsMethod = jsMethod;
    // JS built by the method object is injected into this web view, and the callback receives the
    // script's result.
    mJsMethod.setOnMethodBuildCallback(new BaseJsMethod.OnMethodBuildCallback() {
      @Override
      public void onBuild(String methodStr, ValueCallback<String> callback) {
        mViewWeb.injectJs(methodStr, callback);
      }
    });
  }

  public WebFragmentJsMethod getJsMethod() {
    return mJsMethod;
  }

  private void handleUrlReplace() {
    // Each literal token is replaced wherever it appears: with channel c1 and version 2.0,
    // "?s=appsrc&v=appver" becomes "?s=c1&v=2.0".
    if (mPageUrl.contains("appsrc")) {
      mPageUrl = mPageUrl.replace("appsrc", ChannelUtil.channel);
    }
    if (mPageUrl.contains("appver")) {
      mPageUrl = mPageUrl.replace("appver", DeviceInfo.getVersionName(mActivityContext));
    }
    if (mPageUrl.contains("appgrade")) {
      SQLiteDatabase db = ReactDatabaseSupplier.getInstance(mActivityContext).get();
      // The grade is read from React Native async storage under "init_grade", and "5" is used when
      // it is empty.
      String grade = AsyncLocalStorageUtil.getItemImpl(db, "init_grade");
      String gradeOrDefault = TextUtils.isEmpty(grade) ? "5" : grade;
      mPageUrl = mPageUrl.replace("appgrade", gradeOrDefault);
    }
  }

  private void handleBack() {
    // Finishes directly; mNeedCloseFragment is not consulted here.
    finish();
  }
}
