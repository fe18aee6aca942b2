/*
 * Binds DatePickDialog's views to its fields. It finds the cancel, OK, root and container views in
 * the source and casts each into the target's field. The first three views get debounced click
 * listeners that call target.onViewClicked. The returned unbinder keeps those three views, but
 * unbinding only clears its target reference.
 */
package com.galvevio.course.module.main.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class DatePickDialog$$ViewBinder<T extends DatePickDialog> implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindViews(finder, (T) target, source);
  }

  public Unbinder bindViews(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if the id is missing. The description string names the field and
    // method in that error.
    view = finder.findRequiredView(source, R.id.tvCancel, "field 'mTvCancel' and method 'onViewClicked'");
    target.mTvCancel = finder.castView(view, R.id.tvCancel, "field 'mTvCancel'");
    unbinder.cancelView = view;
    // DebouncingOnClickListener drops extra clicks that arrive before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvOK, "field 'mTvOK' and method 'onViewClicked'");
    target.mTvOK = finder.castView(view, R.id.tvOK, "field 'mTvOK'");
    unbinder.okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layoutRoot, "field 'mLayoutRoot' and method 'onViewClicked'");
    target.mLayoutRoot = finder.castView(view, R.id.layoutRoot, "field 'mLayoutRoot'");
    unbinder.rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The container only gets a field, with no click listener, because the picker's content view
    // is added to it later.
    view = finder.findRequiredView(source, R.id.layout, "field 'mLayout'");
    target.mLayout = finder.castView(view, R.id.layout, "field 'mLayout'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends DatePickDialog> implements Unbinder {
    private T target;

    View cancelView;
    View okView;
    View rootView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * unbind leaves the listeners and fields in place. A second call throws, because the target is
     * already null.
     */
    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target = null;
    }
  }
}
