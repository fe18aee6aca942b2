/*
 * Copies each child view of the inflated layout into the matching field of an
 * AssistantSeedCollectionView and hooks the clickable ones to its onViewClicked. It is reached
 * through ButterKnife.bind(this) in the view's initView, where the view itself is both target and
 * source. Each binding looks the id up with findRequiredView, which throws an exception naming the
 * field when the id is absent. It then uses castView to cast the result to the field's declared
 * type. Views that get a listener are also kept on the returned InnerUnbinder.
 */
package com.galvevio.course.module.main.screen.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

/**
 * The type parameter lets a subclass of the view reuse these bindings, with createUnbinder as the
 * hook for a subclass-specific unbinder.
 */
public class AssistantSeedCollectionView$$ViewBinder<T extends AssistantSeedCollectionView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created first so that each click view can be stored on it as soon as it
        // is found.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // This local is reused for every lookup. The assignment inside each castView call leaves
        // it pointing at the view just found, and the listener code that follows a button relies
        // on that.
        View view;
        target.mAssistantSeedBg1 =
                finder.castView(
                        view = (View) finder.findRequiredView(source, R.id.assistantSeedBg1, "field 'mAssistantSeedBg1'"),
                        R.id.assistantSeedBg1,
                        "field 'mAssistantSeedBg1'");
        target.mAssistantSeedBtn1 =
                finder.castView(
                        view = (View) finder.findRequiredView(source, R.id.assistantSeedBtn1, "field 'mAssistantSeedBtn1' and method 'onViewClicked'"),
                        R.id.assistantSeedBtn1,
                        "field 'mAssistantSeedBtn1'");
        // This must come right after the assignment above, because only here does view hold the
        // first button and not the background found before it.
        unbinder.btn1View = view;
        // This wraps the target's single onViewClicked, which tells buttons apart by id. After a
        // click, the debouncing base class drops further clicks until the main thread has run the
        // re-enable it posts, so a quick double tap is delivered once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        // target is captured from bind's parameter and is held for as long as this
                        // listener lives.
                        target.onViewClicked(view);
                    }
                });
        target.mAssistantSeedContent1 =
                finder.castView(
                        view = (View) finder.findRequiredView(source, R.id.assistantSeedContent1, "field 'mAssistantSeedContent1'"),
                        R.id.assistantSeedContent1,
                        "field 'mAssistantSeedContent1'");
        target.mAssistantSeedBg2 =
                finder.castView(
                        view = (View) finder.findRequiredView(source, R.id.assistantSeedBg2, "field 'mAssistantSeedBg2'"),
                        R.id.assistantSeedBg2,
                        "field 'mAssistantSeedBg2'");
        target.mAssistantSeedBtn2 =
                finder.castView(
                        view = (View) finder.findRequiredView(source, R.id.assistantSeedBtn2, "field 'mAssistantSeedBtn2' and method 'onViewClicked'"),
                        R.id.assistantSeedBtn2,
                        "field 'mAssistantSeedBtn2'");
        unbinder.btn2View = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onViewClicked(view);
                    }
                });
        target.mAssistantSeedContent2 =
                finder.castView(
                        view = (View) finder.findRequiredView(source, R.id.assistantSeedContent2, "field 'mAssistantSeedContent2'"),
                        R.id.assistantSeedContent2,
                        "field 'mAssistantSeedContent2'");
        target.mAssistantSeedBg3 =
                finder.castView(
                        view = (View) finder.findRequiredView(source, R.id.assistantSeedBg3, "field 'mAssistantSeedBg3'"),
                        R.id.assistantSeedBg3,
                        "field 'mAssistantSeedBg3'");
        // Unlike the first two buttons, this one gets no listener and its description names no
        // method, so taps on it reach no handler. The third step is left through the collect or
        // close buttons.
        target.mAssistantSeedBtn3 =
                finder.castView(
                        view = (View) finder.findRequiredView(source, R.id.assistantSeedBtn3, "field 'mAssistantSeedBtn3'"),
                        R.id.assistantSeedBtn3,
                        "field 'mAssistantSeedBtn3'");
        target.mAssistantSeedContent3 =
                finder.castView(
                        view = (View) finder.findRequiredView(source, R.id.assistantSeedContent3, "field 'mAssistantSeedContent3'"),
                        R.id.assistantSeedContent3,
                        "field 'mAssistantSeedContent3'");
        target.mProgress =
                finder.castView(
                        view = (View) finder.findRequiredView(source, R.id.progress, "field 'mProgress'"),
                        R.id.progress,
                        "field 'mProgress'");
        target.mText =
                finder.castView(
                        view = (View) finder.findRequiredView(source, R.id.text, "field 'mText'"),
                        R.id.text,
                        "field 'mText'");
        target.mCollectSeed =
                finder.castView(
                        view = (View) finder.findRequiredView(source, R.id.collectSeed, "field 'mCollectSeed' and method 'onViewClicked'"),
                        R.id.collectSeed,
                        "field 'mCollectSeed'");
        // The collect, receive and close buttons follow the same pattern as the step buttons: each
        // is stored on the unbinder, then given a listener that forwards to onViewClicked.
        unbinder.collectSeedView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onViewClicked(view);
                    }
                });
        target.mReceiveRobot =
                finder.castView(
                        view = (View) finder.findRequiredView(source, R.id.receiveRobot, "field 'mReceiveRobot' and method 'onViewClicked'"),
                        R.id.receiveRobot,
                        "field 'mReceiveRobot'");
        unbinder.receiveRobotView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onViewClicked(view);
                    }
                });
        target.mClose =
                finder.castView(
                        view = (View) finder.findRequiredView(source, R.id.close, "field 'mClose' and method 'onViewClicked'"),
                        R.id.close,
                        "field 'mClose'");
        unbinder.closeView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onViewClicked(view);
                    }
                });
        target.mCollectedSeed =
                finder.castView(
                        view = (View) finder.findRequiredView(source, R.id.collectedSeed, "field 'mCollectedSeed'"),
                        R.id.collectedSeed,
                        "field 'mCollectedSeed'");
        target.mAvatar =
                finder.castView(
                        view = (View) finder.findRequiredView(source, R.id.avatar, "field 'mAvatar'"),
                        R.id.avatar,
                        "field 'mAvatar'");
        target.mName =
                finder.castView(
                        view = (View) finder.findRequiredView(source, R.id.name, "field 'mName'"),
                        R.id.name,
                        "field 'mName'");
        target.mShareText =
                finder.castView(
                        view = (View) finder.findRequiredView(source, R.id.shareText, "field 'mShareText'"),
                        R.id.shareText,
                        "field 'mShareText'");
        // The share card and its children are bound like the rest, though they are only used when
        // a share image is captured.
        target.mShare =
                finder.castView(
                        view = (View) finder.findRequiredView(source, R.id.share, "field 'mShare'"),
                        R.id.share,
                        "field 'mShare'");

        // The caller owns this unbinder; it is the only handle for ending the binding.
        return unbinder;
    }

    /**
     * This method can be overridden, so a subclass binder can return its own InnerUnbinder
     * subtype.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the bound target and the views that received click listeners.
     */
    protected static class InnerUnbinder<T extends AssistantSeedCollectionView> implements Unbinder {
        private T target;

        View btn1View;

        View btn2View;

        View collectSeedView;

        View receiveRobotView;

        View closeView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind throws, so each unbinder may be unbound at most once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            // Dropping the target is what marks the unbinder as used. The fields on the view keep
            // the views assigned in bind.
            target = null;
        }
    }
}
