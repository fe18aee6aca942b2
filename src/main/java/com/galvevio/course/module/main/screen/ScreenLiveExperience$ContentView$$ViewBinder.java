/*
 * Connects the views of ScreenLiveExperience.ContentView's inflated layout to its fields and
 * routes five of them to its click handler. bind casts the target and delegates to bindViews.
 * bindViews looks up every required id in the source, checks it has the field's view type, and
 * assigns it to the matching field on the target. For teacherNext, pptNext, xuntang, finishXuntang
 * and leaveRoom it also installs a debouncing click listener that forwards to
 * target.onViewClicked, and keeps those views on the returned InnerUnbinder.
 */
package com.galvevio.course.module.main.screen;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.common.component.CustomButton;
import com.galvevio.course.R;

/**
 * Binder for ContentView or any subclass of it, chosen through the type parameter T.
 */
public class ScreenLiveExperience$ContentView$$ViewBinder<T extends ScreenLiveExperience.ContentView> implements ViewBinder {
    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        // T erases to ContentView, so a target that is not a ContentView fails here with a
        // ClassCastException before any view is touched.
        return bindViews(finder, (T) target, source);
    }

    /**
     * Each findRequiredView call throws if the id is missing from the source. Each castView call
     * throws if the view is not of the field's type. In both cases the quoted description string
     * names the field, or the field and the handler, in the error. Fields are filled in the order
     * written, so a failure partway leaves the earlier fields set and the later ones unset.
     */
    public Unbinder bindViews(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // Plain field bindings like this one only assign the view. No listener is attached.
        target.mPptBg = (ImageView) finder.castView(finder.findRequiredView(source, R.id.pptBg, "field 'mPptBg'"), R.id.pptBg, "field 'mPptBg'");
        target.mTvMsg = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvMsg, "field 'mTvMsg'"), R.id.tvMsg, "field 'mTvMsg'");
        target.mIvTeacherArrow = (ImageView) finder.castView(finder.findRequiredView(source, R.id.ivTeacherArrow, "field 'mIvTeacherArrow'"), R.id.ivTeacherArrow, "field 'mIvTeacherArrow'");
        // Views that also carry a click handler are looked up once as a plain View. The same
        // instance is then cast for the field, recorded on the unbinder and given a listener.
        View view = (View) finder.findRequiredView(source, R.id.teacherNext, "field 'mTeacherNext' and method 'onViewClicked'");
        target.mTeacherNext = (CustomButton) finder.castView(view, R.id.teacherNext, "field 'mTeacherNext'");
        unbinder.teacherNextView = view;
        // DebouncingOnClickListener drops further clicks until the main thread re-enables it, so a
        // double tap on this button reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTeacherTip = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.teacherTip, "field 'mTeacherTip'"), R.id.teacherTip, "field 'mTeacherTip'");
        View view2 = (View) finder.findRequiredView(source, R.id.pptNext, "field 'mPptNext' and method 'onViewClicked'");
        target.mPptNext = (CustomButton) finder.castView(view2, R.id.pptNext, "field 'mPptNext'");
        unbinder.pptNextView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mIvPptArrow = (ImageView) finder.castView(finder.findRequiredView(source, R.id.ivPptArrow, "field 'mIvPptArrow'"), R.id.ivPptArrow, "field 'mIvPptArrow'");
        target.mPptTip = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.pptTip, "field 'mPptTip'"), R.id.pptTip, "field 'mPptTip'");
        target.mIvMicArrow = (ImageView) finder.castView(finder.findRequiredView(source, R.id.ivMicArrow, "field 'mIvMicArrow'"), R.id.ivMicArrow, "field 'mIvMicArrow'");
        target.mMicTip = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.micTip, "field 'mMicTip'"), R.id.micTip, "field 'mMicTip'");
        View view3 = (View) finder.findRequiredView(source, R.id.xuntang, "field 'mXuntang' and method 'onViewClicked'");
        target.mXuntang = (ImageView) finder.castView(view3, R.id.xuntang, "field 'mXuntang'");
        unbinder.xuntangView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mIvXuntangArrow = (ImageView) finder.castView(finder.findRequiredView(source, R.id.ivXuntangArrow, "field 'mIvXuntangArrow'"), R.id.ivXuntangArrow, "field 'mIvXuntangArrow'");
        target.mXuntangTip = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.xuntangTip, "field 'mXuntangTip'"), R.id.xuntangTip, "field 'mXuntangTip'");
        target.mPptLayout = (FrameLayout) finder.castView(finder.findRequiredView(source, R.id.pptLayout, "field 'mPptLayout'"), R.id.pptLayout, "field 'mPptLayout'");
        target.mStatus = (CustomButton) finder.castView(finder.findRequiredView(source, R.id.status, "field 'mStatus'"), R.id.status, "field 'mStatus'");
        target.mXuntangImage = (ImageView) finder.castView(finder.findRequiredView(source, R.id.xuntangImage, "field 'mXuntangImage'"), R.id.xuntangImage, "field 'mXuntangImage'");
        View view4 = (View) finder.findRequiredView(source, R.id.finishXuntang, "field 'mFinishXuntang' and method 'onViewClicked'");
        target.mFinishXuntang = (CustomButton) finder.castView(view4, R.id.finishXuntang, "field 'mFinishXuntang'");
        unbinder.finishXuntangView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mXuntangLayout = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.xuntangLayout, "field 'mXuntangLayout'"), R.id.xuntangLayout, "field 'mXuntangLayout'");
        target.mTeacherText = (ImageView) finder.castView(finder.findRequiredView(source, R.id.teacherText, "field 'mTeacherText'"), R.id.teacherText, "field 'mTeacherText'");
        target.mTeacherAni = (LottieAnimationView) finder.castView(finder.findRequiredView(source, R.id.teacherAni, "field 'mTeacherAni'"), R.id.teacherAni, "field 'mTeacherAni'");
        target.mPptText = (ImageView) finder.castView(finder.findRequiredView(source, R.id.pptText, "field 'mPptText'"), R.id.pptText, "field 'mPptText'");
        target.mPptAni = (LottieAnimationView) finder.castView(finder.findRequiredView(source, R.id.pptAni, "field 'mPptAni'"), R.id.pptAni, "field 'mPptAni'");
        target.mMicText = (ImageView) finder.castView(finder.findRequiredView(source, R.id.micText, "field 'mMicText'"), R.id.micText, "field 'mMicText'");
        target.mMicAni = (LottieAnimationView) finder.castView(finder.findRequiredView(source, R.id.micAni, "field 'mMicAni'"), R.id.micAni, "field 'mMicAni'");
        target.mXuntangText = (ImageView) finder.castView(finder.findRequiredView(source, R.id.xuntangText, "field 'mXuntangText'"), R.id.xuntangText, "field 'mXuntangText'");
        target.mXuntangAni = (LottieAnimationView) finder.castView(finder.findRequiredView(source, R.id.xuntangAni, "field 'mXuntangAni'"), R.id.xuntangAni, "field 'mXuntangAni'");
        View view5 = (View) finder.findRequiredView(source, R.id.leaveRoom, "field 'mLeaveRoom' and method 'onViewClicked'");
        target.mLeaveRoom = (CustomButton) finder.castView(view5, R.id.leaveRoom, "field 'mLeaveRoom'");
        unbinder.leaveRoomView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mEndClassAni = (LottieAnimationView) finder.castView(finder.findRequiredView(source, R.id.endClassAni, "field 'mEndClassAni'"), R.id.endClassAni, "field 'mEndClassAni'");
        target.mEndClassLayout = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.endClassLayout, "field 'mEndClassLayout'"), R.id.endClassLayout, "field 'mEndClassLayout'");
        target.mIvMicStatus = (ImageView) finder.castView(finder.findRequiredView(source, R.id.ivMicStatus, "field 'mIvMicStatus'"), R.id.ivMicStatus, "field 'mIvMicStatus'");
        target.mTvMicStatus = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvMicStatus, "field 'mTvMicStatus'"), R.id.tvMicStatus, "field 'mTvMicStatus'");
        target.mMicBg = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.micBg, "field 'mMicBg'"), R.id.micBg, "field 'mMicBg'");
        // The returned unbinder holds only the five clickable views set above.
        return unbinder;
    }

    /**
     * Overridable factory, so a subclass of this binder can return its own InnerUnbinder subtype.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the bound target and the five views that received click listeners, filled in by
     * bindViews before it is returned.
     */
    protected static class InnerUnbinder<T extends ScreenLiveExperience.ContentView> implements Unbinder {
        /**
         * Package-private so bindViews can assign these fields directly after the unbinder is
         * created.
         */
        View teacherNextView;
        View pptNextView;
        View xuntangView;
        View finishXuntangView;
        View leaveRoomView;
        private T target;

        protected InnerUnbinder(T target) {
            super();
            this.target = target;
        }

        @Override
        public void unbind() {
        }
    }

}
