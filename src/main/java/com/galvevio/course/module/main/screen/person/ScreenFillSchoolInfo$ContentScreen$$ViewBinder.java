/*
 * Binds the three views of a ScreenFillSchoolInfo.ContentScreen by id, stores each in the matching
 * field of the target, and sends every click to the target's single onViewClicked, which switches
 * on the view id. The returned InnerUnbinder keeps the target and the three views; unbind only
 * drops its target reference and leaves the fields and listeners in place.
 */
package com.galvevio.course.module.main.screen.person;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class ScreenFillSchoolInfo$ContentScreen$$ViewBinder<T extends ScreenFillSchoolInfo.ContentScreen> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with this description if the id is missing from source, so the layout
    // must contain all three ids.
    view = finder.findRequiredView(source, R.id.et_school, "field 'mEtSchool' and method 'onViewClicked'");
    target.mEtSchool = finder.castView(view, R.id.et_school, "field 'mEtSchool'");
    unbinder.schoolView = view;
    // Butter Knife's DebouncingOnClickListener drops rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.et_score, "field 'mEtScore' and method 'onViewClicked'");
    target.mEtScore = finder.castView(view, R.id.et_score, "field 'mEtScore'");
    unbinder.scoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_ok, "field 'mTvOk' and method 'onViewClicked'");
    target.mTvOk = finder.castView(view, R.id.tv_ok, "field 'mTvOk'");
    unbinder.okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the views so they stay reachable while bound; unbind never reads them.
   */
  protected static class InnerUnbinder<T extends ScreenFillSchoolInfo.ContentScreen> implements Unbinder {
    private T target;

    View schoolView;

    View scoreView;

    View okView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Only the first unbind succeeds, because it sets target to null and every later call finds
      // it null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target = null;
    }
  }
}
