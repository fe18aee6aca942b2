/*
 * Connects the check screen's content view to its layout. bind looks up each required child view
 * by id, casts it to the type of the matching field on the target and stores it. It also wires the
 * five clickable views to the target's single onViewClicked handler. The returned unbinder keeps
 * references to those five views so unbind can detach their listeners and clear every bound field.
 * bind must run before unbind, and unbind can run only once.
 */
package com.galvevio.course.module.main.screen;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

/**
 * The type parameter accepts ContentView or any subclass of it, so one set of bindings serves all
 * of them.
 */
public class ScreenLiveInteractPermissionCheck$ContentView$$ViewBinder<T extends ScreenLiveInteractPermissionCheck.ContentView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created first so each clickable view can be recorded on it as soon as
        // that view is bound. It is returned at the end as the handle for releasing the bindings.
        InnerUnbinder unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails with a message containing the quoted description when the id is
        // absent from source. A layout missing any of these ids therefore makes binding fail at
        // once instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.ivNav, "field 'mIvNav'");
        // castView checks the found view against the field's declared type, so a layout element of
        // another class fails here with a similar message.
        target.mIvNav = finder.castView(view, R.id.ivNav, "field 'mIvNav'");
        view = finder.findRequiredView(source, R.id.ivStep, "field 'mIvStep'");
        target.mIvStep = finder.castView(view, R.id.ivStep, "field 'mIvStep'");
        view = finder.findRequiredView(source, R.id.tvSpeak, "field 'mTvSpeak'");
        target.mTvSpeak = finder.castView(view, R.id.tvSpeak, "field 'mTvSpeak'");
        view = finder.findRequiredView(source, R.id.ivSpeak, "field 'mIvSpeak'");
        target.mIvSpeak = finder.castView(view, R.id.ivSpeak, "field 'mIvSpeak'");
        view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
        // The divider field is declared as a plain View, so it is stored without a cast.
        target.mDivider = view;
        view = finder.findRequiredView(source, R.id.leftBtn, "field 'mLeftBtn' and method 'onViewClicked'");
        target.mLeftBtn = finder.castView(view, R.id.leftBtn, "field 'mLeftBtn'");
        // Kept on the unbinder because unbind nulls the target fields before removing listeners,
        // so it needs its own reference to the view.
        unbinder.leftBtnView = view;
        // DebouncingOnClickListener drops a click that follows another too quickly, so a double
        // tap does not run onViewClicked twice. The shared handler tells the views apart by their
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.RightBtn, "field 'mRightBtn' and method 'onViewClicked'");
        target.mRightBtn = finder.castView(view, R.id.RightBtn, "field 'mRightBtn'");
        unbinder.rightBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.micStatus, "field 'mMicStatus'");
        target.mMicStatus = finder.castView(view, R.id.micStatus, "field 'mMicStatus'");
        view = finder.findRequiredView(source, R.id.micTipIcon, "field 'mMicTipIcon'");
        target.mMicTipIcon = finder.castView(view, R.id.micTipIcon, "field 'mMicTipIcon'");
        view = finder.findRequiredView(source, R.id.micTipText, "field 'mMicTipText'");
        target.mMicTipText = finder.castView(view, R.id.micTipText, "field 'mMicTipText'");
        // The mic settings link also routes to onViewClicked. Together with the two buttons and
        // the two permission rows, that gives five listeners, matching the five views stored on
        // the unbinder.
        view = finder.findRequiredView(source, R.id.micPermissionSetting, "field 'mMicPermissionSetting' and method 'onViewClicked'");
        target.mMicPermissionSetting = finder.castView(view, R.id.micPermissionSetting, "field 'mMicPermissionSetting'");
        unbinder.micPermissionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.micCheck, "field 'mMicCheck'");
        target.mMicCheck = finder.castView(view, R.id.micCheck, "field 'mMicCheck'");
        view = finder.findRequiredView(source, R.id.permissionCheck, "field 'mPermissionCheck'");
        target.mPermissionCheck = finder.castView(view, R.id.permissionCheck, "field 'mPermissionCheck'");
        view = finder.findRequiredView(source, R.id.storageIcon, "field 'mStorageIcon'");
        target.mStorageIcon = finder.castView(view, R.id.storageIcon, "field 'mStorageIcon'");
        view = finder.findRequiredView(source, R.id.storageResult, "field 'mStorageResult'");
        target.mStorageResult = finder.castView(view, R.id.storageResult, "field 'mStorageResult'");
        view = finder.findRequiredView(source, R.id.StoragePermission, "field 'mStoragePermission' and method 'onViewClicked'");
        target.mStoragePermission = finder.castView(view, R.id.StoragePermission, "field 'mStoragePermission'");
        unbinder.storagePermissionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.cameraIcon, "field 'mCameraIcon'");
        target.mCameraIcon = finder.castView(view, R.id.cameraIcon, "field 'mCameraIcon'");
        view = finder.findRequiredView(source, R.id.cameraResult, "field 'mCameraResult'");
        target.mCameraResult = finder.castView(view, R.id.cameraResult, "field 'mCameraResult'");
        view = finder.findRequiredView(source, R.id.cameraPermission, "field 'mCameraPermission' and method 'onViewClicked'");
        target.mCameraPermission = finder.castView(view, R.id.cameraPermission, "field 'mCameraPermission'");
        unbinder.cameraPermissionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.storageText, "field 'mStorageText'");
        target.mStorageText = finder.castView(view, R.id.storageText, "field 'mStorageText'");
        view = finder.findRequiredView(source, R.id.cameraText, "field 'mCameraText'");
        target.mCameraText = finder.castView(view, R.id.cameraText, "field 'mCameraText'");
        view = finder.findRequiredView(source, R.id.ivMicReadyToCheck, "field 'mIvMicReadyToCheck'");
        target.mIvMicReadyToCheck = finder.castView(view, R.id.ivMicReadyToCheck, "field 'mIvMicReadyToCheck'");
        view = finder.findRequiredView(source, R.id.micStatusLayout, "field 'mMicStatusLayout'");
        target.mMicStatusLayout = finder.castView(view, R.id.micStatusLayout, "field 'mMicStatusLayout'");
        return unbinder;
    }

    /**
     * Protected factory, so a subclass binder can supply its own InnerUnbinder that releases more
     * views.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }


    /**
     * Holds the target and the clickable views between bind and unbind. The target reference also
     * serves as the already-unbound flag.
     */
    protected static class InnerUnbinder<T extends ScreenLiveInteractPermissionCheck.ContentView> implements Unbinder {
        private T target;

        View leftBtnView;

        View rightBtnView;

        View micPermissionView;

        View storagePermissionView;

        View cameraPermissionView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // A null target means unbind already ran, so a second call fails here instead of
            // reaching the nulled views below.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.mIvNav = null;
            target.mIvStep = null;
            target.mTvSpeak = null;
            target.mIvSpeak = null;
            target.mDivider = null;
            target.mLeftBtn = null;
            target.mRightBtn = null;
            target.mMicStatus = null;
            target.mMicTipIcon = null;
            target.mMicTipText = null;
            target.mMicPermissionSetting = null;
            target.mMicCheck = null;
            target.mPermissionCheck = null;
            target.mStorageIcon = null;
            target.mStorageResult = null;
            target.mStoragePermission = null;
            target.mCameraIcon = null;
            target.mCameraResult = null;
            target.mCameraPermission = null;
            target.mStorageText = null;
            target.mCameraText = null;
            target.mIvMicReadyToCheck = null;
            target.mMicStatusLayout = null;
            // Listeners are removed through the stored views because the target fields were
            // already nulled above. Removing them also drops each anonymous listener's reference
            // to the target.
            leftBtnView.setOnClickListener(null);
            leftBtnView = null;
            rightBtnView.setOnClickListener(null);
            rightBtnView = null;
            micPermissionView.setOnClickListener(null);
            micPermissionView = null;
            storagePermissionView.setOnClickListener(null);
            storagePermissionView = null;
            cameraPermissionView.setOnClickListener(null);
            cameraPermissionView = null;
            // Cleared last, so the guard at the top rejects any later call.
            target = null;
        }
    }
}
