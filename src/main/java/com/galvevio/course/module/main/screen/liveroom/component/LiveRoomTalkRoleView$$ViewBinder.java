/*
 * Binds a LiveRoomTalkRoleView. bind resolves the two role images and the two role labels by id
 * and assigns them to the target. Each image gets a debouncing click listener that calls
 * onViewClicked with the clicked view. The unbinder remembers both image views so unbind can drop
 * their listeners before nulling the four fields.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class LiveRoomTalkRoleView$$ViewBinder<T extends LiveRoomTalkRoleView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.talkRoleA, "field 'mTalkRoleA' and method 'onViewClicked'");
    target.mTalkRoleA = finder.castView(view, R.id.talkRoleA, "field 'mTalkRoleA'");
    unbinder.mTalkRoleAView = view;
    // Debouncing drops rapid repeat taps; both images share onViewClicked, which tells them apart
    // by view id.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.talkRoleB, "field 'mTalkRoleB' and method 'onViewClicked'");
    target.mTalkRoleB = finder.castView(view, R.id.talkRoleB, "field 'mTalkRoleB'");
    unbinder.mTalkRoleBView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v
      ) {
        target.onViewClicked(v);
      }
    });
    // The labels are bound without listeners, so the unbinder needs no reference to them.
    view = finder.findRequiredView(source, R.id.tvTalkRoleA, "field 'mTvTalkRoleA'");
    target.mTvTalkRoleA = finder.castView(view, R.id.tvTalkRoleA, "field 'mTvTalkRoleA'");
    view = finder.findRequiredView(source, R.id.tvTalkRoleB, "field 'mTvTalkRoleB'");
    target.mTvTalkRoleB = finder.castView(view, R.id.tvTalkRoleB, "field 'mTvTalkRoleB'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends LiveRoomTalkRoleView> implements Unbinder {
    private T target;

    View mTalkRoleAView;

    View mTalkRoleBView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is the bound flag; after the first unbind it is null and any further call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Listeners are removed through the stored views because the target fields are nulled right
      // after.
      mTalkRoleAView.setOnClickListener(null);
      target.mTalkRoleA = null;

      mTalkRoleBView.setOnClickListener(null);
      target.mTalkRoleB = null;

      target.mTvTalkRoleA = null;
      target.mTvTalkRoleB = null;

    }
  }
}
