package com.galvevio.course.utils;

import androidx.annotation.NonNull;

import com.galvevio.course.service.net.bean.ClientConfigResultBean;

/**
 * Supplies the drag-game config section, name, folder and entry page to H5UpdateUtil, which does
 * the shared update work.
 */
public final class DragGameUpdateUtil extends H5UpdateUtil {

    private DragGameUpdateUtil() {
        super();
    }

    @Override
    protected Config getConfig(ClientConfigResultBean clientConfigResultBean) {
        return clientConfigResultBean.getData().getDragGameConfig();
    }

    @Override
    protected String getName() {
        return "draggame";
    }

    @Override
    protected String getDirName() {
        return "drag_game_h5";
    }

    @Override
    protected String getEntryFile() {
        return "index.html";
    }

    @Override
    protected String getFolderTitle() {
        return "比赛文件";
    }

    /**
     * Same text as getName, unlike the sibling updaters, whose keys differ from their names.
     */
    @NonNull
    @Override
    protected String getKey() {
        return "draggame";
    }
}
