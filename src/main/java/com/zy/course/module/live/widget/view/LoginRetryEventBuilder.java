/*
 * Fills a login-retry event with the current class plan id and a message chosen by whether the
 * chat view's login banner is visible. The incoming object must be that event type, and chatView
 * must be set.
 */
package com.zy.course.module.live.widget.view;

import android.view.View;

import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;

class LoginRetryEventBuilder implements Builder {
    LiveChatView chatView;

    @Override
    public Object build(Object eventObject) {

        EventObject.error_report.im.error_im_login_retry event = (EventObject.error_report.im.error_im_login_retry) eventObject;
        event.clazz_plan_id = TempRepository.clazzPlanId;
        event.error_message=chatView.loginErrorLayout.getVisibility()==View.VISIBLE?"showingLoginRetry":"hidingLoginRetry";
        return event;
    }
}
