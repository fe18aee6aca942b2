/*
 * Debug item click handler that calls removePanels on the DebugViewManager held in the
 * package-visible manager field.
 */
package com.zy.course.module.live.module.debug;

import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class RemovePanelsClickListener implements LiveDebugItemViewBinder.OnItemClickListener{

    DebugViewManager manager;

    @Override
    public void onClick() {
        manager.removePanels();
    }
}
