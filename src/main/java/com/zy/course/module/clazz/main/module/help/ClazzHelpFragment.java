/*
 * Shows a help screen with the account's phone number, a course count taken from the fragment
 * arguments, a switch-account button and a contact entry. initViews binds the views from
 * layout_help_center and wires both click handlers. initData then fills the course count, so it
 * relies on courseCountView having been bound first. Each user action records an analytics event
 * through SszStatisticsManager before it acts: switching account asks LoginManager to confirm
 * logout, and the contact entry routes to the help-center page. Leaving through goBack records a
 * return event.
 */
package com.zy.course.module.clazz.main.module.help;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvevio.base.ui.MainActionBar;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.R;
import com.zy.course.base.BaseActionBarFragment;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.manager.LoginManager;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

public class ClazzHelpFragment extends BaseActionBarFragment {
    public TextView phoneNumView;
    public TextView courseCountView;
    public CommonButton changeAccountButton;
    private View contactKefuView;

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(getContext(), "帮助中心");
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        phoneNumView = contentView.findViewById(R.id.phone_num);
        // The phone number is read only here, when the views are bound, so this text does not
        // follow later changes in PersonManager.
        phoneNumView.setText(PersonManager.getInstance().getPhone());
        courseCountView = contentView.findViewById(R.id.course_count);
        changeAccountButton = contentView.findViewById(R.id.change_account);
        changeAccountButton.setText("切换账号");
        changeAccountButton.setSizeAndStyle(1, 2);
        changeAccountButton.setButtonState(1);
        changeAccountButton.setOnClickButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder returns the event unchanged, so only the event type is reported,
                // with no extra fields.
                SszStatisticsManager.Event().build(new Builder<EventObject.myclass_course_guide.click.click_switch_account>() {
                    @Override
                    public EventObject.myclass_course_guide.click.click_switch_account build(EventObject.myclass_course_guide.click.click_switch_account eventObject) {
                        return eventObject;
                    }
                }).record();
                // getContext() is cast to BaseFragmentActivity, so this fragment must be hosted by
                // such an activity or the click throws ClassCastException.
                LoginManager.getInstance((BaseFragmentActivity) getContext()).confirmLogout(getContext());
            }
        });
        contactKefuView = contentView.findViewById(R.id.contact_kefu);
        contactKefuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SszStatisticsManager.Event().build(new Builder<EventObject.myclass_course_guide.click.click_contact_service>() {
                    @Override
                    public EventObject.myclass_course_guide.click.click_contact_service build(EventObject.myclass_course_guide.click.click_contact_service eventObject) {
                        return eventObject;
                    }
                }).record();
                // context here is a field inherited from the base fragment, not getContext(). The
                // route is tagged with the MY_CLAZZ source.
                RouteManager.getInstance().parseRoute(new PageRoute.HelpCenter(context, "MY_CLAZZ"));
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // The count is optional: without a course_count argument the view keeps whatever text the
        // layout gives it.
        if(getArguments().containsKey("course_count")) {
            courseCountView.setText(getArguments().getString("course_count"));
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_help_center;
    }

    @Override
    public void goBack() {
        // The return event is recorded only after the base class has handled going back.
        super.goBack();
        SszStatisticsManager.Event().build(new Builder<EventObject.myclass_course_guide.click.get_return>() {
            @Override
            public EventObject.myclass_course_guide.click.get_return build(EventObject.myclass_course_guide.click.get_return eventObject) {
                return eventObject;
            }
        }).record();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
