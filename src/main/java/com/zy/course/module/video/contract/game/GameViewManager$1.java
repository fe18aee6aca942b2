package com.zy.course.module.video.contract.game;

import android.widget.Toast;

import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomGameView;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.core.CorePresenter;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.mvvm.utils.ToastUtil;

 /**
  * Game view callbacks. gameViewManager must be set before any callback runs.
  */
 class GameViewManager$1 implements LiveRoomGameView.Listener {
        boolean gameLoaded;
        GameViewManager gameViewManager;

        @Override
        public void hide() {
            gameViewManager.hideGameView();
        }

        @Override
        public void onLoad(String gameURL) {
            // The load result is kept so start() can choose between practice and the failure
            // toast.
            gameLoaded = gameViewManager.loadNativeLibrary();

            if (gameLoaded) {
                gameViewManager.routerManager.gameRepository.load(gameURL);
            }
        }

        @Override
        public void start() {
            // Hides the game view and records the current time in TempRepository.timeoutMillis
            // before either branch runs.
            gameViewManager.hideGameView();
            TempRepository.timeoutMillis = System.currentTimeMillis();

            if (gameLoaded) {
                gameViewManager.routerManager.gameRepository.reset();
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
