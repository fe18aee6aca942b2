/*
 * Debug-menu action that creates the English control panel once, wires its record and my-voice
 * buttons to the manager, and adds it to the manager's secondary layout. Each button click and the
 * addView call first hand an AspectJ join point to a statistics aspect, ActionClickAspect or
 * ActionViewAspect, before the real work runs. The static pointcut fields describe those join
 * points and are set in static initializers, so they exist before any click. The panel is stored
 * in manager.englishControl, which the other debug actions check before touching it.
 */
package com.zy.course.module.live.module.debug;

import android.view.View;
import android.widget.FrameLayout;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.aspect.ActionClickAspect;
import com.galvevio.course.statistic.aspect.ActionViewAspect;
import com.zy.course.module.live.widget.view.LiveEnglishControlLayout;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShowEnglishControlClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    /**
     * Static description of the FrameLayout addView call, shared by all instances and used to
     * build the join point in onClick.
     */
    private static JoinPoint.StaticPart pointcut = null;
    final DebugViewManager manager;
    
    static {
        initPointcut();
    }
    
    ShowEnglishControlClickListener(final DebugViewManager manager) {
        super();
        this.manager = manager;
    }
    
    private static void initPointcut() {
        final Factory factory = new Factory("DebugViewManager.java", ShowEnglishControlClickListener.class);
        // The signature records FrameLayout.addView(View child) returning void, matching the call
        // made at the end of onClick.
        pointcut = factory.makeSJP("method-call", factory.makeMethodSig("1", "addView", "android.widget.FrameLayout", "android.view.View", "child", "", "void"), 576);
    }
    
    @Override
    public void onClick() {
        try {
            // Built only when no panel exists yet, so repeated clicks do not add a second panel;
            // RemoveEnglishControlClickListener clears the field to allow a rebuild.
            if (this.manager.englishControl == null) {
                this.manager.englishControl = new LiveEnglishControlLayout(this.manager.context);
                this.manager.englishControl.recordImage.setOnClickListener(new DebounceClickListener() {
                    private static JoinPoint.StaticPart pointcut = null;
                    
                    static {
                        initPointcut();
                    }
                    
                    private static void initPointcut() {
                        final Factory factory = new Factory("DebugViewManager.java", ShowEnglishControlClickListener.class);
                        pointcut = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDebounceClick", "com.zy.course.module.live.module.debug.ShowEnglishControlClickListener$1", "android.view.View", "v", "", "void"), 566);
                    }
                    
                    @Override
                    protected void onDebounceClick(final View view) {
                        try {
                            // The join point carries this listener as both this and target and the
                            // clicked view as the argument, so the aspect sees the same view it is
                            // passed.
                            final JoinPoint joinPoint = Factory.makeJP(pointcut, this, this, view);
                            ActionClickAspect.aspectOf().onDebounceClickFromViewManager(joinPoint, view);
                            manager.showEvaluating();
                        } catch (Throwable throwable) {
                            // Any throwable, checked or not, leaves unchanged through the generic
                            // rethrow helper, since onDebounceClick declares no exceptions.
                            throw rethrow(throwable);
                        }
                    }
                    
                    // Rethrows any throwable without declaring it
                    private <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
                        throw (T) thrown;
                    }
                });
                // The my-voice button follows the same pattern as the record button but calls
                // manager.showMyVoice after reporting the click.
                this.manager.englishControl.myVoiceImage.setOnClickListener(new DebounceClickListener() {
                    private static JoinPoint.StaticPart pointcut = null;
                    
                    static {
                        initPointcut();
                    }
                    
                    private static void initPointcut() {
                        final Factory factory = new Factory("DebugViewManager.java", ShowEnglishControlClickListener.class);
                        pointcut = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDebounceClick", "com.zy.course.module.live.module.debug.ShowEnglishControlClickListener$2", "android.view.View", "v", "", "void"), 572);
                    }
                    
                    @Override
                    protected void onDebounceClick(final View view) {
                        try {
                            final JoinPoint joinPoint = Factory.makeJP(pointcut, this, this, view);
                            ActionClickAspect.aspectOf().onDebounceClickFromViewManager(joinPoint, view);
                            manager.showMyVoice();
                        } catch (Throwable throwable) {
                            throw rethrow(throwable);
                        }
                    }
                    
                    // Rethrows any throwable without declaring it
                    private <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
                        throw (T) thrown;
                    }
                });
                // Both views are read into locals so the join point and the addView call use
                // exactly the same target and argument.
                final FrameLayout secondaryLayout = this.manager.getSecondaryLayout();
                final LiveEnglishControlLayout englishControl = this.manager.englishControl;
                // The join point names the secondary layout as target and the panel as argument;
                // ActionViewAspect receives it before the view is actually added.
                final JoinPoint joinPoint = Factory.makeJP(ShowEnglishControlClickListener.pointcut, this, secondaryLayout, englishControl);
                ActionViewAspect.aspectOf().onAddViewFromLive(joinPoint, englishControl);
                secondaryLayout.addView(englishControl);
            }
        } catch (Throwable throwable) {
            // Wraps the whole method so any throwable from the aspects or the view setup
            // propagates unchanged without a throws clause.
            throw rethrow(throwable);
        }
    }
    
    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
