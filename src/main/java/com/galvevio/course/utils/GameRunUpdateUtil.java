/*
 * Fills in the run game's values for the H5UpdateUtil hooks: its section of the client config, its
 * type name, local directory, entry HTML file, display text and asset directory. getInstance hands
 * out one shared instance, made on the first call.
 */
package com.galvevio.course.utils;

import androidx.annotation.NonNull;

import com.galvevio.course.service.net.bean.ClientConfigResultBean;

public final class GameRunUpdateUtil extends H5UpdateUtil {

    /**
     * Built lazily. The inner null check keeps racing threads to a single construction.
     */
    public static GameRunUpdateUtil getInstance() {
        if (instance == null) {
            synchronized(GameRunUpdateUtil.class){
                if (instance == null) {
                    instance = new GameRunUpdateUtil();
                }
            }
        }
        return GameRunUpdateUtil.instance;
    }

    private static GameRunUpdateUtil instance = null;

    private GameRunUpdateUtil() {
        super();
    }

    @Override
    protected Config parseConfig(ClientConfigResultBean clientConfigResultBean) {
        // Reads the run game section from the response data. Every other hook here returns a fixed
        // string.
        return clientConfigResultBean.getData().getGameRunConfig();
    }

    @Override
    protected String getTypeName() {
        return "gamerun";
    }

    @Override
    protected String getDirName() {
        return "game_run_h5";
    }

    @Override
    protected String getEntryFileName() {
        return "index.html";
    }

    @Override
    protected String getDisplayName() {
        return "比赛文件";
    }

    /**
     * The asset dir "game_run" is not the same string as the type name "gamerun".
     */
    @NonNull
    @Override
    protected String getAssetDir() {
        return "game_run";
    }
}
