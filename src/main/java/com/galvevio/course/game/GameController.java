/*
 * Hosts a native Cocos2d-x game view inside a parent layout and bridges commands between the
 * game's JavaScript and the app. showGame stores the container, keeps its key-4 GameParams in
 * static fields and adds an initially invisible game view; onResume and onPause toggle visibility
 * and forward the lifecycle. The static execCmd decodes JSON commands from the game and answers
 * host, parameter, close and statistics requests. execJs and GameNatsRespone push script into the
 * game on its GL thread. The most recently constructed instance sits in a static field used by
 * every static entry point, and onDestroy clears it, after which those bridge calls do nothing.
 */
package com.galvevio.course.game;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvevio.base.model.IContainer;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.game.bean.GameApi;
import com.galvevio.course.game.bean.GameParams;
import com.galvevio.course.game.bean.ProxyBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.CPUUtil;
import com.galvevio.course.utils.MemoryUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.core.CorePresenter;
import com.zy.course.module.live.repository.TempRepository;

import org.cocos2dx.IGameAction;
import org.cocos2dx.ILiveCycle;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.LiveRoomNativeGameView;

public class GameController implements IGameAction<IContainer>, ILiveCycle {
    private ViewGroup mParent;
    public Handler mHandler;
    private LiveRoomNativeGameView mGameView;
    /**
     * Static so that the static execCmd can answer getGameParams from it.
     */
    private static IContainer param;
    private static GameParams mGameParam;
    /**
     * Overwritten by each constructor, so only the latest controller receives bridge calls.
     */
    private static GameController mInstance;

    public GameController(ViewGroup parent) {
        this.mParent = parent;
        // Main-looper handler that execCmd uses to run the closeGame teardown on the UI thread.
        this.mHandler = new Handler(Looper.getMainLooper());
        mInstance = this;
    }


