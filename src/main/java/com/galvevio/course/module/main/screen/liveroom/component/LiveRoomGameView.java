/*
 * Shows an in-room prompt that invites the user to join a game published during a live class, and
 * prepares that game's local resources. show reads the stored game configs and picks the one
 * matching the game's type, falling back to built-in defaults. It then fills the prompt text and
 * icons and runs a silent preload that reports a ready path through Listener.onLoad. A join tap
 * calls loadGame(true), which either starts the game through Listener.start or downloads missing
 * resources behind a loading dialog and starts the game once they arrive. A listener needs to be
 * set before show, because the preload path calls it without a null check.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galvevio.course.R;
import com.galvevio.course.game.NativeGameGrayUtil;
import com.galvevio.course.module.chat.message.custom.Game;
import com.galvevio.course.service.net.bean.ClientGameConfig;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.AppUpdateUtil;
import com.galvevio.course.utils.NativeGameUtil;
import com.zy.course.manager.HandlerManager;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.GameRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.personal.utils.ResourceUpdateManager;
import com.zy.course.so.NativeSoManager;
import com.zy.course.ui.dialog.other.LoadingDialog;
import com.zy.mvvm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomGameView extends FrameLayout {

    @BindView(R.id.gameAsk)
    LinearLayout mGameAsk;
    @BindView(R.id.gameAsk2)
    RelativeLayout mGameAsk2;
    @BindView(R.id.btn_tips)
    ImageView mBtnSwitch;
    @BindView(R.id.smailtips)
    TextView smailtips;
    @BindView(R.id.layout)
    RelativeLayout mLayout;
    @BindView(R.id.view_divider_top)
    LinearLayout mViewDividerTop;
    @BindView(R.id.gameContent)
    TextView gameContent;
    @BindView(R.id.gameIcon)
    ImageView gameIcon;
    @BindView(R.id.gameIconSmall)
    ImageView gameIconSmall;
    /**
     * Id of the game currently offered; it starts at 0, and show resets the prompt and preloads
     * only when a different id arrives.
     */
    private int mId;
    private Context mContext;
    /**
     * Config of the current game; onSuccess replaces it with a fresh lookup by type after a
     * download.
     */
    private ClientGameConfig mConfig;
    /**
     * Reloaded from user preferences on each show; if it is null, findConfigByType's catch falls
     * back to the built-in defaults.
     */
    private List<ClientGameConfig> mConfigList;
    private Listener listener;
    /**
     * Set true at the start of every loadGame call, including the silent preload; nothing in this
     * class sets it back to false.
     */
    private boolean isGaming;
    private Game mGame;

    public LiveRoomGameView(@NonNull Context context) {
        super(context);
        setTag("view_game");
        this.mContext = context;
        initComponent();
    }

    private void initComponent() {
        LayoutInflater.from(mContext).inflate(R.layout.live_room_game_view, this);
        // Binding has to follow inflate, because the binder looks the ids up among the inflated
        // children.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_tips, R.id.gameJoinLater, R.id.gameJoin, R.id.join})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.join:
            case R.id.gameJoin:
                // Loading runs only with a listener, since both outcomes of loadGame(true) call
                // it; the join statistic is recorded in either case.
                if (listener != null) {
                    loadGame(true);
                }
                statisticJoinGame();
                break;
            case R.id.gameJoinLater:
                // Declining for now swaps the large prompt for the smaller gameAsk2 bar.
                mGameAsk.setVisibility(GONE);
                mGameAsk2.setVisibility(VISIBLE);
                break;
            case R.id.btn_tips:
                toggleVisibile();
                break;
        }
    }

    private void statisticJoinGame() {
        try {
            // game_type is 1 when the native-game check passes and 2 otherwise; the block is
            // wrapped so that a statistics failure, such as a null mConfig, cannot break the
            // click.
            SszStatisticsManager.Event().build(new Builder<EventObject.live.game.game_join>() {
                @Override
                public EventObject.live.game.game_join build(EventObject.live.game.game_join object) {
                    object.clazz_plan_id = TempRepository.clazzPlanId;
                    object.id = String.valueOf(mId);
                    object.game_type = String.valueOf((NativeGameGrayUtil.isNativeGame() ? 1 : 2));
                    object.game_category = mConfig.gameType;
                    return object;
                }
            }).record();
        } catch (Exception e) {
        }
    }

    private void toggleVisibile() {

        // The top divider's visibility serves as the panel state: visible means expanded, so this
        // call collapses the panel and sets the show icon.
        boolean shouldHide = mViewDividerTop.getVisibility() == VISIBLE;

        mBtnSwitch.setImageResource(shouldHide ? R.mipmap.panel_show_btn : R.mipmap.panel_hide_btn);
        for (int i = 0; i < mGameAsk2.getChildCount(); i++) {
            View child = mGameAsk2.getChildAt(i);
            // The toggle button itself is skipped, so the collapsed bar still offers a way to
            // expand again.
            if (child != null && child != mBtnSwitch) {
                child.setVisibility(shouldHide ? View.GONE : View.VISIBLE);
            }
        }
    }

    public void handleClose() {
        if (isShow()) {
            // INVISIBLE keeps the view attached and in layout, unlike hide, which removes it from
            // its parent.
            setVisibility(View.INVISIBLE);
            // A collapsed small bar is expanded again, so the next time the view is shown it
            // starts expanded.
            if (mGameAsk2.getVisibility() == View.VISIBLE && mViewDividerTop.getVisibility() != VISIBLE) {
                toggleVisibile();
            }
        }
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * userClick true: missing resources are downloaded, and a ready game is started through
     * start() without loading it here. userClick false: a silent preload that only reports a ready path
     * through onLoad.
     */
    private void loadGame(boolean userClick) {

        isGaming = true;

        // An empty directory path or an outdated native library both count as missing resources
        // and take the download branch.
        String gameFilePath = NativeGameUtil.getInstance().getLocalGameDir(mConfig);

        if (TextUtils.isEmpty(gameFilePath) || !NativeSoManager.getInstance().isSoUpToDate("libcocos2djs.so")) {
            // Resources are missing: only fetch them when the user asked to join
            if (userClick) {
                List<ClientGameConfig> configList = new ArrayList<>();
                configList.add(mConfig);
                NativeGameUtil.getInstance().checkUpdates(configList, false);

                // The download manager receives the same config wrapped as a "game" resource.
                List<ResourceUpdateManager.ResourceModel> resourceModelList = new ArrayList<>();
                resourceModelList.add(new ResourceUpdateManager.ResourceModel("game", mConfig));

                LoadingDialog loadingDialog = new LoadingDialog(mContext, "更新资源中...");

                // Runs on every dismissal, including the timed one below, and re-checks the
                // resources so the user is told by toast when the download is still running.
                loadingDialog.setOnDismissListener(dialog -> {
                    if (TextUtils.isEmpty(NativeGameUtil.getInstance().getLocalGameDir(mConfig)) || !NativeSoManager.getInstance().isSoUpToDate("libcocos2djs.so")) {
                        ToastUtil.showToast(mContext, "资源仍在更新中，完成会有提示");
                    }
                });

                ResourceUpdateManager.getInstance().updateResources(resourceModelList, new ResourceUpdateManager.OnUpdateListener() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                        // After 5000 ms the dialog is closed if it is still showing, so it never
                        // blocks the room longer than five seconds; the download is not cancelled.
                        HandlerManager.getInstance().postDelayed(() -> {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }, 5000);
                    }

                    @Override
                    public void onSuccess() {

                        // Dismissing here also fires the dismiss listener, whose re-check normally
                        // finds the resources present by now.
                        loadingDialog.dismiss();

                        // The config is looked up again by type, so the path check below uses the
                        // stored entry or a built-in default.
                        mConfig = findConfigByType(mConfig.getGame_type());

                        String gameFilePath = NativeGameUtil.getInstance().getLocalGameDir(mConfig);

                        // A game id of -1 in the game repository suppresses the automatic start
                        // after the download.
                        if (!(RepositoryManager.getRepository(GameRepository.class).gameId == -1) && !TextUtils.isEmpty(gameFilePath) && NativeSoManager.getInstance().isSoUpToDate("libcocos2djs.so")) {
                            // The preload reports the new path through onLoad before start runs,
                            // so the listener already has the path when it starts the game.
                            loadGame(false);
                            listener.start();
                        }
                        // The success toast is shown even when the game repository blocks the
                        // automatic start.
                        ToastUtil.showToast(mContext, mConfig.name + "的资源已更新成功，现在可以使用了");
                    }

                    @Override
                    public void onFail(String msg) {
                        loadingDialog.dismiss();
                        ToastUtil.showToast(mContext, "未找到该互动相关资源，请重启！");

                    }
                });
            }
        } else {
            // The game is not opened when supportVersion is set and isNewerVersion("3.7.1",
            // supportVersion) holds; only a user click gets the upgrade toast, and the silent
            // preload stays quiet.
            if (mConfig != null && !TextUtils.isEmpty(mConfig.supportVersion) && AppUpdateUtil.isNewerVersion("3.7.1", mConfig.supportVersion)) {
                if (userClick) {
                    ToastUtil.showToast(mContext, "当前版本不支持该互动，请升级！");
                }
            } else {
                // Resources ready: the preload only hands over the directory, while a click starts
                // the game directly.
                if (!userClick) {
                    listener.onLoad(gameFilePath);
                } else {
                    listener.start();
                }
            }

        }
    }

    /**
     * The first stored config whose gameType matches wins; a null list makes the loop throw, which
     * is caught, and a miss also falls back to buildConfigbyType.
     */
    private ClientGameConfig findConfigByType(int type) {
        try {
            for (ClientGameConfig config : mConfigList) {
                if (config.gameType == type) {
                    return config;
                }
            }
        } catch (Exception e) {
            return buildConfigbyType(type);
        }

        return buildConfigbyType(type);
    }

    /**
     * Builds default configs only for types 1, 2 and 3, each with local placeholder drawables, a
     * file name and supportVersion 3.7.1; any other type, e.g. 4, yields null, which makes show
     * hide the view.
     */
    private ClientGameConfig buildConfigbyType(int type) {
        ClientGameConfig config = null;
        switch (type) {
            case 1:
                config = new ClientGameConfig();
                config.supportVersion = "3.7.1";
                config.setName("果肉快跑");
                config.setGame_type(type);
                config.gameIconDefault = R.drawable.game_icon_fruit_run;
                config.smallIconDefault = R.drawable.game_smail_icon_fruit_run;
                config.fileName = "native_game_run";
                break;

            case 2:
                config = new ClientGameConfig();
                config.supportVersion = "3.7.1";
                config.setName("果肉水果赛");
                config.setGame_type(type);
                config.gameIconDefault = R.drawable.game_icon_fruit_war;
                config.smallIconDefault = R.drawable.game_smail_icon_fruit_war;
                config.fileName = "native_fruit_war";
                break;

            case 3:
                config = new ClientGameConfig();
                config.supportVersion = "3.7.1";
                config.setName("拖拽题");
                config.setGame_type(type);
                config.gameIconDefault = R.drawable.game_icon_drag_test;
                config.smallIconDefault = R.drawable.game_smail_icon_drag_test;
                config.fileName = "native_drag_game";
                break;
        }

        return config;
    }

    public boolean isGaming() {
        return isGaming;
    }

    public void show(Game mGame) {
        mConfigList = StorageService.getInstance(this.getContext()).getUserPreferences().getGameConfig();
        mConfig = findConfigByType(mGame.getType());
        // A type with neither a stored nor a built-in config removes the view instead of showing
        // an empty prompt.
        if (mConfig == null) {
            hide();
            return;
        }

        // The same id arriving again changes nothing, so a repeated game message does not re-show
        // the prompt or preload again.
        if (mId != mGame.getId()) {
            mId = mGame.getId();
            showJointips(mConfig);
            setVisibility(View.VISIBLE);
            loadGame(false);
        }
    }

    private void showJointips(ClientGameConfig config) {
        gameContent.setText(String.format("老师发布了\"%s\"，是否立刻参与？", config.name));
        smailtips.setText(String.format("同学们都在\"%s\"里等你，快来吧！", config.name));

        // Glide shows the local default drawable while the remote icon URL loads, so each icon has
        // an image even without a URL.
        Glide.with(getContext()).load(config.gameIconUrl).placeholder(config.gameIconDefault).dontAnimate().into(gameIcon);
        Glide.with(getContext()).load(config.smallIconUrl).placeholder(config.smallIconDefault).dontAnimate().into(gameIconSmall);

    }

    public void hide() {
        // Posting defers the work to the view's message queue, so the view is hidden and removed
        // from its parent after the caller's current work finishes.
        post(new Runnable() {
            @Override
            public void run() {
                LiveRoomGameView.this.setVisibility(View.GONE);
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(LiveRoomGameView.this);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * start runs the game, onLoad receives the ready local game directory from a preload, and hide
     * is called from the web page bridge.
     */
    public interface Listener {
        void start();

        void onLoad(String filePath);

        void hide();
    }

    /**
     * Methods marked with JavascriptInterface can be called from JavaScript in a WebView this
     * object is added to; as an inner class it reads the listener that is current at call time.
     */
    public class JsObject {

        @JavascriptInterface
        public void close_web_window() {
            if (listener != null) {
                listener.hide();
            }
        }
    }

}
