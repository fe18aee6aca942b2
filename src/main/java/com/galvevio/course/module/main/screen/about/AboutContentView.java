/*
 * Builds the about page's body from an inflated layout. Once inflation finishes, it looks up five
 * row layouts and a version label, gives each row a title, and shows the current resource bundle
 * version read from RNManager. Clicks on every row come back to this view's own onClick. The
 * agreement and privacy rows are routed directly through RouteManager, while the website, app
 * update and bundle update rows are passed to a ViewListener that the hosting screen registers.
 * Fields are filled only in onFinishInflate, so the view must come from layout inflation before
 * setVersionRightTips or click handling is used.
 */
package com.galvevio.course.module.main.screen.about;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvevio.common.rn.RNManager;
import com.galvevio.course.R;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

public class AboutContentView extends LinearLayout implements View.OnClickListener
{
    private TextView versionText;
    private LinearLayout userProtocolLayout;
    private LinearLayout privacyPolicyLayout;
    /**
     * Public so the hosting screen can hide or show the website row; like the other rows it is
     * null until onFinishInflate runs.
     */
    public LinearLayout officialWebsite;
    private LinearLayout versionUpdateLayout;
    private LinearLayout rnVersionUpdateLayout;
    /**
     * Text on the right side of the app update row, found inside that row; setVersionRightTips
     * writes to it.
     */
    private TextView versionRightDescription;

    public AboutContentView(Context context)
    {
        super(context);
    }

    public AboutContentView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AboutContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each row layout must contain a child with id title, and the update row a
     * right_description_tv child, or the lookups below return null and the following setText calls
     * throw.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        this.versionText = findViewById(R.id.text_version);
        this.userProtocolLayout = findViewById(R.id.user_protocol);
        this.privacyPolicyLayout = findViewById(R.id.layout_privacy_policy);
        this.officialWebsite = findViewById(R.id.official_website);
        this.versionUpdateLayout = findViewById(R.id.version_update);
        this.rnVersionUpdateLayout = findViewById(R.id.rn_version_update);
        versionRightDescription = versionUpdateLayout.findViewById(R.id.right_description_tv);
        versionRightDescription.setTextColor(Color.parseColor("#26C5FF"));

        final TextView protocolTitle = userProtocolLayout.findViewById(R.id.title);
        protocolTitle.setText("用户协议");
        final TextView privacyPolicyTitle=privacyPolicyLayout.findViewById(R.id.title);
        privacyPolicyTitle.setText("隐私政策");
        final TextView officialWebsiteTitle = officialWebsite.findViewById(R.id.title);
        officialWebsiteTitle.setText("官方网站");

        final TextView updateTitle = versionUpdateLayout.findViewById(R.id.title);
        updateTitle.setText("版本更新");

        // With no bundle config the label reads V0.0; a config with version 2 and patch 5 gives
        // V2.5.
        RNManager.RNBundleConfigBean latestBundleConfigBean = RNManager.getInstance(getContext()).getLatestBundleConfig();
        int mainVersion = 0;
        int subVersion = 0;
        if (latestBundleConfigBean != null)
        {
            mainVersion = latestBundleConfigBean.getVersion();
            subVersion = latestBundleConfigBean.getPatchVersion();
        }

        String rnVersionText = String.format("资料包更新（当前版本 V%d.%d）", mainVersion, subVersion);

        final TextView rnUpdateTitle = rnVersionUpdateLayout.findViewById(R.id.title);
        rnUpdateTitle.setText(rnVersionText);

        // All five rows share this view as their listener, so onClick tells them apart by
        // comparing the clicked view with the stored fields.
        userProtocolLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        officialWebsite.setOnClickListener(this);
        versionUpdateLayout.setOnClickListener(this);
        rnVersionUpdateLayout.setOnClickListener(this);


        versionText.setText(String.format("版本号(%s)","3.7.1"));
    }

    /**
     * Only valid after inflation has finished, since the target text view is looked up in
     * onFinishInflate.
     */
    public void setVersionRightTips(String tips)
    {
        versionRightDescription.setText(tips);
    }

    @Override
    public void onClick(View v)
    {
        if (v == userProtocolLayout)
        {
            RouteManager.getInstance().parseRoute(new PageRoute.UserAgreement(getContext()));
        }

        if (v == privacyPolicyLayout){
            RouteManager.getInstance().parseRoute(new PageRoute.PrivacyPolicy(getContext()));
        }

        // The agreement and privacy rows are handled above without a listener; clicks on the
        // remaining three rows are dropped silently while no listener is set.
        if(viewListener == null)
        {
            return;
        }

        if(v == officialWebsite)
        {
            viewListener.onOfficialWebsiteClick();
        }

        if(v == versionUpdateLayout)
        {
            viewListener.onVersionUpdateClick();
        }

        if(v == rnVersionUpdateLayout)
        {
            viewListener.onRnVersionUpdateClick();
        }
    }

    /**
     * Set by the hosting screen; it may stay null, which onClick tolerates.
     */
    private ViewListener viewListener;

    public void setViewListener(ViewListener viewListener)
    {
        this.viewListener = viewListener;
    }

    public interface ViewListener
    {
        void onVersionUpdateClick();

        void onOfficialWebsiteClick();

        void onRnVersionUpdateClick();
    }
}
