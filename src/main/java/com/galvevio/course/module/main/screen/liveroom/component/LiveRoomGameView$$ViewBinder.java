/*
 * Binds the views and click handlers of a LiveRoomGameView after its layout is inflated, and
 * returns an unbinder that undoes them. bind looks up each required view by id through the Finder
 * and casts it into the matching target field. For four clickable ids it installs a debouncing
 * listener that forwards to target.onViewClicked. The unbinder keeps those four views so their
 * listeners can be removed later, and it can be used only once because it clears its target
 * reference.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class LiveRoomGameView$$ViewBinder<T extends LiveRoomGameView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so that each click view found below can be stored on it for later listener
    // removal.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = (View) finder.findRequiredView(source, R.id.gameAsk, "field 'mGameAsk'");
    target.mGameAsk = (LinearLayout) finder.castView(view, R.id.gameAsk, "field 'mGameAsk'");
    // findRequiredView fails when the id is absent, so the inflated layout has to contain every id
    // bound here; the description string names the field and method for that error.
    view = (View) finder.findRequiredView(source, R.id.btn_tips, "field 'mBtnSwitch' and method 'onViewClicked'");
    target.mBtnSwitch = (ImageView) finder.castView(view, R.id.btn_tips, "field 'mBtnSwitch'");
    unbinder.btnTipsView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not run the join or
    // toggle path twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.gameAsk2, "field 'mGameAsk2'");
    target.mGameAsk2 = (RelativeLayout) finder.castView(view, R.id.gameAsk2, "field 'mGameAsk2'");
    view = (View) finder.findRequiredView(source, R.id.layout, "field 'mLayout'");
    target.mLayout = (RelativeLayout) finder.castView(view, R.id.layout, "field 'mLayout'");
    view = (View) finder.findRequiredView(source, R.id.view_divider_top, "field 'mViewDividerTop'");
    target.mViewDividerTop = (LinearLayout) finder.castView(view, R.id.view_divider_top, "field 'mViewDividerTop'");
    view = (View) finder.findRequiredView(source, R.id.gameIcon, "field 'gameIcon'");
    target.gameIcon = (ImageView) finder.castView(view, R.id.gameIcon, "field 'gameIcon'");
    view = (View) finder.findRequiredView(source, R.id.gameContent, "field 'gameContent'");
    target.gameContent = (TextView) finder.castView(view, R.id.gameContent, "field 'gameContent'");
    view = (View) finder.findRequiredView(source, R.id.gameIconSmall, "field 'gameIconSmall'");
    target.gameIconSmall = (ImageView) finder.castView(view, R.id.gameIconSmall, "field 'gameIconSmall'");
    view = (View) finder.findRequiredView(source, R.id.smailtips, "field 'smailtips'");
    target.smailtips = (TextView) finder.castView(view, R.id.smailtips, "field 'smailtips'");
    // The last three ids have no field on the target; only their click listener is bound, so the
    // view is held by the unbinder alone.
    view = (View) finder.findRequiredView(source, R.id.gameJoinLater, "method 'onViewClicked'");
    unbinder.gameJoinLaterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.gameJoin, "method 'onViewClicked'");
    unbinder.gameJoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.join, "method 'onViewClicked'");
    unbinder.joinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    return unbinder;
  }

  /**
   * Overridable hook that lets a subclass binder supply its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the four clickable views between bind and unbind.
   */
  protected static class InnerUnbinder<T extends LiveRoomGameView> implements Unbinder {
    private T target;

    View btnTipsView;

    View gameJoinLaterView;

    View gameJoinView;

    View joinView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws, because the first call nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears every bound field and detaches all four click listeners, so the views stop calling
     * back into the target.
     */
    protected void unbind(T target) {
      target.mGameAsk = null;
      btnTipsView.setOnClickListener(null);
      target.mBtnSwitch = null;
      target.mGameAsk2 = null;
      target.mLayout = null;
      target.mViewDividerTop = null;
      target.gameIcon = null;
      target.gameContent = null;
      target.gameIconSmall = null;
      target.smailtips = null;
      gameJoinLaterView.setOnClickListener(null);
      gameJoinView.setOnClickListener(null);
      joinView.setOnClickListener(null);
    }
  }
}
