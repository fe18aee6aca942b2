/*
 * Wires NewbieGiftDialog's two views to its fields and sends their clicks to onViewClicked through
 * debounced listeners. bind runs once per dialog instance and returns an unbinder that holds both
 * views. Calling unbind clears the fields and listeners; a second call throws.
 */
package com.galvevio.course.module.main.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class NewbieGiftDialog$$ViewBinder<T extends NewbieGiftDialog> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return bindViews(finder, target, source);
  }

  public Unbinder bindViews(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when the id is absent; the quoted text names the field and method in
    // that error message.
    view = finder.findRequiredView(source, R.id.newbieGiftBtn, "field 'mNewbieGiftBtn' and method 'onViewClicked'");
    target.mNewbieGiftBtn = finder.castView(view, R.id.newbieGiftBtn, "field 'mNewbieGiftBtn'");
    unbinder.newbieGiftView = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks, so a double tap cannot
    // dismiss and route twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.layoutRoot, "field 'mLayoutRoot' and method 'onViewClicked'");
    target.mLayoutRoot = finder.castView(view, R.id.layoutRoot, "field 'mLayoutRoot'");
    unbinder.layoutRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass binder can supply its own unbinder holding extra views.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends NewbieGiftDialog> implements Unbinder {
    private T target;

    View newbieGiftView;

    View layoutRootView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // target is cleared last, so this check makes a second unbind fail instead of touching
      // already cleared views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNewbieGiftBtn = null;
      target.mLayoutRoot = null;

      // Listeners are removed so the views no longer point back at the dialog after unbinding.
      newbieGiftView.setOnClickListener(null);
      newbieGiftView = null;

      layoutRootView.setOnClickListener(null);
      layoutRootView = null;

      target = null;
    }
  }
}
