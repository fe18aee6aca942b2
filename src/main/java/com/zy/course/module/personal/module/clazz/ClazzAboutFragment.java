/*
 * Builds the class-related settings page of the personal center with three rows: an eye-protection
 * switch, a do-not-disturb row and a class guide row. The switch starts from the stored user
 * preference and writes each change back to it, then hides or restores the host activity's
 * floating view. The other two rows only navigate: one pushes a React Native fragment with a Cargo
 * payload, the other goes through RouteManager.
 */
package com.zy.course.module.personal.module.clazz;

import android.os.Bundle;
import android.view.View;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.R;
import com.zy.course.base.BaseActionBarFragment;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.module.rn.ReactNativeFragment;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonDoubleItemLayout;
import com.zy.course.ui.widget.common.CommonSingleItemLayout;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

/**
 * 个人中心-上课相关
 *
 */

public class ClazzAboutFragment extends BaseActionBarFragment {
    /**
     * Double-line row with a switch; the only row on this page whose state is persisted.
     */
    private CommonDoubleItemLayout eyeProtectionItem;
    private CommonSingleItemLayout noDisturbingItem;
    private CommonSingleItemLayout liveExperienceItem;

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(getContext(), "上课相关");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_page_personal_clazz_helper;
    }

    @Override
    protected void initViews(View saveView) {
        super.initViews(saveView);
        // The views are looked up before any setter runs, so the layout must contain all three
        // ids.
        eyeProtectionItem = saveView.findViewById(R.id.item_eye_protection);
        noDisturbingItem = saveView.findViewById(R.id.item_no_disturbing);
        liveExperienceItem = saveView.findViewById(R.id.item_live_experience);
        eyeProtectionItem.setTitle("护眼模式");
        eyeProtectionItem.setContent("开启后所有页面默认打开护眼模式");
        eyeProtectionItem.showSwitch();
        eyeProtectionItem.showDivider();
        noDisturbingItem.setTitle("上课免打扰");
        noDisturbingItem.showDivider();
        liveExperienceItem.setTitle("一分钟了解怎么上课");
        liveExperienceItem.showDivider();

        //护眼模式开关状态按照存储状态进行初始化
        eyeProtectionItem.setSwitchOn(StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().isEyeProtectionMode());
        eyeProtectionItem.setOnSwitchListener(new CommonDoubleItemLayout.OnSwitchListener() {
            @Override
            public void onSwitchChanged(View view, boolean isOn) {
                // Persists the new value first. Turning protection on hides the floating view and
                // turning it off brings it back. Both branches cast the context, so the host must
                // be a FragmentContainerActivity.
                StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setEyeProtectionMode(isOn);
                if(isOn){
                    ((FragmentContainerActivity)getContext()).dismissFloatingView();
                }else{
                    ((FragmentContainerActivity)getContext()).restoreFloatingView();
                }
            }
        });

        noDisturbingItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // Records the click as a statistics event before navigating.
                SszStatisticsManager.Click().setEventClass("my_course").setEventName("not_disturb_mode").record();
                // 打开上课免打扰的RN页面
                Cargo data = Cargo.create();
                // The page name travels under key 25 of the Cargo, and the Cargo travels under the
                // "cargo" bundle key that is passed with ReactNativeFragment to the host activity.
                data.put(25,"LiveNoDisturbing");
                Bundle bundle = new Bundle();
                bundle.putSerializable("cargo", data);
                ((FragmentContainerActivity) context).startFragment(ReactNativeFragment.class, bundle);
            }
        });
        liveExperienceItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // Opens the class guide through the route manager instead of starting a fragment
                // directly.
                RouteManager.getInstance().parseRoute(new PageRoute.ClazzGuide(context));
            }
        });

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
