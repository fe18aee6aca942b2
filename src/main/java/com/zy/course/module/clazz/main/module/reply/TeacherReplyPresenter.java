/*
 * Forwards a list of teacher replies unchanged to the view manager passed to its constructor,
 * which displays them; the presenter keeps no state of its own.
 */
package com.zy.course.module.clazz.main.module.reply;

import com.galvevio.course.service.net.bean.TeacherReplyBean;
import com.zy.course.base.BaseModulePresenter;

import java.util.List;

public class TeacherReplyPresenter extends BaseModulePresenter<TeacherReplyViewManager> implements TeacherReplyContract.IPresenter {

    public TeacherReplyPresenter(TeacherReplyViewManager viewManager) {
        super(viewManager);
    }

    public void showReplies(List<TeacherReplyBean.DataBean.RepliesBean> replies) {
        viewManager.showReplies(replies);
    }

}
