/*
 * Shows a web page whose address comes from the intent's "url" extra, sending the signed-in user's
 * token in an "access-token" request header. The action bar starts with a fixed title, which is
 * switched to the intent's "title" extra when that is non-empty. The page-title callback only
 * reapplies that intent title and never uses the title it receives, so a non-empty title extra
 * stays on the bar.
 */
package com.zy.course.module.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.listener.MainActionBarListener;
import com.galvevio.course.manage.PersonManager;
import com.zy.mvvm.BaseMvvmActivity;
import com.zy.mvvm.widget.view.web.WebContentView;

import java.util.HashMap;
import java.util.Map;

public class WebActivity extends BaseMvvmActivity<WebViewModel> {

    private WebContentView webContentView;

    @Override
    protected MainActionBar buildActionBarView() {
        MainActionBar bar = new MainActionBar(this, new MainActionBarListener() {
            @Override
            public void onMainActionBarEvent() {
                // The bar's main action closes the activity; other action buttons are ignored.
                finish();
            }

            @Override
            public void onActionButtonClick(int viewId, View backToHome) {

            }
        });
        bar.setTitle("示例学堂");
        return bar;
    }

    @Override
    protected ViewGroup buildContentView() {

        // Kept in a field so onCreate can load the page into it and attach the title callback.
        webContentView = new WebContentView(this);

        return webContentView;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Stored in a field so the title callback can reapply it later.
        title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            mViewActionBar.setTitle(title);
        }

        String url = intent.getStringExtra("url");

        Map<String, String> header = new HashMap<>();
        // The token is read once here; the header map goes with this single loadUrl call.
        header.put("access-token", PersonManager.getInstance().getAccessToken());

        webContentView.loadUrl(url, header, true);

        webContentView.setActivityCallback(activityCallback);

    }

    private String title;

    WebContentView.OnActivityCallback activityCallback = new WebContentView.OnActivityCallback() {
        @Override
        public void onReceivedTitle(String title) {
            // Checks the activity's title field, not the callback parameter, so an empty or
            // missing title extra leaves the bar untouched.
            if (!TextUtils.isEmpty(WebActivity.this.title)) {
                mViewActionBar.setTitle(WebActivity.this.title);
            }
        }
    };
}
