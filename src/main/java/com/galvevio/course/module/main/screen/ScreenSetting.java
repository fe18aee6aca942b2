/*
 * Builds the settings screen, with a titled action bar and a content view inflated from
 * R.layout.setting_content_view. The rows are network check, device test, keyboard file check,
 * eye-protection switch, class guide, restart, and one resource-update row per stored game config;
 * the friends-list and native-game rows are built but hidden. setMode is the single place that
 * applies the eye-protection state. It reads a Boolean under key 132, sets the switch image, and
 * dismisses or restores the activity's floating view. reportPageScene and the switch click both
 * pass it the stored preference, and both need contentView to exist first.
 */
package com.galvevio.course.module.main.screen;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.common.utils.RestartUtil;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.module.main.activity.AppActivity;
import com.galvevio.course.module.main.controller.MainToastFactory;
import com.galvevio.course.service.net.bean.ClientGameConfig;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.utils.H5UpdateUtil;
import com.galvevio.course.utils.KeyboardUpdateUtil;
import com.galvevio.course.utils.NativeGameUtil;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.ui.dialog.other.NetCheckDialog;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import java.util.List;

public class ScreenSetting extends Screen {

    private ContentView contentView;

    public ScreenSetting(Context context, IObserver parent) {
        super(context, parent);
    }

    public ScreenSetting(Context context) {
        super(context);
    }

    public ScreenSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenSetting(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The cargo must hold a Boolean under 132 (a missing value fails on unboxing), and the context
     * must be a FragmentContainerActivity.
     */
    public void setMode(IContainer cargo) {
        boolean eyeProtectionMode = (Boolean) cargo.get(132);
        contentView.eyeProtectionSwitch.setImageResource(eyeProtectionMode ? R.mipmap.ic_setting_switch_on : R.mipmap.ic_setting_switch_off);

        if (eyeProtectionMode) {
            ((FragmentContainerActivity) getContext()).dismissFloatingView();
        } else {
            ((FragmentContainerActivity) getContext()).restoreFloatingView();
        }

    }

    @Override
    protected int getPageId() {
        return 104252;
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    protected MainActionBar createActionBar() {
        MainActionBar mainActionBar = new MainActionBar(getContext(), this);
        mainActionBar.setTitle("设置");

        return mainActionBar;
    }

    @Override
    protected Screen.ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    @Override
    protected ViewGroup createContentView() {
        contentView = new ContentView(getContext());
        return contentView;
    }

    @Override
    public void reportPageScene() {
        super.reportPageScene();
        Cargo cargo = Cargo.create();
        // Reloads the stored preference on every report, so the switch and floating view match
        // storage even if the mode changed elsewhere.
        cargo.put(132,
                StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().isEyeProtectionMode());
        setMode(cargo);
    }

    private class ContentView extends FrameLayout {

        public LinearLayout restartAppItem;
        public View keyboardItem;
        public View deviceTestItem;
        private View netCheckItem;
        public View liveExperienceItem;
        public View liveNativeGameItem;
        private final View friendsListItem;
        private LinearLayout settingsLayout;
        /**
         * Read once when the view is built; later changes to the stored configs add no rows.
         */
        private List<ClientGameConfig> gameConfigs;
        private View eyeProtectionItem;
        private ImageView eyeProtectionSwitch;

        public ContentView(Context context) {
            super(context);
            // Inflated without a parent, so the root's layout attributes are dropped and addView
            // supplies FrameLayout defaults.
            settingsLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.setting_content_view, null);
            gameConfigs = StorageService.getInstance(getContext()).getUserPreferences().getGameConfig();
            addView(settingsLayout);
            // These lookups search this FrameLayout's children, so they only find the rows because
            // settingsLayout was added just above.
            netCheckItem = findViewById(R.id.netCheck);
            keyboardItem = findViewById(R.id.keyboard);
            deviceTestItem = findViewById(R.id.deviceTest);
            liveExperienceItem = findViewById(R.id.liveExperience);
            liveNativeGameItem = findViewById(R.id.liveNativeGame);
            friendsListItem = findViewById(R.id.friendsList);
            eyeProtectionItem = findViewById(R.id.item_eye_protection_mode);

            ((TextView) netCheckItem.findViewById(R.id.title)).setText("网络诊断");
            netCheckItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    (new NetCheckDialog(getContext())).show();
                }
            });

