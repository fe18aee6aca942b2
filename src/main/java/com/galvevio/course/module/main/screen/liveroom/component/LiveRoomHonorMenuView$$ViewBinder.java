/*
 * Wires a LiveRoomHonorMenuView to its layout. bind looks up the required iv_honor view in source,
 * stores it in the target's mIvHonor field and attaches a debouncing click listener that calls
 * onViewClicked. The returned unbinder keeps that view so unbind can detach the listener and clear
 * the field, and a second unbind is refused.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class LiveRoomHonorMenuView$$ViewBinder<T extends LiveRoomHonorMenuView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_honor, "field 'mIvHonor' and method 'onViewClicked'");
    target.mIvHonor = finder.castView(view, R.id.iv_honor, "field 'mIvHonor'");
    // Kept here because unbind must reach this same view to remove its click listener, after the
    // target field has been cleared.
    unbinder.mIvHonorView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v
      ) {
        target.onViewClicked();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends LiveRoomHonorMenuView> implements Unbinder {
    private T target;

    View mIvHonorView;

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
      mIvHonorView.setOnClickListener(null);
      target.mIvHonor = null;

    }
  }
}