    /**
     * Parses text into a ProxyBean and switches on its cmdName. Host and parameter requests return
     * JSON. Every other path returns an empty string, including when no instance exists or key 4
     * is absent.
     */
    public static String execCmd(String text) {
        if (mInstance == null) return "";
        ProxyBean proxyBean = CustomGson.getInstance().fromJson(text, ProxyBean.class);


        switch (proxyBean.getCmdName()) {
            case ExecGameType.GETAPIHOST:
                GameApi api = new GameApi();
                // The host is a fixed value, wrapped in GameApi and returned as JSON.
                api.setApi_host("https://api.learning.example");
                LogUtil.info("tyx", "execCmd: " + CustomGson.getInstance().toJson(api));
                return CustomGson.getInstance().toJson(api);

            case ExecGameType.GET_GAME_PARAMS:

                LogUtil.info("tyx", "execCmd: getGameParams " + text);
                // key 4 holds the game parameters
                if (param != null && param.containsKey(4)) {
                    return CustomGson.getInstance().toJson(param.get(4));
                }
                break;
            case ExecGameType.CLOSE_GAME:
                LogUtil.info("tyx", "execCmd: closeGame " + text);
                // Teardown touches views, so it is posted to the main-looper handler. mInstance is
                // checked again inside because it may be cleared before the runnable runs.
                mInstance.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mInstance != null) {
                            mInstance.onDestroy();
                        }
                    }
                });
                break;
            case ExecGameType.STATISTIC:
                LogUtil.info("tyx", "Statistic " + text);
                if (proxyBean != null && proxyBean.getParams() != null) {
                    // The current app memory and CPU usage are added to the event's other map
                    // before it is recorded.
                    proxyBean.getParams().getOther().put("app_memory_use", MemoryUtil.formatMegabytes(MemoryUtil.getAppMemory(LiveApplicationLike.application)));
                    proxyBean.getParams().getOther().put("cpu_usage", String.valueOf(CPUUtil.getInstance().getCpuUsage()));

                    // For load_time events, spend is the milliseconds since
                    // TempRepository.gameStartTime, or 0 when that time is not positive. For
                    // example, a start of 10000 and a current time of 12500 give "2500".
                    if (proxyBean.getParams().getName().equals("load_time")) {
                        long spend = 0;
                        long timeoutMs = TempRepository.gameStartTime;
                        if (timeoutMs > 0) {
                            spend = System.currentTimeMillis() - timeoutMs;
                        }
                        proxyBean.getParams().getOther().put("spend", String.valueOf(spend));
                        if (mGameParam != null) {
                            proxyBean.getParams().getOther().put("id", mGameParam.getGameId());
                            proxyBean.getParams().getOther().put("clazz_plan_id", mGameParam.getClazzPlanId());
                        }
                    }
                    // The whole params object, including the added fields, is recorded as one JSON
                    // string.
                    SszStatisticsManager.Json().record(CustomGson.getInstance().toJson(proxyBean.getParams()));
                }
                break;

        }
        return "";
    }

    /**
     * Queues the script onto the game view's GL thread and evaluates it there; it does nothing
     * once the instance is cleared.
     */
    public static void execJs(final String jsCode) {

        if (mInstance == null) return;

        mInstance.mGameView.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.info("tyx", "run: Cocos2dxJavascriptJavaBridge:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });

    }

    /**
     * Calls window.natsCallback(id, params, ...) in the game. id and params are inserted as they
     * are, so they must already be JavaScript literals, while error is JSON-encoded into a string
     * for new Error. For example, id 7, params {"a":1} and no error give window.natsCallback(7,
     * {"a":1}, null).
     */
    public void GameNatsRespone(final String params, final String id, final String error) {
        if (mInstance == null) return;
        mInstance.mGameView.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    LogUtil.info("tyx", String.format("window.natsCallback(%s, %s, null)", id, params));
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("window.natsCallback(%s, %s, null)", id, params));
                } else {
                    LogUtil.info("tyx", String.format("window.natsCallback(%s, %s, new Error(%s))", id, params, error));
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("window.natsCallback(%s, %s, new Error(%s))", id, params, CustomGson.getInstance().toJson(error)));
                }
            }
        });
    }

    @Override
    public void showGame(String content, IContainer param) {
        if (param != null) {
            // Keeps the result of copyContainer in the static field. Its key-4 value is cast to
            // GameParams and kept for the load_time statistics fields.
            this.param = param.copyContainer();
            if (this.param.get(4) != null) {
                mGameParam = (GameParams) this.param.get(4);
            }
        }
        mGameView = new LiveRoomNativeGameView(mParent.getContext());
        // Starts invisible; onResume makes it visible.
        mGameView.setVisibility(View.INVISIBLE);
        mGameView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mParent.addView(mGameView);
        // The view receives the caller's container, not the stored one.
        mGameView.showGame(content, param);
    }

    @Override
    public void onPause() {
        if (mGameView != null) {
            mGameView.setVisibility(View.INVISIBLE);
            mGameView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mGameView != null) {
            mGameView.setVisibility(View.VISIBLE);
            mGameView.onResume();
        }
    }


    @Override
    public void onStop() {
    }

    @Override
    public void endGame() {
        // The script loads the "report" scene unless the current scene is already named report.
        String js_msg = "if(cc.director.getScene().name!==\"report\"){\n" +
                "  cc.director.loadScene('report');\n" +
                "}";
        execJs(js_msg);
    }

    @Override
    public void onDestroy() {
        // View teardown happens only when a game view exists. Because mParent is nulled here, this
        // controller cannot show a game again, and a new one must be constructed.
        if (mGameView != null) {
            mGameView.onDestroy();
            if (mParent != null) {
                mParent.removeView(mGameView);
            }
            if (null != param) {
                param.clear();
                param = null;
            }
            if (mParent != null) {
                mParent = null;
            }
            mGameView = null;
        }

        // Resolves the CorePresenter through the live router and hides its message; this runs even
        // when there was no game view.
        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
            @Override
            public void onResult(CorePresenter target) {
                target.hideMessage();
            }
        });

        // Clearing these makes execCmd, execJs and GameNatsRespone return early from now on.
        mInstance = null;
        mHandler = null;
    }
}
