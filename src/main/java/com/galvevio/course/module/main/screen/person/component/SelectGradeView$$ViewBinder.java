/*
 * Wires a SelectGradeView's child views to its fields and click handlers, and later undoes that
 * wiring. bind hands off to bindViews, which looks up each required id in source, casts it and
 * stores it in the target's field. For the clickable views it also records the view in an
 * InnerUnbinder and attaches a debouncing listener that forwards to the target's onViewClicked
 * methods. The returned InnerUnbinder holds the target and those clickable views. Calling its
 * unbind once clears every field and listener, and a second call fails.
 */
package com.galvevio.course.module.main.screen.person.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

// Generated code from Butter Knife. Do not modify!
public class SelectGradeView$$ViewBinder<T extends com.galvevio.course.module.main.screen.person.component.SelectGradeView> implements ViewBinder<T> {
  /**
   * Implements the ViewBinder contract by delegating to bindViews, and passes source unchanged to
   * every Finder lookup.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return (Unbinder) bindViews(finder, target, source);
  }

  public Unbinder bindViews(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded in it as soon as its
    // listener is attached, and createUnbinder lets a subclass supply its own holder.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from source, and the first description, naming
    // the field and both handler methods, is used for that error. castView then checks the cast
    // and uses the second description in its message.
    view = finder.castView((View) finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack', method 'onViewClicked', and method 'onViewClicked'"), R.id.iv_back, "field 'mIvBack'");
    target.mIvBack = (ImageView) view;
    unbinder.backView = view;
    // A back tap calls the no-argument handler and then the View handler. In SelectGradeView both
    // of them hide the view, so hide runs twice and onClose fires between the two calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
        target.onViewClicked(p0);
      }
    });
    // The title gets a field but no listener, so it is not kept in the unbinder and unbind only
    // nulls the field.
    target.mTvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'"), R.id.tv_title, "field 'mTvTitle'");
    // Each grade cell follows the same steps: store the cast view in the target field, keep it in
    // the unbinder so unbind can detach the listener, then attach a listener that passes the
    // clicked view on so the target can switch on its id.
    view = finder.castView((View) finder.findRequiredView(source, R.id.tv_p1, "field 'mTvP1' and method 'onViewClicked'"), R.id.tv_p1, "field 'mTvP1'");
    target.mTvP1 = (TextView) view;
    unbinder.p1View = view;
    // The debouncing base class ignores a click that arrives while an earlier debounced click is
    // still pending, which keeps one quick double tap from reporting two grades.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.castView((View) finder.findRequiredView(source, R.id.tv_p2, "field 'mTvP2' and method 'onViewClicked'"), R.id.tv_p2, "field 'mTvP2'");
    target.mTvP2 = (TextView) view;
    unbinder.p2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.castView((View) finder.findRequiredView(source, R.id.tv_p3, "field 'mTvP3' and method 'onViewClicked'"), R.id.tv_p3, "field 'mTvP3'");
    target.mTvP3 = (TextView) view;
    unbinder.p3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.castView((View) finder.findRequiredView(source, R.id.tv_p4, "field 'mTvP4' and method 'onViewClicked'"), R.id.tv_p4, "field 'mTvP4'");
    target.mTvP4 = (TextView) view;
    unbinder.p4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.castView((View) finder.findRequiredView(source, R.id.tv_p5, "field 'mTvP5' and method 'onViewClicked'"), R.id.tv_p5, "field 'mTvP5'");
    target.mTvP5 = (TextView) view;
    unbinder.p5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.castView((View) finder.findRequiredView(source, R.id.tv_p6, "field 'mTvP6' and method 'onViewClicked'"), R.id.tv_p6, "field 'mTvP6'");
    target.mTvP6 = (TextView) view;
    unbinder.p6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Layout containers are plain fields with no handler, but they are still required, so a layout
    // missing this id stops binding at that lookup.
    target.mLayoutPrimary = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_primary, "field 'mLayoutPrimary'"), R.id.layout_primary, "field 'mLayoutPrimary'");
    view = finder.castView((View) finder.findRequiredView(source, R.id.tv_m1, "field 'mTvM1' and method 'onViewClicked'"), R.id.tv_m1, "field 'mTvM1'");
    target.mTvM1 = (TextView) view;
    unbinder.m1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.castView((View) finder.findRequiredView(source, R.id.tv_m2, "field 'mTvM2' and method 'onViewClicked'"), R.id.tv_m2, "field 'mTvM2'");
    target.mTvM2 = (TextView) view;
    unbinder.m2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.castView((View) finder.findRequiredView(source, R.id.tv_m3, "field 'mTvM3' and method 'onViewClicked'"), R.id.tv_m3, "field 'mTvM3'");
    target.mTvM3 = (TextView) view;
    unbinder.m3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLayoutMiddle = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_middle, "field 'mLayoutMiddle'"), R.id.layout_middle, "field 'mLayoutMiddle'");
    view = finder.castView((View) finder.findRequiredView(source, R.id.tv_h1, "field 'mTvH1' and method 'onViewClicked'"), R.id.tv_h1, "field 'mTvH1'");
    target.mTvH1 = (TextView) view;
    unbinder.h1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.castView((View) finder.findRequiredView(source, R.id.tv_h2, "field 'mTvH2' and method 'onViewClicked'"), R.id.tv_h2, "field 'mTvH2'");
    target.mTvH2 = (TextView) view;
    unbinder.h2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.castView((View) finder.findRequiredView(source, R.id.tv_h3, "field 'mTvH3' and method 'onViewClicked'"), R.id.tv_h3, "field 'mTvH3'");
    target.mTvH3 = (TextView) view;
    unbinder.h3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Binding ends here. The unbinder now holds all thirteen clickable views: the back button plus
    // twelve grade cells, six p, three m and three h.
    target.mLayoutHigh = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_high, "field 'mLayoutHigh'"), R.id.layout_high, "field 'mLayoutHigh'");
    return unbinder;
  }

  /**
   * The default wraps the target so unbind can reach its fields later.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps every view that received a click listener, so unbind can detach exactly those listeners
   * without looking the views up again.
   */
  protected static class InnerUnbinder<T extends com.galvevio.course.module.main.screen.person.component.SelectGradeView> implements Unbinder {
    /**
     * Set to null by unbind, so it also marks whether the bindings are already cleared.
     */
    private T target;

