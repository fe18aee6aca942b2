/*
 * Declares the empty presenter and view interfaces that the teacher-reply module's presenter and
 * view manager implement.
 */
package com.zy.course.module.clazz.main.module.reply;

public class TeacherReplyContract {

    public interface IPresenter {

    }

    public interface IView {

    }

}
