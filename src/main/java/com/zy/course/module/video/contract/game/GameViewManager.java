/*
 * Runs an in-class game inside the fragment's PPT area. showGame chooses a native or web
 * controller according to NativeGameGrayUtil.isNativeGame() and keeps it as gameAction, and pause,
 * resume, end and destroy are forwarded to it. A nested LiveRoomGameView listener loads the native
 * engine when the game loads and, on success, hands the URL to the router's game repository. On
 * start it either resets that repository and asks the core presenter for practice, or shows a
 * failure toast.
 */
package com.zy.course.module.video.contract.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galvevio.course.game.GameController;
import com.galvevio.course.game.GameWebController;
import com.galvevio.course.game.NativeGameGrayUtil;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomGameView;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.core.CorePresenter;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.video.base.BaseVideoFragment;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.base.BaseViewManager;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;

import org.cocos2dx.IGameAction;
import org.cocos2dx.lib.Utils;

public class GameViewManager extends BaseViewManager implements GameContract.IViewManager {
    private LiveRoomGameView gameView;

    Context context;
    private Toast toast;

    public GameViewManager(BaseVideoFragment fragment, BaseVideoRouterManager routerManager) {
        super(fragment, routerManager);
        context = routerManager.context;
    }

    /**
     * Returns true only when the engine library is loaded. A copy under filesDir/libs is loaded
     * only if its Utils.MD5 hash equals the value stored under its file name in the private prefs,
     * and an empty stored value rejects it. Without that file, the library named by the
     * android.app.lib_name manifest meta-data is loaded. Any Throwable, such as
     * UnsatisfiedLinkError, is printed and gives false.
     */
    protected boolean loadNativeLibrary() {
        boolean loadSuccess = false;
        SharedPreferences sp = context.getSharedPreferences("sonative", Context.MODE_PRIVATE);
        String md5 = sp.getString("libcocos2djs.so", "");
        String filePath = context.getFilesDir() + File.separator + "libs" + File.separator + "libcocos2djs.so";
        try {
            File file = new File(filePath);
            if (file.exists()) {
                byte[] bytes = Utils.readFileToByteArray(filePath);
                // An unreadable local copy returns false at once instead of falling back to the
                // bundled library.
                if (bytes == null) {
                    return false;
                }
                String tmpMd5 = Utils.MD5(bytes);
                if (TextUtils.isEmpty(md5) || !TextUtils.equals(tmpMd5, md5)) {
                    return false;
                }
                System.load(filePath);
                loadSuccess = true;
            } else {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String soPath = applicationInfo.metaData.getString("android.app.lib_name");
                System.loadLibrary(soPath);
                loadSuccess = true;
            }
            return loadSuccess;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void closeGame() {
        hideGameView();
    }

    /**
     * The view reference is nulled after hiding, so a second call only cancels the toast.
     */
    public void hideGameView() {
        if (gameView != null) {
            gameView.hide();
            gameView = null;
        }

        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public ViewGroup getParentView() {
        // Game controllers created in showGame attach to this PPT area.
        return fragment.pptArea;
    }

    private IGameAction gameAction;

    /**
     * Each call builds a fresh controller and stores it in gameAction, replacing any earlier one;
     * the native-or-web choice follows isNativeGame at the moment of the call.
     */
    @Override
    public void showGame(String gameURL, Object params) {
        if (NativeGameGrayUtil.isNativeGame()) {
            gameAction = new GameController(getParentView());
        } else {
            gameAction = new GameWebController(getParentView());
        }
        gameAction.showGame(gameURL, params);
    }

    @Override
    public void onPause() {
        if (gameAction != null) {
            gameAction.onPause();
        }
    }

    @Override
    public void onResume() {
        if (gameAction != null) {
            gameAction.onResume();
        }
    }

    @Override
    public void endGame() {
        if (gameAction != null) {
            gameAction.endGame();
        }
    }

    /**
     * gameAction is cleared after destroying it, so later pause, resume or end calls become no-ops
     * until showGame runs again.
     */
    @Override
    public void onDestroy() {
        if (gameAction != null) {
            gameAction.onDestroy();
            gameAction = null;
        }
    }

    /**
     * Static, so it holds no implicit outer reference; gameLoaded carries the outcome of onLoad
     * into start.
     */
    private static class GameViewListener implements LiveRoomGameView.Listener {
        boolean gameLoaded;
        GameViewManager gameViewManager;

        @Override
        public void hide() {
            gameViewManager.hideGameView();
        }

        @Override
        public void onLoad(String gameURL) {
            // The result is kept so start can choose between launching practice and showing the
            // failure toast.
            gameLoaded = gameViewManager.loadNativeLibrary();

            if (gameLoaded) {
                gameViewManager.routerManager.gameRepository.load(gameURL);
            }
        }

        @Override
        public void start() {
            // Hides the game view and records the current time in TempRepository.gameStartTime
            // before either branch runs.
            gameViewManager.hideGameView();
            TempRepository.gameStartTime = System.currentTimeMillis();

            // gameLoaded stays false until an onLoad succeeds, so a start before any successful
            // load shows the toast.
            if (gameLoaded) {
                gameViewManager.routerManager.gameRepository.reset();
                // The core presenter is obtained through LiveRouter.resolve, and onFunPractice
                // runs in its callback.
                LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {

                    @Override
                    public void onResult(CorePresenter corePresenter) {
                        corePresenter.onFunPractice();
                    }
                });
            } else {
                ToastUtil.Temp.make(gameViewManager.context, "游戏引擎启动失败,重启试试", Toast.LENGTH_LONG).show();
            }
        }
    }
}
