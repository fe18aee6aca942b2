/*
 * Connects each view field of LiveRoomReadAloudView to its view in the layout by resource id, and
 * sends clicks on the voice icon, the voice-with-text icon and the refresh button to the target's
 * onViewClicked. bind looks up all seventeen views, assigns them to the target's fields and
 * returns an InnerUnbinder. That unbinder keeps the three clickable views. Its unbind detaches
 * their listeners and sets every bound field back to null. It works only once: a second call
 * throws IllegalStateException.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.common.component.CustomButton;
import com.galvevio.course.R;

public class LiveRoomReadAloudView$$ViewBinder<T extends LiveRoomReadAloudView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so that each clickable view can be stored on it as
    // soon as it is bound. unbind later needs those stored references to remove the click
    // listeners.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an exception when the id is not in the source hierarchy. The
    // description string names the field and method in that error, so a missing view in the layout
    // stops binding at the first absent id.
    view = finder.castView((View) finder.findRequiredView(source, R.id.ivVoice, "field 'mIvVoice' and method 'onViewClicked'"), R.id.ivVoice, "field 'mIvVoice'");
    target.mIvVoice = (ImageView) view;
    unbinder.ivVoiceView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the main thread re-enables
    // it, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are only assigned to the target; the unbinder keeps no
    // reference to them, since there is no listener to remove.
    view = finder.castView((View) finder.findRequiredView(source, R.id.voice, "field 'mVoice'"), R.id.voice, "field 'mVoice'");
    target.mVoice = (LinearLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.ivVoiceWithText, "field 'mIvVoiceWithText' and method 'onViewClicked'"), R.id.ivVoiceWithText, "field 'mIvVoiceWithText'");
    target.mIvVoiceWithText = (ImageView) view;
    unbinder.ivVoiceWithTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.castView((View) finder.findRequiredView(source, R.id.tvVoiceText, "field 'mTvVoiceText'"), R.id.tvVoiceText, "field 'mTvVoiceText'");
    target.mTvVoiceText = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.voiceWithText, "field 'mVoiceWithText'"), R.id.voiceWithText, "field 'mVoiceWithText'");
    target.mVoiceWithText = (LinearLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.tvGrade, "field 'mTvGrade'"), R.id.tvGrade, "field 'mTvGrade'");
    target.mTvGrade = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.textView, "field 'mTextView'"), R.id.textView, "field 'mTextView'");
    target.mTextView = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.tvBestGrade, "field 'mTvBestGrade'"), R.id.tvBestGrade, "field 'mTvBestGrade'");
    target.mTvBestGrade = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.scoreDetail, "field 'mScoreDetail'"), R.id.scoreDetail, "field 'mScoreDetail'");
    target.mScoreDetail = (LinearLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.grade, "field 'mGrade'"), R.id.grade, "field 'mGrade'");
    target.mGrade = (RelativeLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.fluency, "field 'mFluency'"), R.id.fluency, "field 'mFluency'");
    target.mFluency = (RatingBar) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.standard, "field 'mStandard'"), R.id.standard, "field 'mStandard'");
    target.mStandard = (RatingBar) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.integrity, "field 'mIntegrity'"), R.id.integrity, "field 'mIntegrity'");
    target.mIntegrity = (RatingBar) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.recordView, "field 'mRecordView'"), R.id.recordView, "field 'mRecordView'");
    // castView reports a view whose type does not match the field, such as a plain view under
    // R.id.recordView, using the description string rather than failing later at use.
    target.mRecordView = (LiveRoomRecordView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.refresh, "field 'mRefresh' and method 'onViewClicked'"), R.id.refresh, "field 'mRefresh'");
    target.mRefresh = (CustomButton) view;
    unbinder.refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.castView((View) finder.findRequiredView(source, R.id.gradeError, "field 'mGradeError'"), R.id.gradeError, "field 'mGradeError'");
    target.mGradeError = (LinearLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.lavVoice, "field 'mLavVoice'"), R.id.lavVoice, "field 'mLavVoice'");
    target.mLavVoice = (LottieAnimationView) view;
    // Every field has been assigned at this point. A failed lookup above throws before return, so
    // the caller gets no unbinder for a partly bound target.
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can return its own InnerUnbinder subclass, for example one
   * that also clears bindings it adds.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target only until unbind. Afterwards target is null and the view references are left
   * in place but no longer used.
   */
  protected static class InnerUnbinder<T extends LiveRoomReadAloudView> implements Unbinder {
    private T target;

    View ivVoiceView;

    View ivVoiceWithTextView;

    View refreshView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran. Throwing here keeps a second call from touching
      // fields that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Listeners are removed through the stored views rather than the target fields, because the
      // fields are nulled just below.
      ivVoiceView.setOnClickListener(null);
      ivVoiceWithTextView.setOnClickListener(null);
      refreshView.setOnClickListener(null);
      target.mIvVoice = null;
      target.mVoice = null;
      target.mIvVoiceWithText = null;
      target.mTvVoiceText = null;
      target.mVoiceWithText = null;
      target.mTvGrade = null;
      target.mTextView = null;
      target.mTvBestGrade = null;
      target.mScoreDetail = null;
      target.mGrade = null;
      target.mFluency = null;
      target.mStandard = null;
      target.mIntegrity = null;
      target.mRecordView = null;
      target.mRefresh = null;
      target.mGradeError = null;
      target.mLavVoice = null;
    }
  }
}
