/*
 * Binds DeviceLowDialog's views. bind looks up tvContent and button in source, stores them in the
 * target's fields and routes a debounced button click to onViewClicked. It returns an
 * InnerUnbinder that undoes all of this.
 */
package com.zy.course.module.live.widget.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zy.course.R;

public class DeviceLowDialog$$ViewBinder<T extends DeviceLowDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws if the id is absent, so both views must exist in the inflated
    // layout.
    target.mTvContent = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tvContent, "field 'mTvContent'"), R.id.tvContent, "field 'mTvContent'");
    View view;
    view = (View)finder.findRequiredView(source, R.id.button, "field 'mButton' and method 'onViewClicked'");
    target.mButton = (TextView) finder.castView(view, R.id.button, "field 'mButton'");
    unbinder.buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends DeviceLowDialog> implements Unbinder {
    View buttonView;
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // A null target means unbind already ran, so a second call does nothing.
      if (target == null) {
        return;
      }
      // Removing the listener drops the anonymous listener's hold on the target.
      buttonView.setOnClickListener(null);
      buttonView = null;
      target.mTvContent = null;
      target.mButton = null;
      target = null;
    }
  }
}
