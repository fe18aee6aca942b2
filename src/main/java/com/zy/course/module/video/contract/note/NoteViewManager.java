/*
 * Note view manager without behavior; it passes null fragment and router manager to
 * BaseViewManager.
 */
package com.zy.course.module.video.contract.note;

import com.zy.course.module.video.base.BaseViewManager;

public class NoteViewManager extends BaseViewManager implements NoteContract.IViewManager{


    protected NoteViewManager() {
        super(null, null);
    }
}
