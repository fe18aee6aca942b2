/*
 * Binds ClearErrorCardDialog's views once its layout is set. bind finds the coin-count TextView
 * and three clickable views in the source, stores the TextView on the dialog, and routes each
 * clickable view's clicks to the dialog's onViewClicked. The returned InnerUnbinder keeps the
 * clickable views so that unbind can later detach their listeners and drop every reference.
 */
package com.galvevio.course.module.main.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class ClearErrorCardDialog$$ViewBinder<T extends ClearErrorCardDialog> implements ViewBinder<T> {
	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		return bindViews(finder, target, source);
	}

	public Unbinder bindViews(Finder finder, T target, Object source) {
		InnerUnbinder<T> unbinder = createUnbinder(target);
		// findRequiredView fails when the id is absent from the source, and the quoted description
		// names the field in that failure message.
		target.mCoinNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.coinNum, "field 'mCoinNum'"), R.id.coinNum, "field 'mCoinNum'");
		unbinder.imageViewButton = (View) finder.findRequiredView(source, R.id.imageView, "method 'onViewClicked'");
		// Each listener is debounced and passes the clicked view on, so onViewClicked tells the
		// three sources apart by view id.
		unbinder.imageViewButton.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		unbinder.cancelButton = (View) finder.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
		unbinder.cancelButton.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		unbinder.layoutRootView = (View) finder.findRequiredView(source, R.id.layoutRoot, "method 'onViewClicked'");
		unbinder.layoutRootView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		return unbinder;
	}

	protected InnerUnbinder<T> createUnbinder(T target) {
		return new InnerUnbinder<>(target);
	}

	/**
	 * Holds the three clickable views next to the target, since the dialog itself keeps no field
	 * for them and unbind needs them to clear their listeners.
	 */
	protected static class InnerUnbinder<T extends ClearErrorCardDialog> implements Unbinder {
		private T target;
		View imageViewButton;
		View cancelButton;
		View layoutRootView;

		protected InnerUnbinder(T target) {
			this.target = target;
		}

		// Releases the bound view and the click listeners set in bindViews
		@Override
		public void unbind() {
			// A null target means unbind already ran, so a second call returns without touching
			// fields that were already cleared.
			if (target == null) {
				return;
			}
			target.mCoinNum = null;
			imageViewButton.setOnClickListener(null);
			imageViewButton = null;
			cancelButton.setOnClickListener(null);
			cancelButton = null;
			layoutRootView.setOnClickListener(null);
			layoutRootView = null;
			target = null;
		}
	}
}
