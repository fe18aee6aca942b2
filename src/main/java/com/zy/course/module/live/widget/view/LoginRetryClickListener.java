/*
 * Handles a tap on the login retry. It restarts the connection attempt on the chat view, records a
 * retry event with the current class plan id and a fixed hiding message, then notifies the
 * listener if one is set. chatView must be assigned before a click.
 */
package com.zy.course.module.live.widget.view;

import android.view.View;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;

class LoginRetryClickListener implements View.OnClickListener {
   LiveChatView chatView;

    @Override
    public void onClick(View view) {
        // Runs first, so the banner already shows the connecting state when the event is recorded.
        chatView.startConnecting();
        SszStatisticsManager.Event().build(new Builder<EventObject.error_report.im.error_im_login_retry>() {
            @Override
            public EventObject.error_report.im.error_im_login_retry build(EventObject.error_report.im.error_im_login_retry eventObject) {

                EventObject.error_report.im.error_im_login_retry event = eventObject;
                event.clazz_plan_id = TempRepository.clazzPlanId;
                event.error_message = "hidingLoginRetry";
                return event;
            }
        }).record();
        if (chatView.listener!=null){
            chatView.listener.onRetryDismissed();
        }
    }
}
