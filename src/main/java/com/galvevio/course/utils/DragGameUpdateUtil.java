/*
 * Fills in the drag game's values for the abstract hooks of H5UpdateUtil: which section of the
 * client config response to read, the type name, the local directory, the entry HTML file, the
 * display text and the asset directory. The private constructor and getInstance keep one shared
 * instance.
 */
package com.galvevio.course.utils;

import androidx.annotation.NonNull;

import com.galvevio.course.service.net.bean.ClientConfigResultBean;

public final class DragGameUpdateUtil extends H5UpdateUtil {

    /**
     * Creates the instance on the first call. The second null check inside the lock stops two
     * threads that both saw null from each building an instance.
     */
    public static DragGameUpdateUtil getInstance() {
        if (instance == null) {
            synchronized(DragGameUpdateUtil.class){
                if (instance == null) {
                    instance = new DragGameUpdateUtil();
                }
            }
        }
        return DragGameUpdateUtil.instance;
    }

    private static DragGameUpdateUtil instance = null;

    private DragGameUpdateUtil() {
        super();
    }

    @Override
    protected Config parseConfig(ClientConfigResultBean clientConfigResultBean) {
        return clientConfigResultBean.getData().getDragGameConfig();
    }

    @Override
    protected String getTypeName() {
        return "draggame";
    }

    @Override
    protected String getDirName() {
        return "drag_game_h5";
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
     * Same text as getTypeName, unlike the sibling updaters, whose asset dirs differ from their type names.
     */
    @NonNull
    @Override
    protected String getAssetDir() {
        return "draggame";
    }
}
