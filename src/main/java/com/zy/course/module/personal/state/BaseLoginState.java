/*
 * Common base for personal-page render states: a subclass receives the page layout and profile
 * through the constructor and draws them in render().
 */
package com.zy.course.module.personal.state;

import com.galvevio.course.service.net.bean.ProfileBean;
import com.zy.course.module.personal.ui.widget.PersonalPageLayoutNew;

public abstract class BaseLoginState {

    protected PersonalPageLayoutNew page;
    protected ProfileBean profile;

    public BaseLoginState(PersonalPageLayoutNew page, ProfileBean profile) {
        this.page = page;
        this.profile = profile;
    }

    public abstract void render();

}
