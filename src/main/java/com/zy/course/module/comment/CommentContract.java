/*
 * Defines the presenter calls for loading and submitting class comments, and the view callbacks
 * that receive loaded data and submit success.
 */
package com.zy.course.module.comment;

import com.galvevio.course.service.net.bean.ClazzCommentResultBean;

public class CommentContract
{
	public interface IPresenter
	{
		void loadClazzComment(String classId);

		void submitClazzComment(String classId, String userId, String label_ids, String content, String rank, String anonymity);

	}

	public interface IView
	{
		void showClazzComment(ClazzCommentResultBean.DataBean clazzComment);

		void onCommentSubmitted();
	}
}