            /**
             * 设备检测item
             */
            ((TextView) deviceTestItem.findViewById(R.id.title)).setText("设备检测");
            deviceTestItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteManager.getInstance().parseRoute(new PageRoute.DeviceTest(activity));
                    // Storing "1" makes the check below hide the "new" tip on every later build of
                    // this view.
                    deviceTestItem.findViewById(R.id.tipNew).setVisibility(View.GONE);
                    StorageService.getInstance(LiveApplicationLike.application)
                            .getUserPreferences().setDeviceTestTip("1");
                }
            });

            // TextUtils.isEmpty counts both null and "" as empty, so the tip shows until the
            // device test has been opened once.
            if (TextUtils.isEmpty(StorageService.getInstance(LiveApplicationLike.application)
                    .getUserPreferences().getDeviceTestTip())) {
                deviceTestItem.findViewById(R.id.tipNew).setVisibility(View.VISIBLE);
            } else {
                deviceTestItem.findViewById(R.id.tipNew).setVisibility(View.GONE);
            }

            ((TextView) keyboardItem.findViewById(R.id.title)).setText("键盘文件检测");
            ((TextView) friendsListItem.findViewById(R.id.title)).setText("好友列表");

            // The row is hidden, yet its click listener below is still attached.
            friendsListItem.setVisibility(View.GONE);
            keyboardItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast gives the null listener an explicit parameter type.
                    KeyboardUpdateUtil.getInstance().checkUpdateWithListener(getContext(), (H5UpdateUtil.Listener) null);
                }
            });

            friendsListItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteManager.getInstance().parseRoute(new PageRoute.MasterList(activity));
                }
            });

            ((TextView) eyeProtectionItem.findViewById(R.id.title)).setText("护眼模式");
            eyeProtectionSwitch = (ImageView) eyeProtectionItem.findViewById(R.id.image_switch);
            eyeProtectionSwitch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the stored flag, then re-reads it into the cargo, so the switch
                    // shows what storage holds rather than a locally flipped value.
                    boolean eyeProtectionMode = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().isEyeProtectionMode();
                    StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setEyeProtectionMode(!eyeProtectionMode);
                    Cargo cargo = Cargo.create();
                    cargo.put(132,
                            StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().isEyeProtectionMode());
                    setMode(cargo);
                }
            });


            ((TextView) liveExperienceItem.findViewById(R.id.title)).setText("一分钟了解怎么上课");
            liveExperienceItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteManager.getInstance().parseRoute(new PageRoute.ClazzGuide(activity));
                }
            });

            ((TextView) liveNativeGameItem.findViewById(R.id.title)).setText("游戏原生化");
            liveNativeGameItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), AppActivity.class);
                    getContext().startActivity(intent);
                }
            });
            // Hidden after its listener is attached, so the AppActivity launch can't be reached
            // from this screen.
            liveNativeGameItem.setVisibility(View.GONE);

            restartAppItem = (LinearLayout) findViewById(R.id.restartApp);
            ((TextView) restartAppItem.findViewById(R.id.title)).setText("重启APP");
            restartAppItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainToastFactory.getInstance(getContext()).getToast().withText("正在重启应用").show();
                    // Restarts after a 500 ms delay, which leaves the toast above on screen
                    // briefly.
                    RestartUtil.restart(getContext(), 500L);
                }
            });
            /**
             * 原生游戏资源更新检查
             */
            for (final ClientGameConfig gameConfig : gameConfigs) {
                final LinearLayout resourceCheckItem = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.person_tab_item_view, null);
                // The row's view id is the game type, so two configs with the same type give rows
                // with the same id.
                resourceCheckItem.setId(gameConfig.gameType);
                View resourceCheckItemDivideLine = LayoutInflater.from(getContext()).inflate(R.layout.horizontal_divide_line, null);
                ((TextView) resourceCheckItem.findViewById(R.id.title)).setText(String.format("%s%s(v%s)", gameConfig.getName(), "资源更新", gameConfig.getVersion()));
                settingsLayout.addView(resourceCheckItem, 1);
                settingsLayout.addView(resourceCheckItemDivideLine);
                resourceCheckItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The final loop variable lets each row's listener download its own game's
                        // config.
                        NativeGameUtil.getInstance().downloadGame(getContext(), gameConfig, 29);
                    }
                });
            }

        }
    }


}
