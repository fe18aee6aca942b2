/*
 * Binds the view with id teamName in the given source to the tv_teamName field of a
 * ClazzPkChampionDialog target, using the ButterKnife Finder. It returns an unbinder that only
 * records whether it has already been unbound.
 */
package com.galvevio.course.module.main.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class ClazzPkChampionDialog$$ViewBinder<T extends ClazzPkChampionDialog> implements ViewBinder {
  @Override
  @SuppressWarnings("unchecked")
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindFields(finder, (T) target, source);
  }

  public Unbinder bindFields(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails if the source has no such view, and the description string names the
    // field in that error, so the layout must contain teamName.
    view = (View)finder.findRequiredView(source, R.id.teamName, "field 'tv_teamName'");
    target.tv_teamName = (TextView)finder.castView(view, R.id.teamName, "field 'tv_teamName'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ClazzPkChampionDialog> implements Unbinder{
    private T dialog;

    protected InnerUnbinder(T dialog) {
      this.dialog = dialog;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws. Unbinding drops only this unbinder's reference and leaves the
      // target's field set.
      if (dialog == null) throw new IllegalStateException("Bindings already cleared.");
      dialog = null;
    }
  }
}