    View backView;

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

    @Override public void unbind() {
      // A second unbind finds target null and throws IllegalStateException before touching any
      // field or view.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      // Clearing the target's fields drops its references to the inflated views. Code in
      // SelectGradeView that uses one of these fields afterwards gets a NullPointerException.
      target.mIvBack = null;
      target.mTvTitle = null;
      target.mTvP1 = null;
      target.mTvP2 = null;
      target.mTvP3 = null;
      target.mTvP4 = null;
      target.mTvP5 = null;
      target.mTvP6 = null;
      target.mLayoutPrimary = null;
      target.mTvM1 = null;
      target.mTvM2 = null;
      target.mTvM3 = null;
      target.mLayoutMiddle = null;
      target.mTvH1 = null;
      target.mTvH2 = null;
      target.mTvH3 = null;
      target.mLayoutHigh = null;
      // The anonymous listeners capture target, so removing them cuts the link from each view back
      // to the SelectGradeView. The stored view reference is then cleared as well.
      backView.setOnClickListener(null);
      backView = null;
      p1View.setOnClickListener(null);
      p1View = null;
      p2View.setOnClickListener(null);
      p2View = null;
      p3View.setOnClickListener(null);
      p3View = null;
      p4View.setOnClickListener(null);
      p4View = null;
      p5View.setOnClickListener(null);
      p5View = null;
      p6View.setOnClickListener(null);
      p6View = null;
      m1View.setOnClickListener(null);
      m1View = null;
      m2View.setOnClickListener(null);
      m2View = null;
      m3View.setOnClickListener(null);
      m3View = null;
      h1View.setOnClickListener(null);
      h1View = null;
      h2View.setOnClickListener(null);
      h2View = null;
      h3View.setOnClickListener(null);
      h3View = null;

      // Cleared last, so the guard at the top rejects any later call.
      this.target = null;
    }
  }
}
