/*
 * Wires a SmallTeacherMedalDialog to its layout. bindViews looks up each required view by id in
 * the source, casts it into the matching field on the target, and gives the cancel button a
 * debouncing click listener that forwards to the dialog's onViewClicked. bind just delegates to
 * bindViews, and createUnbinder is the overridable hook that supplies the unbinder. The returned
 * InnerUnbinder holds the target until unbind is called.
 */
package com.galvevio.course.module.main.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.common.component.CustomButton;
import com.galvevio.course.R;

public class SmallTeacherMedalDialog$$ViewBinder<T extends SmallTeacherMedalDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return bindViews(finder, target, source);
  }

  public Unbinder bindViews(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws, quoting the description string, when the id is absent, so the
    // layout must contain all four ids.
    view = finder.findRequiredView(source, R.id.nickName, "field 'nickName'");
    target.nickName = finder.castView(view, R.id.nickName, "field 'nickName'");
    view = finder.findRequiredView(source, R.id.text_count, "field 'text_count'");
    target.text_count = finder.castView(view, R.id.text_count, "field 'text_count'");
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'mBtnCancel' and method 'onViewClicked'");
    target.mBtnCancel = finder.castView(view, R.id.cancel_btn, "field 'mBtnCancel'");
    // The unbinder keeps a reference to the view that carries the click listener.
    unbinder.cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_medal, "field 'image_medal'");
    target.image_medal = finder.castView(view, R.id.image_medal, "field 'image_medal'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends SmallTeacherMedalDialog> implements Unbinder {
    private T target;

    View cancelButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws instead of passing silently, because the target was already cleared
      // by the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target = null;
    }
  }
}
