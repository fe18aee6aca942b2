/*
 * Handles player events with the eye-protection preference, read fresh from user storage on each
 * call. When the preference is on, a play-state change restores the activity's floating view and
 * going back dismisses it. Each play-state change also refreshes the settings dialog's eyeshield
 * item. releaseViews clears the keyboard and the fill-in input through the single and multi view
 * managers.
 */
package com.zy.course.module.video.contract.control;

import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.storage.StorageService;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.module.video.base.BaseRepository;
import com.zy.course.module.video.base.BaseVideoRouterManager;

public abstract class ControlBaseRepository extends BaseRepository implements ControlContract.IRepository {

    public ControlBaseRepository(BaseVideoRouterManager router) {
        super(router);
    }

    @Override
    public void onPlayStateChanged() {
        boolean hasEyeshieldOn = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().isEyeProtectionMode();
        if (hasEyeshieldOn) {
            // Requires the router's context to be a FragmentContainerActivity; any other context
            // makes this cast throw.
            FragmentContainerActivity activity = (FragmentContainerActivity) router.context;
            activity.restoreFloatingView();
        }
        // Called whether the preference is on or off, so the settings dialog's eyeshield item is
        // set to the stored value each time.
        router.controlViewManager.applyEyeshield(hasEyeshieldOn);
    }

    @Override
    public void onPlayerBack() {
        boolean hasEyeshieldOn = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().isEyeProtectionMode();
        if (hasEyeshieldOn) {
            FragmentContainerActivity activity = (FragmentContainerActivity) router.context;
            activity.dismissFloatingView();
        }
    }

    @Override
    public void releaseViews() {
        // The keyboard reload button in ControlViewManager leads here through the control
        // repository.
        router.singleViewManager.removeKeyboard();
        router.multiViewManager.removeFillInput();
    }

}
