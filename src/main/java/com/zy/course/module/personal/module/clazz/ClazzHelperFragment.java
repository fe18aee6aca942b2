/*
 * Builds the class-settings screen: it gives the base fragment an action bar title and a content
 * layout, then in initViews finds three rows, labels them and wires their actions. The
 * eye-protection switch reads and writes a flag in the user preferences from StorageService and
 * asks the host to hide or restore its floating view. The other two rows open new fragments
 * through the host. Every action casts the host to FragmentContainerActivity, so the fragment must
 * be shown inside that activity.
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
import com.zy.course.module.setting.LiveExperienceFragment;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonDoubleItemLayout;
import com.zy.course.ui.widget.common.CommonSingleItemLayout;

/**
 * 上课助手
 */

public class ClazzHelperFragment extends BaseActionBarFragment {

    private CommonDoubleItemLayout eyeProtectionItem;// 护眼模式
    private CommonSingleItemLayout noDisturbingItem;// 上课免打扰
    private CommonSingleItemLayout liveExperienceItem;// 一分钟了解如何上课

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(getContext(), "上课相关");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_page_personal_clazz_helper;
    }

    /**
     * Each lookup below assumes the layout from getContentLayoutId holds all three ids; a missing
     * id leaves a null field and the first setter on it throws NullPointerException.
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        eyeProtectionItem = view.findViewById(R.id.item_eye_protection);
        noDisturbingItem = view.findViewById(R.id.item_no_disturbing);
        liveExperienceItem = view.findViewById(R.id.item_live_experience);

        eyeProtectionItem.setTitle("护眼模式");
        eyeProtectionItem.setContent("开启后所有页面默认打开护眼模式");
        eyeProtectionItem.showSwitch();
        eyeProtectionItem.showDivider();
        noDisturbingItem.setTitle("上课免打扰");
        noDisturbingItem.showDivider();
        liveExperienceItem.setTitle("一分钟了解怎么上课");
        liveExperienceItem.showDivider();

        //护眼模式开关初始化
        eyeProtectionItem.setSwitchOn(StorageService.getInstance(LiveApplicationLike.appContext).getUserPreferences().isEyeProtectionMode());
        // The listener is attached only after the switch shows the stored value, so setting that
        // initial state cannot reach this handler and write the preference back.
        eyeProtectionItem.setOnSwitchListener(new CommonDoubleItemLayout.OnSwitchListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                // The preference is saved before the host is touched, so it already matches the
                // switch even if the cast below throws.
                StorageService.getInstance(LiveApplicationLike.appContext).getUserPreferences().setEyeProtectionMode(isChecked);
                // Turning eye protection on dismisses the host's floating view, and turning it off
                // restores it.
                if (isChecked) {
                    ((FragmentContainerActivity) getContext()).dismissFloatingView();
                } else {
                    ((FragmentContainerActivity) getContext()).restoreFloatingView();
                }
            }
        });

        //上课免打扰
        noDisturbingItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Click()
                        .setEventClass("my_course")
                        .setEventName("not_disturb_mode")
                        .record();

                // The string is wrapped in a Cargo, stored as a Serializable under the "cargo" key
                // and handed to ReactNativeFragment through startFragment.
                Cargo cargo = Cargo.obtain();
                cargo.put(25, "LiveNoDisturbing");

                Bundle bundle = new Bundle();
                // This row casts getActivity() while the others cast getContext(); both must be
                // the same FragmentContainerActivity for the casts to succeed.
                bundle.putSerializable("cargo", cargo);
                ((FragmentContainerActivity) ClazzHelperFragment.this.getActivity()).startFragment(ReactNativeFragment.class, bundle);
            }
        });

        //一分钟了解怎么上课
        liveExperienceItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                ((FragmentContainerActivity) getContext()).startFragment(LiveExperienceFragment.class);
            }
        });
    }

    /**
     * onStart and onStop only call through to the base fragment and add nothing of their own.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
