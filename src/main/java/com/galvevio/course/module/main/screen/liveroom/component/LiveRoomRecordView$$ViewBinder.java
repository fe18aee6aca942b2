/*
 * Wires the views of LiveRoomRecordView's inflated layout into its fields and routes their clicks
 * to its onViewClicked, then undoes that wiring on request. bind looks up each required view by id
 * in the source and casts it into the target's field. For each clickable view it also keeps the
 * view in an InnerUnbinder and attaches a debouncing click listener. The returned InnerUnbinder is
 * the handle for teardown: its unbind clears those listeners and nulls the target's fields, and a
 * second unbind call throws.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.course.R;

public class LiveRoomRecordView$$ViewBinder<T extends LiveRoomRecordView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded in it as soon as it is
    // bound; createUnbinder is protected so a subclass binder may supply its own.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws, quoting the given description, when the id is missing from the
    // inflated layout, so every id bound here must exist there; castView likewise reports a view
    // of the wrong type.
    view = (View) finder.findRequiredView(source, R.id.ivMyVoice, "field 'mIvMyVoice' and method 'onViewClicked'");
    target.mIvMyVoice = (ImageView) finder.castView(view, R.id.ivMyVoice, "field 'mIvMyVoice'");
    unbinder.ivMyVoice = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run again, so a
    // quick double tap reaches onViewClicked once; all seven listeners feed that one method, which
    // switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tvMyVoice, "field 'mTvMyVoice' and method 'onViewClicked'");
    target.mTvMyVoice = (TextView) finder.castView(view, R.id.tvMyVoice, "field 'mTvMyVoice'");
    unbinder.tvMyVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ivRecordVoice, "field 'mIvRecordVoice' and method 'onViewClicked'");
    target.mIvRecordVoice = (ImageView) finder.castView(view, R.id.ivRecordVoice, "field 'mIvRecordVoice'");
    unbinder.ivRecordVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tvRecordVoice, "field 'mTvRecordVoice' and method 'onViewClicked'");
    target.mTvRecordVoice = (TextView) finder.castView(view, R.id.tvRecordVoice, "field 'mTvRecordVoice'");
    unbinder.tvRecordVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ivCommitVoice, "field 'mIvCommitVoice' and method 'onViewClicked'");
    target.mIvCommitVoice = (ImageView) finder.castView(view, R.id.ivCommitVoice, "field 'mIvCommitVoice'");
    unbinder.ivCommitVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tvCommitVoice, "field 'mTvCommitVoice' and method 'onViewClicked'");
    target.mTvCommitVoice = (TextView) finder.castView(view, R.id.tvCommitVoice, "field 'mTvCommitVoice'");
    unbinder.tvCommitVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // lavMyVoice is only assigned: it gets no click listener and is not kept in the unbinder, so
    // unbinding just nulls its field.
    view = (View) finder.findRequiredView(source, R.id.lavMyVoice, "field 'mLavMyVoice'");
    target.mLavMyVoice = (LottieAnimationView) finder.castView(view, R.id.lavMyVoice, "field 'mLavMyVoice'");
    view = (View) finder.findRequiredView(source, R.id.lavRecordVoice, "field 'mLavRecordVoice' and method 'onViewClicked'");
    target.mLavRecordVoice = (LottieAnimationView) finder.castView(view, R.id.lavRecordVoice, "field 'mLavRecordVoice'");
    unbinder.lavRecordVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    return unbinder;
  }

  protected LiveRoomRecordView$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new LiveRoomRecordView$$ViewBinder.InnerUnbinder<>(target);
  }

  /**
   * Holds the target and each view that received a click listener, so unbind can detach exactly
   * those listeners.
   */
  protected static class InnerUnbinder<T extends LiveRoomRecordView> implements Unbinder {
    /**
     * Set to null by the first unbind; that null is what makes a repeated unbind throw.
     */
    private T target;

    View ivMyVoice;

    View tvMyVoice;

    View ivRecordVoice;

    View tvRecordVoice;

    View ivCommitVoice;

    View tvCommitVoice;

    View lavRecordVoice;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call finds target already null and throws instead of touching fields that are
      // already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    /**
     * Each listener is removed before the matching target field is nulled; the view references
     * kept in this unbinder stay set, and only the target's fields are cleared.
     */
    protected void unbind(T target) {
      ivMyVoice.setOnClickListener(null);
      target.mIvMyVoice = null;
      tvMyVoice.setOnClickListener(null);
      target.mTvMyVoice = null;
      ivRecordVoice.setOnClickListener(null);
      target.mIvRecordVoice = null;
      tvRecordVoice.setOnClickListener(null);
      target.mTvRecordVoice = null;
      ivCommitVoice.setOnClickListener(null);
      target.mIvCommitVoice = null;
      tvCommitVoice.setOnClickListener(null);
      target.mTvCommitVoice = null;
      target.mLavMyVoice = null;
      lavRecordVoice.setOnClickListener(null);
      target.mLavRecordVoice = null;
    }
  }
}
