/*
 * Displays teacher replies in a dialog. The constructor creates a presenter bound back to this
 * manager, and each showReplies call builds and shows a new dialog over the list it receives.
 */
package com.zy.course.module.clazz.main.module.reply;

import android.content.Context;

import com.galvevio.course.service.net.bean.TeacherReplyBean;
import com.zy.course.base.BaseModuleViewManager;
import com.zy.course.module.clazz.main.ui.dialog.TeacherReplyDialog;

import java.util.List;

public class TeacherReplyViewManager extends BaseModuleViewManager<TeacherReplyPresenter> implements TeacherReplyContract.IView {

    public TeacherReplyViewManager(Context context) {
        super(context);
        // The presenter gets this instance, so presenter calls to showReplies land back in this
        // manager.
        presenter = new TeacherReplyPresenter(this);
    }

    public void showReplies(List<TeacherReplyBean.DataBean.RepliesBean> replies) {
        TeacherReplyDialog teacherReplyDialog = new TeacherReplyDialog(context, replies);
        teacherReplyDialog.show();
    }

}
