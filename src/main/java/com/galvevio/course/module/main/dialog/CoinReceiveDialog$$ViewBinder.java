/*
 * Binds three views of a CoinReceiveDialog target through the ButterKnife Finder: the coin text,
 * the sender text and the confirm button, each found by id and cast to its field's type. The
 * returned unbinder only tracks whether unbind was already called.
 */
package com.galvevio.course.module.main.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.common.component.CustomButton;
import com.galvevio.course.R;

public class CoinReceiveDialog$$ViewBinder<T extends CoinReceiveDialog> implements ViewBinder {
  @Override
  @SuppressWarnings("unchecked")
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindFields(finder, (T) target, source);
  }

  public Unbinder bindFields(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup fails if the view is missing, and its description names the field in the error,
    // so the layout must contain all three ids.
    view = (View)finder.findRequiredView(source, R.id.coin_num, "field 'tv_Coin_num'");
    target.tv_Coin_num = (TextView)finder.castView(view, R.id.coin_num, "field 'tv_Coin_num'");
    view = (View)finder.findRequiredView(source, R.id.fromWho, "field 'tv_FromWho'");
    target.tv_FromWho = (TextView)finder.castView(view, R.id.fromWho, "field 'tv_FromWho'");
    view = (View)finder.findRequiredView(source, R.id.confirm_btn, "field 'confirm_btn'");
    // castView checks that the confirm view really is a CustomButton before it is assigned.
    target.confirm_btn = (CustomButton)finder.castView(view, R.id.confirm_btn, "field 'confirm_btn'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CoinReceiveDialog> implements Unbinder{
    private T dialog;

    protected InnerUnbinder(T dialog) {
      this.dialog = dialog;
    }

    @Override
    public final void unbind() {
      // Unbinding twice throws, and the target's fields stay assigned after unbind.
      if (dialog == null) throw new IllegalStateException("Bindings already cleared.");
      dialog = null;
    }
  }
}
