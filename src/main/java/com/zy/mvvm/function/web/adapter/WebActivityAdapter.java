/*
 * Connects a WebActivity's web view to its views and app services, all from the constructor. Load
 * callbacks toggle the loading view and fill in the title. A JS interface turns numbered page
 * messages into upload status, share info, nav bar changes, back navigation, answer cancellation
 * and clipboard copies. A JS method object is also registered. Each callback checks the activity
 * reference first, because the activity's onDestroy calls clearCache, which nulls it. A title sent
 * by a nav message takes precedence over the page's own title.
 */
package com.zy.mvvm.function.web.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvevio.base.model.IContainer;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.oss.OSSManager;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.ShareInfo;
import com.galvevio.course.utils.AppUtil;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.mvvm.function.web.activity.WebActivity;
import com.zy.mvvm.function.web.contract.JsInterfaceContract;
import com.zy.mvvm.function.web.contract.WebFragmentJsInterface;
import com.zy.mvvm.function.web.contract.WebFragmentJsMethod;
import com.zy.mvvm.function.web.contract.WebViewContract;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 传递WebActivity，访问WebActivity内接口
 */

public class WebActivityAdapter {
  /**
   * Becomes null after clearCache.
   */
  private WebActivity mWebActivity;

  /**
   * Title from a nav message; once non-empty it stops onPageFinish from replacing the bar title
   * with the page title.
   */
  private String mTitle;

  private ShareInfo mShareInfo;

  public WebActivityAdapter(@NonNull WebActivity webActivity) {
    mWebActivity = webActivity;

    // Needs the activity's views to be found already, since these callbacks use mViewWeb and
    // mViewLoading directly.
    mWebActivity.mViewWeb.setOnLoadListener(new WebViewContract.OnLoadListener() {
      @Override
      public void onPageStart(String url) {
        super.onPageStart(url);
        if(mWebActivity == null) return;
        // Loads of javascript: URLs, such as injected scripts, do not bring up the loading view.
        if (!url.startsWith("javascript")) {
          mWebActivity.mViewLoading.show();
        }
      }

      @Override
      public void onPageFinish() {
        super.onPageFinish();
        if(mWebActivity == null) return;
        mWebActivity.mViewLoading.hide();
        if (TextUtils.isEmpty(mTitle)) {
          mWebActivity.mActionBar.setTitle(mWebActivity.mViewWeb.getTitle());
        }
      }

      @Override
      public void onProgressComplete() {
        super.onProgressComplete();
        if(mWebActivity == null) return;
        mWebActivity.mViewLoading.hide();
      }

      @Override
      public void onTimeOut() {
        super.onTimeOut();
      }
    });


    mWebActivity.addJavascriptInterface(new WebFragmentJsInterface(new JsInterfaceContract.OnMessageListener() {
      @Override
      public boolean handleMessage(int what, IContainer pro, IContainer env) {
        // Message codes: 6 upload status, 10 share info, 9 nav bar, 1 back, 11 back and close, 7
        // cancel upload, 17 copy. Each payload is the JSON string at pro.get(1), and false is
        // always returned.
        if(mWebActivity == null) return false;
        // what 为 H5 传来的消息类型
        switch (what) {
          case 6:
            String jsonString = (String) pro.get(1);
            if (!TextUtils.isEmpty(jsonString)) {
              // If parsing fails, the empty paper id and false are still passed on.
              String paperId = "";
              boolean isRedo = false;
              try {
                JSONObject jsonObject = new JSONObject(jsonString);
                paperId = jsonObject.optString("paper_id");
                isRedo = jsonObject.optBoolean("is_redo");
              } catch (JSONException e) {
                ExceptionUtil.report(e);
              }
              mWebActivity.getJsMethod().setUploadStatusData(paperId, isRedo);
            }
            break;
          case 10:
            try {
              // If parsing throws, the error is reported and mShareInfo keeps its previous value.
              mShareInfo = CustomGson.getInstance().fromJson((String) pro.get(1), ShareInfo.class);
            } catch (Exception e) {
              ExceptionUtil.report(e);
            }
            break;
          case 9:
            handleSetNav((String) pro.get(1));
            break;
          case 1:
            handleBack(false);
            break;
          case 11:
            handleBack(true);
            break;
          case 7:
            handleCancelUploadAnswer((String) pro.get(1));
            break;
          case 17:
            String content = (String) pro.get(1);
            handleCopyContent(content);
            break;
          default:
            break;
        }
        return false;
      }
    }));

    // Registering sets the activity's JS method object, which message 6 and the activity's onStart
    // and onResume use.
    mWebActivity.addJavascriptMethod(new WebFragmentJsMethod());
  }

  public void clearCache() {
    mWebActivity = null;
  }

  public void handleCopyContent(String jsonContent) {
    if (!TextUtils.isEmpty(jsonContent)) {
      try {
        JSONObject jsonObject = new JSONObject(jsonContent);
        String content = jsonObject.optString("content");
        // optString gives an empty string when "content" is missing, so that empty string is
        // copied.
        AppUtil.copyToClipboard(content, mWebActivity);
      } catch (JSONException e) {
        ExceptionUtil.report(e);
      }
    }
  }

  private void handleBack(boolean needCloseFragment) {
    // The flag is set before onBackPressed so the activity can read it while handling back.
    mWebActivity.mNeedCloseFragment=needCloseFragment;
    mWebActivity.onBackPressed();
  }

  private void handleSetNav(String jsonData) {
    try {
      JSONObject jsonObject = new JSONObject(jsonData);
      // A missing or false show_nav hides the bar;
      // {"show_nav":true,"title":"T","allow_share":false} shows it, sets the title to T and hides
      // the share button.
      boolean showAppBar = jsonObject.has("show_nav") && jsonObject.getBoolean("show_nav");
      if (showAppBar) {
        // Visibility goes through mViewActionBar, while the title and share button go through
        // mActionBar.
        mWebActivity.mViewActionBar.setVisibility(View.VISIBLE);
        String title = null;
        if (jsonObject.has("title")) {
          title = jsonObject.getString("title");
        }
        // An empty or absent title keeps the current title and mTitle unchanged.
        if (!TextUtils.isEmpty(title)) {
          mTitle = title;
          mWebActivity.mActionBar.setTitle(mTitle);
        }
        boolean showShareButton = jsonObject.has("allow_share") && jsonObject.getBoolean("allow_share");
        if (showShareButton) {
          mWebActivity.mActionBar.showShareButton();
        } else {
          mWebActivity.mActionBar.hideShareButton();
        }
      } else {
        mWebActivity.mViewActionBar.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      ExceptionUtil.report(e);
    }
  }

  private void handleCancelUploadAnswer(String json) {
    if (!TextUtils.isEmpty(json)) {
      String paperId = "";
      String questionId = "";
      boolean isRedo = false;
      try {
        JSONObject jsonObject = new JSONObject(json);
        // getString and getBoolean throw when a key is missing, unlike the opt calls used for
        // message 6.
        paperId=jsonObject.getString("paper_id");
        questionId=jsonObject.getString("question_id");
        isRedo = jsonObject.getBoolean("is_redo");
      } catch (JSONException e) {
        ExceptionUtil.report(e);
      }

      OSSManager.getInstance().cancelUpload(questionId);
      PersonManager.getInstance().removeAnswer(paperId, questionId, isRedo);
    }
  }
}
