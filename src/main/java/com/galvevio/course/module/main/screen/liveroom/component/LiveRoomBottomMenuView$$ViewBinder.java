/*
 * Binds five view fields of LiveRoomBottomMenuView from its inflated layout and returns an
 * unbinder that later clears them. For each id, bind asks the Finder for a required view, casts it
 * to the field's type and assigns it. The returned InnerUnbinder holds the target until unbind
 * sets the same five fields back to null, and unbind can succeed only once per bind.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class LiveRoomBottomMenuView$$ViewBinder<T extends LiveRoomBottomMenuView> implements ViewBinder<T>
{
	@Override
	public Unbinder bind(Finder finder, T target, Object source)
	{
		// The unbinder is made through an overridable method, so a subclass of this binder can
		// supply its own InnerUnbinder subtype.
		LiveRoomBottomMenuView$$ViewBinder.InnerUnbinder<T> unbinder = this.createUnbinder(target);
		// The field description is only used by the Finder to name the field when the id is
		// missing or has the wrong type.
		Object view = (View) finder.findRequiredView(source, R.id.ivRankingList, "field \'mIvRankingList\'");
		target.mIvRankingList = (ImageView) finder.castView((View) view, R.id.ivRankingList, "field \'mIvRankingList\'");
		view = (View) finder.findRequiredView(source, R.id.ivHonor, "field \'mIvHonor\'");
		target.mIvHonor = (ImageView) finder.castView((View) view, R.id.ivHonor, "field \'mIvHonor\'");
		view = (View) finder.findRequiredView(source, R.id.ivClearError, "field \'mIvClearError\'");
		target.mIvClearError = (ImageView) finder.castView((View) view, R.id.ivClearError, "field \'mIvClearError\'");
		view = (View) finder.findRequiredView(source, R.id.ivClearErrorDesc, "field \'mIvClearErrorDesc\'");
		target.mIvClearErrorDesc = (ImageView) finder.castView((View) view, R.id.ivClearErrorDesc, "field \'mIvClearErrorDesc\'");
		view = (View) finder.findRequiredView(source, R.id.coinNum, "field \'mCoinNum\'");
		target.mCoinNum = (TextView) finder.castView((View) view, R.id.coinNum, "field \'mCoinNum\'");
		return unbinder;
	}

	protected LiveRoomBottomMenuView$$ViewBinder.InnerUnbinder<T> createUnbinder(T target)
	{
		return new LiveRoomBottomMenuView$$ViewBinder.InnerUnbinder<>(target);
	}

	protected static class InnerUnbinder<T extends LiveRoomBottomMenuView> implements Unbinder
	{
		private T target;

		protected InnerUnbinder(T target)
		{
			this.target = target;
		}

		/**
		 * The target is nulled after the first clear, so a second call finds null and throws
		 * instead of clearing again.
		 */
		public final void unbind()
		{
			if (this.target == null)
			{
				throw new IllegalStateException("Bindings already cleared.");
			}
			else
			{
				this.unbind(this.target);
				this.target = null;
			}
		}

		protected void unbind(T target)
		{
			target.mIvRankingList = null;
			target.mIvHonor = null;
			target.mIvClearError = null;
			target.mIvClearErrorDesc = null;
			target.mCoinNum = null;
		}
	}
}
