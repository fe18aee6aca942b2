/*
 * Binds GradeSelectDialog's twelve grade text views, tv_p1 to tv_p6, tv_m1 to tv_m3 and tv_h1 to
 * tv_h3, to the target's fields. Each is found as a required view, cast into its field, kept in
 * the unbinder, and given a debounced listener that calls target.onViewClicked with the clicked
 * view. The close view is only assigned, with no cast and no listener; the dialog attaches its own
 * handler. The returned unbinder's unbind clears only the target reference.
 */
package com.galvevio.course.module.main.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class GradeSelectDialog$$ViewBinder<T extends GradeSelectDialog> implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindViews(finder, (T) target, source);
  }

  /**
   * Every listener passes the clicked view itself, so the dialog tells the grades apart by view
   * identity. It does this through its own ordered list, not through ids.
   */
  public Unbinder bindViews(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A missing id makes findRequiredView throw, with this description naming the field and
    // method.
    view = finder.findRequiredView(source, R.id.tv_p1, "field 'mTvP1' and method 'onViewClicked'");
    target.mTvP1 = finder.castView(view, R.id.tv_p1, "field 'mTvP1'");
    unbinder.p1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_p2, "field 'mTvP2' and method 'onViewClicked'");
    target.mTvP2 = finder.castView(view, R.id.tv_p2, "field 'mTvP2'");
    unbinder.p2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_p3, "field 'mTvP3' and method 'onViewClicked'");
    target.mTvP3 = finder.castView(view, R.id.tv_p3, "field 'mTvP3'");
    unbinder.p3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_p4, "field 'mTvP4' and method 'onViewClicked'");
    target.mTvP4 = finder.castView(view, R.id.tv_p4, "field 'mTvP4'");
    unbinder.p4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_p5, "field 'mTvP5' and method 'onViewClicked'");
    target.mTvP5 = finder.castView(view, R.id.tv_p5, "field 'mTvP5'");
    unbinder.p5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_p6, "field 'mTvP6' and method 'onViewClicked'");
    target.mTvP6 = finder.castView(view, R.id.tv_p6, "field 'mTvP6'");
    unbinder.p6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The middle group of three follows the same find, cast, keep and listen steps as the first
    // six.
    view = finder.findRequiredView(source, R.id.tv_m1, "field 'mTvM1' and method 'onViewClicked'");
    target.mTvM1 = finder.castView(view, R.id.tv_m1, "field 'mTvM1'");
    unbinder.m1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_m2, "field 'mTvM2' and method 'onViewClicked'");
    target.mTvM2 = finder.castView(view, R.id.tv_m2, "field 'mTvM2'");
    unbinder.m2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_m3, "field 'mTvM3' and method 'onViewClicked'");
    target.mTvM3 = finder.castView(view, R.id.tv_m3, "field 'mTvM3'");
    unbinder.m3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The last group of three is bound the same way, which makes twelve clickable grade views in
    // all.
    view = finder.findRequiredView(source, R.id.tv_h1, "field 'mTvH1' and method 'onViewClicked'");
    target.mTvH1 = finder.castView(view, R.id.tv_h1, "field 'mTvH1'");
    unbinder.h1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_h2, "field 'mTvH2' and method 'onViewClicked'");
    target.mTvH2 = finder.castView(view, R.id.tv_h2, "field 'mTvH2'");
    unbinder.h2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_h3, "field 'mTvH3' and method 'onViewClicked'");
    target.mTvH3 = finder.castView(view, R.id.tv_h3, "field 'mTvH3'");
    unbinder.h3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The field is typed as View, so no cast is needed. Its click behaviour comes from the
    // dialog's constructor, not from this method.
    target.iv_close = finder.findRequiredView(source, R.id.iv_close, "field 'iv_close'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * The twelve view fields keep the bound views, but unbind never reads or clears them.
   */
  protected static class InnerUnbinder<T extends GradeSelectDialog> implements Unbinder {
    private T target;

    View p1View;
    View p2View;
    View p3View;
    View p4View;
    View p5View;
    View p6View;
    View m1View;
    View m2View;
    View m3View;
    View h1View;
    View h2View;
    View h3View;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Only the target is set to null, so a second call throws IllegalStateException.
     */
    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target = null;
    }
  }
}
