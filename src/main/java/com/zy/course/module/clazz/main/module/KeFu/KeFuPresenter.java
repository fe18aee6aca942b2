/*
 * Decides what a tap on the floating customer-service widget does, and passes visibility changes
 * straight to the view manager. The presenter keeps no state. Each path ends in a call on the view
 * manager that built it, which either places a phone call or opens the help center.
 */
package com.zy.course.module.clazz.main.module.KeFu;

import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.utils.AppUtil;
import com.galvevio.statistics.utils.TimeUtil;
import com.zy.course.base.BaseModulePresenter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class KeFuPresenter extends BaseModulePresenter<KeFuViewManager> implements KeFuContract.IPresenter
{
    public KeFuPresenter(KeFuViewManager viewManager)
    {
        super(viewManager);
    }

    public void setSuspendVisible(boolean isVisible)
    {
        viewManager.setSuspendVisible(isVisible);
    }

    /**
     * Builds a service window from two parsed bounds and compares the current time against it. The
     * after and before checks are strict, so a time equal to either bound falls through to the
     * help center.
     */
    public void onSuspendClick()
    {
        String startTimeStr = "";
        String endTimeStr = "";

        Date startTime = TimeUtil.parseDate(startTimeStr);
        Date endTime = TimeUtil.parseDate(endTimeStr);

        String   currentDataStr = "";
        Date     currentDate    = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(currentDataStr);
        String           dateStr   = formatter.format(currentDate);
        Date             nowTime   = TimeUtil.parseDate(dateStr);

        // Phone support only inside service hours and when the device can call; otherwise the help center
        if (nowTime.after(startTime) && nowTime.before(endTime))
        {
            if (AppUtil.hasSim(LiveApplicationLike.application))
            {
                viewManager.callCustomerService("");
            } else
            {
                viewManager.openHelpCenter();
            }
        } else
        {
            viewManager.openHelpCenter();
        }
    }

}
