/*
 * Binds the grade-selection content view to the views of its inflated layout and routes their
 * clicks back to that view. bind hands off to bindViews, which looks up each required view by id,
 * stores it in the matching field of the target and attaches a click listener. The twelve grade
 * views call onViewClicked(View), and the save button calls the no-argument onViewClicked(). Each
 * clickable view is also recorded on an InnerUnbinder, and that unbinder is returned to the
 * caller. The three row layouts and the text view are only assigned and get no listener.
 */
package com.galvevio.course.module.main.screen.person;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;
import com.zy.course.ui.widget.common.CommonButton;

public class ScreenSelectGrade$ContentView$$ViewBinder<T extends ScreenSelectGrade.ContentView>
		implements ViewBinder<T> {
	@Override
	public Unbinder bind(Finder finder, T target, Object source) {

		return bindViews(finder, target, source);
	}

	/**
	 * Works in the order of the layout's views, so fields that are bound earlier are already set
	 * if a later lookup throws partway through.
	 */
	public Unbinder bindViews(Finder finder, final T target, Object source) {
		// Created before any lookup so that each clickable view can be recorded on it as soon as
		// it is found.
		InnerUnbinder<T> unbinder = createUnbinder(target);


		View view;

		// ButterKnife's findRequiredView throws when the id is missing from source, and the quoted
		// description names the field and method in that error.
		view = (View) finder.findRequiredView(source, R.id.tv_p1, "field 'mTvP1' and method 'onViewClicked'");
		// castView converts the found view to the field's declared type, here TextView, and fails
		// with the same kind of description if the types don't match.
		target.mTvP1 = finder.castView(view, R.id.tv_p1, "field 'mTvP1'");
		unbinder.viewP1 = view;
		// The debouncing listener drops a second click that arrives before the first has been
		// handled, so a quick double tap on a grade toggles it once rather than twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});


		view = (View) finder.findRequiredView(source, R.id.tv_p2, "field 'mTvP2' and method 'onViewClicked'");
		target.mTvP2 = finder.castView(view, R.id.tv_p2, "field 'mTvP2'");
		unbinder.viewP2 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});


		view = (View) finder.findRequiredView(source, R.id.tv_p3, "field 'mTvP3' and method 'onViewClicked'");
		target.mTvP3 = finder.castView(view, R.id.tv_p3, "field 'mTvP3'");
		unbinder.viewP3 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});


		view = (View) finder.findRequiredView(source, R.id.tv_p4, "field 'mTvP4' and method 'onViewClicked'");
		target.mTvP4 = finder.castView(view, R.id.tv_p4, "field 'mTvP4'");
		unbinder.viewP4 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});


		view = (View) finder.findRequiredView(source, R.id.tv_p5, "field 'mTvP5' and method 'onViewClicked'");
		target.mTvP5 = finder.castView(view, R.id.tv_p5, "field 'mTvP5'");
		unbinder.viewP5 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});


		view = (View) finder.findRequiredView(source, R.id.tv_p6, "field 'mTvP6' and method 'onViewClicked'");
		target.mTvP6 = finder.castView(view, R.id.tv_p6, "field 'mTvP6'");
		unbinder.viewP6 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});


		// The container layouts are only assigned to fields, so they are neither recorded on the
		// unbinder nor given a listener.
		view = (View) finder.findRequiredView(source, R.id.layout_primary, "field 'mLayoutPrimary'");
		target.mLayoutPrimary = finder.castView(view, R.id.layout_primary, "field 'mLayoutPrimary'");

		view = (View) finder.findRequiredView(source, R.id.tv_m1, "field 'mTvM1' and method 'onViewClicked'");
		target.mTvM1 = finder.castView(view, R.id.tv_m1, "field 'mTvM1'");
		unbinder.viewM1 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});


		view = (View) finder.findRequiredView(source, R.id.tv_m2, "field 'mTvM2' and method 'onViewClicked'");
		target.mTvM2 = finder.castView(view, R.id.tv_m2, "field 'mTvM2'");
		unbinder.viewM2 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});


		view = (View) finder.findRequiredView(source, R.id.tv_m3, "field 'mTvM3' and method 'onViewClicked'");
		target.mTvM3 = finder.castView(view, R.id.tv_m3, "field 'mTvM3'");
		unbinder.viewM3 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});


		view = (View) finder.findRequiredView(source, R.id.layout_middle, "field 'mLayoutMiddle'");
		target.mLayoutMiddle = finder.castView(view, R.id.layout_middle, "field 'mLayoutMiddle'");

		view = (View) finder.findRequiredView(source, R.id.tv_h1, "field 'mTvH1' and method 'onViewClicked'");
		target.mTvH1 = finder.castView(view, R.id.tv_h1, "field 'mTvH1'");
		unbinder.viewH1 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});


		view = (View) finder.findRequiredView(source, R.id.tv_h2, "field 'mTvH2' and method 'onViewClicked'");
		target.mTvH2 = finder.castView(view, R.id.tv_h2, "field 'mTvH2'");
		unbinder.viewH2 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});


		view = (View) finder.findRequiredView(source, R.id.tv_h3, "field 'mTvH3' and method 'onViewClicked'");
		target.mTvH3 = finder.castView(view, R.id.tv_h3, "field 'mTvH3'");
		unbinder.viewH3 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});


		view = (View) finder.findRequiredView(source, R.id.layout_high, "field 'mLayoutHigh'");
		target.mLayoutHigh = finder.castView(view, R.id.layout_high, "field 'mLayoutHigh'");

		view = (View) finder.findRequiredView(source, R.id.text, "field 'mText'");
		target.mText = finder.castView(view, R.id.text, "field 'mText'");

		// The save button is a CommonButton and is the only view wired to the no-argument
		// overload, which saves instead of toggling a grade.
		view = (View) finder.findRequiredView(source, R.id.button, "field 'mButton' and method 'onViewClicked'");
		target.mButton = finder.castView(view, R.id.button, "field 'mButton'");
		unbinder.viewButton = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked();
			}
		});

		return unbinder;
	}

	/**
	 * Protected so that a subclass can return its own InnerUnbinder subtype while bindViews stays
	 * the same.
	 */
	protected InnerUnbinder<T> createUnbinder(T target) {
		return new InnerUnbinder<>(target);
	}

	/**
	 * Holds the target plus one reference per clickable view, and bindViews fills those fields
	 * directly from within this file.
	 */
	protected static class InnerUnbinder<T extends ScreenSelectGrade.ContentView> implements Unbinder {
		private T target;

		View viewP1;
		View viewP2;
		View viewP3;
		View viewP4;
		View viewP5;
		View viewP6;
		View viewM1;
		View viewM2;
		View viewM3;
		View viewH1;
		View viewH2;
		View viewH3;
		View viewButton;

		protected InnerUnbinder(T target) {
			this.target = target;
		}

		@Override
		public final void unbind() {
			// A second unbind call finds target already null and throws, so each unbinder can be
			// released only once.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			target = null;
		}


	}
}
