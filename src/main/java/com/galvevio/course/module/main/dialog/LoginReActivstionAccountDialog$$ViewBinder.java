/*
 * Connects LoginReActivstionAccountDialog to its views: it fills text_content and tv_Iknow from
 * the source and sends tv_Iknow clicks to the dialog's onViewClicked. The returned Unbinder
 * reverses this by clearing both fields and the click listener. A second unbind throws.
 */
package com.galvevio.course.module.main.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class LoginReActivstionAccountDialog$$ViewBinder<T extends LoginReActivstionAccountDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return (Unbinder)bindViews(finder, target, source);
  }

  public Unbinder bindViews(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Both lookups are required, so a layout without either id fails at bind time. The quoted
    // names only label that error.
    view = finder.findRequiredView(source, R.id.text_content, "field 'text_content'");
    target.text_content = (TextView)finder.castView(view, R.id.text_content, "field 'text_content'");
    view = finder.findRequiredView(source, R.id.tv_Iknow, "field 'tv_Iknow' and method 'onViewClicked'");
    target.tv_Iknow = (TextView)finder.castView(view, R.id.tv_Iknow, "field 'tv_Iknow'");
    // The clicked view is kept so that unbind can detach the listener it is about to receive.
    unbinder.clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected, so a subclass binder can supply its own Unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends LoginReActivstionAccountDialog> implements Unbinder {
    private T target;

    View clickView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // target is set to null at the end of unbind, so this check rejects a second call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.text_content = null;

      target.tv_Iknow = null;

      clickView.setOnClickListener(null);
      clickView = null;
      this.target = null;
    }
  }
}
