/*
 * Debug-menu action that creates a conversation role view and adds it to the manager's secondary
 * layout, keeping it in roleLayout for RemoveConversationRoleClickListener.
 */
package com.zy.course.module.live.module.debug;

import com.zy.course.module.live.widget.view.LiveConversationRoleLayout;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class ShowConversationRoleClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    DebugViewManager manager;

    ShowConversationRoleClickListener(DebugViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick() {
        if (this.manager.getSecondaryLayout() != null) {
            // Each click adds a new view and overwrites the field, which then refers only to the
            // latest one.
            this.manager.roleLayout = new LiveConversationRoleLayout(this.manager.context);
            this.manager.getSecondaryLayout().addView(this.manager.roleLayout);
        }
    }
}
