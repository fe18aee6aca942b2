/*
 * Holds the eye-protection state for the control presenter. It keeps an in-memory flag that setOn
 * and isOn write and read, and it also reads the user preference saved in storage.
 */
package com.zy.course.module.video.module.audition.module.control;

import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.storage.StorageService;
import com.zy.course.module.video.BaseModel;

public class ControlModel extends BaseModel<ControlPresenter> implements ControlContract.IModel{
    public boolean on;

    public ControlModel(ControlPresenter presenter) {
        super(presenter);
    }

    @Override
    public void setOn(boolean on) {
        this.on = on;
    }

    @Override
    public boolean isOn() {
        return on;
    }

    @Override
    public boolean isStoredOn() {
        // Reads the saved preference again on each call and ignores the on field, so the two can
        // differ after the switch is used.
        return StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().isEyeProtectionMode();
    }
}
