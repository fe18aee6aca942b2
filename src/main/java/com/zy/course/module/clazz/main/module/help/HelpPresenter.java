/*
 * Holds the help module's selected index, starting at 0 with no range check. HelpViewManager
 * creates this presenter and puts the index, as text, into each help route it opens.
 */
package com.zy.course.module.clazz.main.module.help;

import com.zy.course.base.BaseModulePresenter;

public class HelpPresenter extends BaseModulePresenter<HelpViewManager> implements HelpContract.IPresenter {
    private int selectedIndex = 0;
    public HelpPresenter(HelpViewManager viewManager) {
        super(viewManager);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
