/*
 * Debug-menu action that removes the conversation role view added by
 * ShowConversationRoleClickListener from the manager's secondary layout.
 */
package com.zy.course.module.live.module.debug;

import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class RemoveConversationRoleClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    DebugViewManager manager;

    RemoveConversationRoleClickListener(DebugViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick() {
        if (this.manager.getSecondaryLayout() != null && this.manager.roleLayout != null) {
            this.manager.getSecondaryLayout().removeView(this.manager.roleLayout);
            // Clearing the field makes later clicks no-ops until a new role view is shown.
            this.manager.roleLayout = null;
        }
    }
}
