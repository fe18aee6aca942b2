/*
 * Connects a ScreenDeviceTest.ContentView to the views of its inflated layout. bind looks up each
 * id in the source through the Finder, casts the result to the field's declared type and stores it
 * on the target. It also hooks the start button and the camera, microphone and storage icons to
 * the target's onViewClicked. Those four clickable views are recorded in an InnerUnbinder, which
 * bind returns. Its later unbind removes their listeners, so unbind is only valid after a bind has
 * filled it.
 */
package com.galvevio.course.module.main.screen;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;
import com.galvevio.course.component.ArcView;

/**
 * Generic over T so one binder serves ContentView or any subclass; T only needs the fields and the
 * onViewClicked method declared on ContentView.
 */
public class ScreenDeviceTest$ContentView$$ViewBinder<T extends ScreenDeviceTest.ContentView> implements ViewBinder<T> {
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created before any lookup so each clickable view can be recorded on it
        // as soon as it is found.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView throws when the id is absent from source, and the quoted text names the
        // field in that error. mBg needs no cast because its field is a plain View.
        target.mBg = (View) finder.findRequiredView(source, R.id.bg, "field 'mBg'");
        // castView checks the found view against ArcView, the field's type, so a layout with
        // another widget at this id fails during binding rather than at first use.
        target.mScore = (ArcView) finder.castView((View) finder.findRequiredView(source, R.id.score, "field 'mScore'"), R.id.score, "field 'mScore'");
        // The uncast View is kept in a local so the same object can be stored on the unbinder and
        // given the listener; the description names both the field and the click method.
        View view = (View) finder.findRequiredView(source, R.id.test, "field 'mTest' and method 'onViewClicked'");
        target.mTest = (TextView) finder.castView(view, R.id.test, "field 'mTest'");
        // Recorded before the listener is attached so unbind can clear exactly this view's
        // listener.
        unbinder.testView = view;
        // DebouncingOnClickListener drops repeat taps that land before it re-enables itself on the
        // main thread, so a quick double tap is delivered once; doClick passes the view on so
        // onViewClicked can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }

        });
        target.mRank = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.rank, "field 'mRank'"), R.id.rank, "field 'mRank'");
        target.mTvDeviceCheck = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvDeviceCheck, "field 'mTvDeviceCheck'"), R.id.tvDeviceCheck, "field 'mTvDeviceCheck'");
        target.mDeviceInfoBg = (View) finder.findRequiredView(source, R.id.deviceInfoBg, "field 'mDeviceInfoBg'");
        target.mTvModel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvModel, "field 'mTvModel'"), R.id.tvModel, "field 'mTvModel'");
        target.mTvDeviceComment = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvDeviceComment, "field 'mTvDeviceComment'"), R.id.tvDeviceComment, "field 'mTvDeviceComment'");
        target.mTvFreeMemory = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvFreeMemory, "field 'mTvFreeMemory'"), R.id.tvFreeMemory, "field 'mTvFreeMemory'");
        target.mTvTotalMemory = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvTotalMemory, "field 'mTvTotalMemory'"), R.id.tvTotalMemory, "field 'mTvTotalMemory'");
        target.mTvMemoryComment = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvMemoryComment, "field 'mTvMemoryComment'"), R.id.tvMemoryComment, "field 'mTvMemoryComment'");
        target.mTvMemoryRestComment = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvMemoryRestComment, "field 'mTvMemoryRestComment'"), R.id.tvMemoryRestComment, "field 'mTvMemoryRestComment'");
        target.mTvFreeStorage = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvFreeStorage, "field 'mTvFreeStorage'"), R.id.tvFreeStorage, "field 'mTvFreeStorage'");
        target.mTvTotalStorage = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvTotalStorage, "field 'mTvTotalStorage'"), R.id.tvTotalStorage, "field 'mTvTotalStorage'");
        target.mTvStorageComment = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvStorageComment, "field 'mTvStorageComment'"), R.id.tvStorageComment, "field 'mTvStorageComment'");
        target.mTvCamera = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvCamera, "field 'mTvCamera'"), R.id.tvCamera, "field 'mTvCamera'");
        target.mTvCameraTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvCameraTip, "field 'mTvCameraTip'"), R.id.tvCameraTip, "field 'mTvCameraTip'");
        // The local is reused for the next clickable view; the previous one is already held by the
        // unbinder.
        view = (View) finder.findRequiredView(source, R.id.ivCamera, "field 'mIvCamera' and method 'onViewClicked'");
        target.mIvCamera = (ImageView) finder.castView(view, R.id.ivCamera, "field 'mIvCamera'");
        unbinder.cameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }

        });
        target.mTvCameraOK = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvCameraOK, "field 'mTvCameraOK'"), R.id.tvCameraOK, "field 'mTvCameraOK'");
        target.mTvMic = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvMic, "field 'mTvMic'"), R.id.tvMic, "field 'mTvMic'");
        target.mTvMicTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvMicTip, "field 'mTvMicTip'"), R.id.tvMicTip, "field 'mTvMicTip'");
        view = (View) finder.findRequiredView(source, R.id.ivMic, "field 'mIvMic' and method 'onViewClicked'");
        target.mIvMic = (ImageView) finder.castView(view, R.id.ivMic, "field 'mIvMic'");
        unbinder.micView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }

        });
        target.mTvMicOK = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvMicOK, "field 'mTvMicOK'"), R.id.tvMicOK, "field 'mTvMicOK'");
        target.mTvStorage = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvStorage, "field 'mTvStorage'"), R.id.tvStorage, "field 'mTvStorage'");
        target.mTvStorageTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvStorageTip, "field 'mTvStorageTip'"), R.id.tvStorageTip, "field 'mTvStorageTip'");
        view = (View) finder.findRequiredView(source, R.id.ivStorage, "field 'mIvStorage' and method 'onViewClicked'");
        target.mIvStorage = (ImageView) finder.castView(view, R.id.ivStorage, "field 'mIvStorage'");
        unbinder.storageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }

        });
        target.mTvStorageOK = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvStorageOK, "field 'mTvStorageOK'"), R.id.tvStorageOK, "field 'mTvStorageOK'");
        target.mTvNetComment = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvNetComment, "field 'mTvNetComment'"), R.id.tvNetComment, "field 'mTvNetComment'");
        target.mSvDeviceCheck = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.svDeviceCheck, "field 'mSvDeviceCheck'"), R.id.svDeviceCheck, "field 'mSvDeviceCheck'");
        return unbinder;
    }

    /**
     * Factory hook so a subclass binder can supply its own InnerUnbinder subtype; bind records the
     * clickable views on whatever it returns.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * The four view fields are package-visible so bind can fill them directly after construction.
     */
    protected static class InnerUnbinder<T extends ScreenDeviceTest.ContentView> implements Unbinder {
        View cameraView;
        View micView;
        View storageView;
        View testView;
        /**
         * The bound target, held only until unbind clears it.
         */
        private T view;

        protected InnerUnbinder(T target) {
            this.view = target;
        }

        @Override
        public void unbind() {
            // Detach the click listeners set during binding and release the target
            testView.setOnClickListener(null);
            cameraView.setOnClickListener(null);
            micView.setOnClickListener(null);
            storageView.setOnClickListener(null);
            // Only this reference is dropped; the view fields that bind set on the target itself
            // keep their values.
            view = null;
        }
    }

}
