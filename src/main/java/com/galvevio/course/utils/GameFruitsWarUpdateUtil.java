/*
 * Fills in the fruit war game's values for the H5UpdateUtil hooks: its section of the client
 * config, its type name, local directory, entry HTML file, display text and asset directory.
 * getInstance hands out one shared instance.
 */
package com.galvevio.course.utils;

import androidx.annotation.NonNull;

import com.galvevio.course.service.net.bean.ClientConfigResultBean;

public final class GameFruitsWarUpdateUtil extends H5UpdateUtil {

    /**
     * Built lazily. The inner null check keeps racing threads to a single construction.
     */
    public static GameFruitsWarUpdateUtil getInstance() {
        if (instance == null) {
            synchronized(GameFruitsWarUpdateUtil.class){
                if (instance == null) {
                    instance = new GameFruitsWarUpdateUtil();
                }
            }
        }
        return GameFruitsWarUpdateUtil.instance;
    }

    private static GameFruitsWarUpdateUtil instance = null;

    @Override
    protected Config parseConfig(ClientConfigResultBean clientConfigResultBean) {
        return clientConfigResultBean.getData().getFruitwarConfig();
    }

    @Override
    protected String getTypeName() {
        return "fruitwar";
    }

    @Override
    protected String getDirName() {
        return "game_fruit_war_h5";
    }

    @Override
    protected String getEntryFileName() {
        return "index.html";
    }

    @Override
    protected String getDisplayName() {
        return "比赛文件";
    }

    @NonNull
    @Override
    protected String getAssetDir() {
        // The asset dir "fruit_war" is not the same string as the type name "fruitwar".
        return "fruit_war";
    }

    private GameFruitsWarUpdateUtil() {
        super();
    }
}
