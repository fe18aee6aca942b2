/*
 * Connects the audition control views to the eye-protection model. Most methods pass straight
 * through to the ControlViewManager given at construction. The eye-protection methods also read or
 * write the model, so the visible state and the flag change together. toggleAudition sets both to
 * match the saved preference. onSwitchClick flips the in-memory flag, records an on/off statistics
 * event tagged with the current audition id, and updates the view.
 */
package com.zy.course.module.video.module.audition.module.control;

import android.content.DialogInterface;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.video.BasePresenter;
import com.zy.course.module.video.module.audition.module.AuditionRepository;

public class ControlPresenter extends BasePresenter<ControlViewManager> implements ControlContract.IPresenter{
    /**
     * Each presenter builds its own model at construction and passes itself to it.
     */
    private ControlContract.IModel model = new ControlModel(this);

    public ControlPresenter(ControlViewManager manager) {
        super(manager);
    }

    public void showWelcome(long delayMilli) {
        viewManager.showWelcome(delayMilli);
    }

    public void setWelcomeDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        viewManager.setWelcomeDismissListener(onDismissListener);
    }

    public void toggleControls() {
        viewManager.toggleControls();
    }

    public void dismissWelcome() {
        viewManager.dismissWelcome();
    }

    public void setTitle(String title) {
        viewManager.setTitle(title);
    }

    /**
     * Sets rather than flips: the view and the flag are made to match the saved preference, so
     * calling this twice gives the same result as calling it once.
     */
    public void toggleAudition() {
        if (model.isStoredOn()){
            viewManager.showEyeProtection();
            model.setOn(true);
        }else{
            viewManager.hideEyeProtection();
            model.setOn(false);
        }
    }

    @Override
    public void refresh() {
        // The options dialog starts from the in-memory flag, not the saved preference. Toggling
        // afterwards normally hides the controls, because the title's more button is reachable
        // only while they are shown.
        viewManager.showMoreDialog(model.isOn());
        viewManager.toggleControls();
    }

    @Override
    public void onSwitchClick() {
        // The recorded status names the state being switched to. For example, a true flag records
        // "off", hides the overlay, and leaves the flag false. In both branches the view is
        // updated before the flag.
        if (model.isOn()){
            SszStatisticsManager.Event().build(new Builder<EventObject.demo.operation.demo_huyan>(){

                @Override
                public EventObject.demo.operation.demo_huyan build(EventObject.demo.operation.demo_huyan eventObject) {
                    eventObject.demo_id = RepositoryManager.getRepository(AuditionRepository.class).auditionId;
                    eventObject.status = "off";
                    return eventObject;
                }
            }).record();
            viewManager.hideEyeProtection();
            model.setOn(false);
        }else{
            SszStatisticsManager.Event().build(new Builder<EventObject.demo.operation.demo_huyan>(){

                @Override
                public EventObject.demo.operation.demo_huyan build(EventObject.demo.operation.demo_huyan eventObject) {
                    eventObject.demo_id = RepositoryManager.getRepository(AuditionRepository.class).auditionId;
                    eventObject.status = "on";
                    return eventObject;
                }
            }).record();
            viewManager.showEyeProtection();
            model.setOn(true);
        }
    }

    public void showInteraction() {
        viewManager.showInteraction();
    }

    public void hideInteraction() {
        viewManager.hideInteraction();
    }

    public void setMoreVisible(boolean visible) {
        viewManager.setMoreVisible(visible);
    }
}
