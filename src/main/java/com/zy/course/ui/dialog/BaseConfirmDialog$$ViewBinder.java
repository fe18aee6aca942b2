/*
 * Binds BaseConfirmDialog's title, content, negative and positive TextViews by resource id and
 * routes clicks on the last two to its onViewClicked through debouncing listeners. bind simply
 * delegates to bindViews, which returns an InnerUnbinder holding the two clickable views.
 * findRequiredView fails when an id is missing from the layout; the quoted strings only name the
 * field and method in that error.
 */
package com.zy.course.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zy.course.R;

public class BaseConfirmDialog$$ViewBinder<T extends BaseConfirmDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return bindViews(finder, target, source);
  }

  public Unbinder bindViews(Finder finder, final T target, Object source) {
    // Created through an overridable method so a subclass binder can supply its own unbinder.
    InnerUnbinder<T> viewBinder = createUnbinder(target);
    View view;
    view = (View) finder.findRequiredView(source, R.id.tvTitle, "field 'mTvTitle'");
    target.mTvTitle = (TextView) finder.castView(view, R.id.tvTitle, "field 'mTvTitle'");
    view = (View) finder.findRequiredView(source, R.id.tvContent, "field 'mTvContent'");
    target.mTvContent = (TextView) finder.castView(view, R.id.tvContent, "field 'mTvContent'");
    view = (View) finder.findRequiredView(source, R.id.tvNegative, "field 'mTvNegative' and method 'onViewClicked'");
    target.mTvNegative = (TextView) finder.castView(view, R.id.tvNegative, "field 'mTvNegative'");
    // Kept on the unbinder; unbind only drops the target and leaves this click listener in place.
    viewBinder.negativeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tvPositive, "field 'mTvPositive' and method 'onViewClicked'");
    target.mTvPositive = (TextView) finder.castView(view, R.id.tvPositive, "field 'mTvPositive'");
    viewBinder.positiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    return viewBinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends BaseConfirmDialog> implements Unbinder {
    private T target;

    View negativeView;

    View positiveView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws rather than passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target = null;
    }
  }
}
