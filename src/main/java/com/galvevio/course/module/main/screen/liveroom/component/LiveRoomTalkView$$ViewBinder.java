/*
 * Binds the three view fields of a LiveRoomTalkView to their layout ids through Butter Knife's
 * Finder, and returns an unbinder that later sets those same fields to null. The unbinder works
 * once: its first unbind clears the target reference, so a second call throws
 * IllegalStateException.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class LiveRoomTalkView$$ViewBinder<T extends LiveRoomTalkView> implements ViewBinder<T> {

	@Override
	public Unbinder bind(Finder finder, final T target, Object source) {

		InnerUnbinder<T> unbinder = createUnbinder(target);

		// findRequiredView fails when the id is absent from the source hierarchy, and castView
		// then casts the found view to the field's declared type; the quoted field name is used in
		// the error message.
		target.mRcvTalk = finder.castView((View) finder.findRequiredView(source, R.id.rcvTalk, "field 'mRcvTalk'"), R.id.rcvTalk, "field 'mRcvTalk'");
		target.mRecordView = finder.castView((View) finder.findRequiredView(source, R.id.recordView, "field 'mRecordView'"), R.id.recordView, "field 'mRecordView'");
		target.mIvCountDown = finder.castView((View) finder.findRequiredView(source, R.id.ivCountDown, "field 'mIvCountDown'"), R.id.ivCountDown, "field 'mIvCountDown'");

		return unbinder;
	}

	protected InnerUnbinder<T> createUnbinder(T target) {
		return new InnerUnbinder<T>(target);
	}

	protected static class InnerUnbinder<T extends LiveRoomTalkView> implements Unbinder {

		private T target;

		protected InnerUnbinder(T target) {
			this.target = target;
		}

		@Override
		public final void unbind() {
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			unbind(target);
			target = null;
		}

		protected void unbind(T target) {
			target.mRcvTalk = null;
			target.mRecordView = null;
			target.mIvCountDown = null;
		}
	}
}
