/*
 * Declares the class target contract: an empty view-manager interface and a repository that holds,
 * reloads and releases one ClazzTargetBean.
 */
package com.zy.course.module.video.contract.target;

import com.galvevio.course.service.net.bean.ClazzTargetBean;

public class ClazzTargetContract {

    public interface IViewManager {
    }

    public interface IRepository {

        ClazzTargetBean getTarget();

        void setTarget(ClazzTargetBean target);

        void reload();

        void release();
    }
}
