/*
 * Hosts the game view in the given container and drives it. showGame creates the view lazily with
 * a fresh listener. The listener's onLoad loads the native engine library and only then hands the
 * URL to the presenter, and start resumes the game only if that load succeeded. exitGame and
 * hideGame drop the view, so the next showGame builds a new one along with a new listener whose
 * load flag starts false.
 */
package com.zy.course.module.live.module.game;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.galvevio.course.module.chat.message.custom.Game;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomGameView;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.core.CorePresenter;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.video.BaseViewManager;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;

import org.cocos2dx.lib.Utils;

public class GameViewManager extends BaseViewManager implements GameContract.IView {

    private FrameLayout container;
    private LiveRoomGameView gameView;
    private GameContract.IPresenter presenter = new GameBridgePresenter(this);

    public GameViewManager(Context context, FrameLayout container) {
        super(context);
        this.container = container;
    }

    private FrameLayout getContainer() {
        return container;
    }

    /*<绑定事件>*/
    @Override
    protected void setup() {
        gameView.setListener(new LiveRoomGameView.Listener() {
            // This flag belongs to one listener only, so each new game view starts with no load
            // recorded until its onLoad runs.
            boolean loaded;

            @Override
            public void start() {
                // The view is hidden first on both branches, so after start the manager holds no
                // game view.
                hideGame();

                TempRepository.gameStartTime = System.currentTimeMillis();
                if (loaded) {
                    presenter.resume();
                    LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
                        @Override
                        public void onResult(CorePresenter corePresenter) {
                            corePresenter.onFunPractice();
                        }
                    });
                } else {
                    // Without a loaded library the game is not resumed; only a long toast is
                    // shown.
                    ToastUtil.Temp.make(context, "游戏引擎启动失败,重启试试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void hide() {
                hideGame();
            }

            @Override
            public void onLoad(String url) {
                loaded = loadNativeLib();
                if (loaded) {
                    presenter.showGame(url);
                }
            }
        });
    }

    public void showGame(Game game) {
        if(gameView == null) {
            gameView = new LiveRoomGameView(context);
            setup();
        }
        // addView throws if the view already has a parent, so the view is attached only once.
        if(gameView.getParent() == null) {
            container.addView(gameView);
        }
        gameView.show(game);
    }

    /**
     * Returns true once the file under files/libs is loaded, or, with no such file, the library
     * that the manifest names. A stored MD5 from the "sonative" preferences that does not match
     * the file's digest blocks loading.
     */
    protected boolean loadNativeLib() {
        boolean loaded = false;
        String md5 = context.getSharedPreferences("sonative",
                Context.MODE_PRIVATE).getString("libcocos2djs.so", "");
        String fileName = getContext().getFilesDir() + File.separator + "libs" + File.separator + "libcocos2djs.so";
        try {
            File file = new File(fileName);
            if (file.exists()) {
                byte[] buf = Utils.readFileToByteArray(fileName);
                // A digest that differs from the stored one leaves loaded false and the file
                // unloaded.
                if (buf != null && !TextUtils.equals(Utils.MD5(buf), md5)) {
                    loaded = false;
                } else {
                    System.load(fileName);
                    loaded = true;
                }
            } else {
                // Any failure here, such as a missing meta-data bundle or key, is caught below and
                // leaves loaded false.
                ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                System.loadLibrary(ai.metaData.getString("android.app.lib_name"));
                loaded = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return loaded;
    }

    public void exitGame() {
        hideGame();
        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
            @Override
            public void onResult(CorePresenter corePresenter) {
                corePresenter.hideMessage();
            }
        });
    }

    public void hideGame() {
        if(gameView != null) {
            gameView.hide();
            // Dropping the reference makes the next showGame build a new view and call setup
            // again.
            gameView = null;
        }
    }

    @Override
    public ViewGroup getParentView() {
        return getContainer();
    }
}
