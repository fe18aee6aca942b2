/*
 * Connects a LiveRoomShareIdeaView to its inflated layout. bind finds seven required views by id
 * in source, casts each one to its field's type and assigns it on the target. No click handlers
 * are set, so the unbinder only holds the target and nulls those seven fields, and a second unbind
 * throws.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.common.component.CustomButton;
import com.galvevio.course.R;

public class LiveRoomShareIdeaView$$ViewBinder<T extends LiveRoomShareIdeaView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent and uses the quoted description in its message;
    // castView checks the view against the field type.
    view = finder.findRequiredView(source, R.id.ivProgress, "field 'mIvProgress'");
    target.mIvProgress = finder.castView(view, R.id.ivProgress, "field 'mIvProgress'");
    view = finder.findRequiredView(source, R.id.layoutProgress, "field 'mLayoutProgress'");
    target.mLayoutProgress = finder.castView(view, R.id.layoutProgress, "field 'mLayoutProgress'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.imageView, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.btnUpload, "field 'mBtnUpload'");
    target.mBtnUpload = finder.castView(view, R.id.btnUpload, "field 'mBtnUpload'");
    view = finder.findRequiredView(source, R.id.layoutImage, "field 'mLayoutImage'");
    target.mLayoutImage = finder.castView(view, R.id.layoutImage, "field 'mLayoutImage'");
    view = finder.findRequiredView(source, R.id.ivBack, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, R.id.ivBack, "field 'mIvBack'");
    // The saveImg id feeds the field named mBtnSaveImg, so ids and field names do not always
    // match.
    view = finder.findRequiredView(source, R.id.saveImg, "field 'mBtnSaveImg'");
    target.mBtnSaveImg = finder.castView(view, R.id.saveImg, "field 'mBtnSaveImg'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends LiveRoomShareIdeaView> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: it is nulled after clearing, so a repeated call is
      // rejected.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Releases every view reference, so the target keeps no views after unbinding.
     */
    protected void unbind(T target) {
      target.mIvProgress = null;
      target.mLayoutProgress = null;
      target.mImageView = null;
      target.mBtnUpload = null;
      target.mLayoutImage = null;
      target.mIvBack = null;
      target.mBtnSaveImg = null;
    }
  }
}
