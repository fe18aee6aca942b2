/*
 * Builds the "about us" page: a version line, plus three rows that each react to a debounced tap.
 * Two rows open the user agreement and the privacy policy through the route manager. The third row
 * records a statistics event and then opens the app store for this app's package. All the wiring
 * happens in initViews, which looks up its views in the root it is given, so those ids must exist
 * in layout_page_personal_about.
 */
package com.zy.course.module.personal.module.about;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvevio.base.ui.MainActionBar;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.AppUtil;
import com.galvevio.common.utils.ScoreUtil;
import com.zy.course.R;
import com.zy.course.base.BaseActionBarFragment;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonSingleItemLayout;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

/**
 * describe: 关于我们页面
 */
public class AboutFragment extends BaseActionBarFragment {


    /**
     * Public, unlike praiseItem, so code outside this class can reach the version view and the two
     * agreement rows; each is null until initViews assigns it.
     */
    public TextView versionText;

    public CommonSingleItemLayout userProtocolItem;
    public CommonSingleItemLayout privacyPolicyItem;
    private CommonSingleItemLayout praiseItem;

    @Override
    protected MainActionBar createActionBar()
    {
        return new CommonActionBar(getContext(), "关于我们");
    }

    @Override
    protected void initViews(View root)
    {
        super.initViews(root);

        versionText = root.findViewById(R.id.tv_version);

        userProtocolItem = root.findViewById(R.id.item_user_protocol);
        privacyPolicyItem = root.findViewById(R.id.item_privacy_policy);
        praiseItem = root.findViewById(R.id.item_praise);

        // The %s placeholder receives the literal 3.7.1, so the version shown changes only when
        // this argument changes, not with the installed package.
        versionText.setText(String.format("示例学堂(%s)", "3.7.1"));

        userProtocolItem.setTitle("用户协议");
        userProtocolItem.showDivider();
        // A debounced listener keeps quick double taps on one row from opening a page twice
        // through parseRoute.
        userProtocolItem.setOnClickListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                RouteManager.getInstance().parseRoute(new PageRoute.UserAgreement(getContext()));
            }
        });

        privacyPolicyItem.setTitle("隐私条款");
        privacyPolicyItem.showDivider();
        privacyPolicyItem.setOnClickListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                RouteManager.getInstance().parseRoute(new PageRoute.PrivacyPolicy(getContext()));
            }
        });

        // This row gets no showDivider call, unlike the two rows above it.
        praiseItem.setTitle("去好评");
        praiseItem.setOnClickListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                // The builder returns the event object unchanged, so the recorded event carries
                // only what the good_my_click type defines.
                SszStatisticsManager.Event().build(new Builder<EventObject.activity.my.good_my_click>()
                {
                    @Override
                    public EventObject.activity.my.good_my_click build(EventObject.activity.my.good_my_click eventObject)
                    {
                        return eventObject;
                    }
                }).record();
                // The package name is read at tap time and passed to the store helper, so this
                // opens the store page for whatever package is running.
                ScoreUtil.openAppStore(context, AppUtil.getPackageName(context));
            }
        });
    }

    /**
     * These overrides only delegate to the base class and add no behaviour.
     */
    @Override
    protected void initData(Bundle savedInstanceState)
    {
        super.initData(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    protected int getContentLayoutId()
    {
        return R.layout.layout_page_personal_about;
    }
}
