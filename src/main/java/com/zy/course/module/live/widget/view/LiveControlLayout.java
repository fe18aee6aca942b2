/*
 * Builds a live-room overlay: a danmaku area, an eye-protection shade, and a control area with
 * title bar, function buttons, interaction panel, avoid-error card and game area. showControls and
 * hideControls show and hide the title, function layout and card together, with a 5000 ms
 * auto-hide on a main-looper Handler; controlsShown records which ran last and drives
 * toggleControls. TempRepository's static fields prerogativeEnabled, isPaused (cleared on every
 * hide) and clazzPlanId are shared state. Each visibility change first passes an AspectJ join
 * point and the new visibility to ActionViewAspect; note and rank clicks go through
 * ActionClickAspect.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.aspect.ActionClickAspect;
import com.galvevio.course.statistic.aspect.ActionViewAspect;
import com.zy.course.R;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.video.ui.widget.VideoTitleLayout;
import com.zy.mvvm.utils.ToastUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class LiveControlLayout extends FrameLayout {
    /**
     * Tracks which of showControls and hideControls ran last, not the real visibility;
     * cancelAutoHide leaves it true.
     */
    private boolean controlsShown = false;
    /**
     * Bound to the main looper, so the auto-hide task runs on the UI thread whichever thread
     * posted it.
     */
    private Handler handler;
    /**
     * Non-null only while an auto-hide is pending; it doubles as the flag that stops showControls
     * from posting a second one.
     */
    private Runnable autoHideTask;

    private final View rootView;
    public FrameLayout danmakuArea;
    private View eyeshieldView;
    public RelativeLayout controlArea;
    private FrameLayout interactionArea;
    private LinearLayout functionLayout;

    public ImageView noteButton;
    public ImageView rankButton;

    private ConstraintLayout avoidLayout;
    private ImageView avoidIcon;
    private TextView avoidCoinText;
    private ImageView avoidDescIcon;

    public FrameLayout gameArea;

    public VideoTitleLayout titleLayout;
    public LiveInteractionEntranceLayout interactionEntrance;

    public LiveControlLayout(Context context) {
        super(context);
        // Inflating with this as root attaches the layout and returns this, so rootView is this
        // view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_control, this);
        danmakuArea = rootView.findViewById(R.id.area_danmaku);
        eyeshieldView = rootView.findViewById(R.id.view_eyeshield);
        controlArea = rootView.findViewById(R.id.area_control);
        interactionArea = rootView.findViewById(R.id.area_interaction);
        functionLayout = rootView.findViewById(R.id.layout_function);
        noteButton = rootView.findViewById(R.id.btn_note);
        rankButton = rootView.findViewById(R.id.btn_rank);
        avoidLayout = rootView.findViewById(R.id.layout_avoid);
        avoidIcon = rootView.findViewById(R.id.img_avoid);
        avoidCoinText = rootView.findViewById(R.id.tv_avoid_coin);
        avoidDescIcon = rootView.findViewById(R.id.img_avoid_desc);
        gameArea = rootView.findViewById(R.id.area_game);
        titleLayout = rootView.findViewById(R.id.layout_live_title);

        try {
            // The interaction entrance is created in code and placed inside interactionArea;
            // refreshPlaceholder is the same call hideControls makes, so it starts in the
            // hidden-controls state.
            interactionEntrance = new LiveInteractionEntranceLayout(context);
            interactionEntrance.setTag("layout_live_interaction_entrance");
            interactionArea.addView(interactionEntrance);
            interactionEntrance.refreshPlaceholder();

            // The title starts GONE, matching controlsShown being false, so the first
            // toggleControls shows the controls.
            JoinPoint jp = Factory.makeJP(titleLayoutHideInitPoint, this, titleLayout, Conversions.intObject(GONE));
            ActionViewAspect.aspectOf().onViewShow(jp, GONE);
            titleLayout.setVisibility(GONE);

            // Created last; every method that posts or removes the auto-hide task relies on it.
            handler = new Handler(Looper.getMainLooper());
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 互动面板的位置
    public void setInteractionMargins(int leftMargin, int bottomMargin) {
        // The cast holds only while interactionArea's parent in the layout is a RelativeLayout;
        // any other parent type throws ClassCastException. Setting the params back makes the view
        // lay out again with the new margins, given in pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) interactionArea.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        layoutParams.bottomMargin = bottomMargin;
        interactionArea.setLayoutParams(layoutParams);
    }

    public void setFunctionMargins(int topMargin, int rightMargin) {
        // Same pattern as setInteractionMargins, moving the function buttons from the top and
        // right edges.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) functionLayout.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.rightMargin = rightMargin;
        functionLayout.setLayoutParams(layoutParams);
    }

    public void setAvoidMargin(int rightMargin) {
        // Only the right margin changes; the card's other margins keep their layout values.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avoidLayout.getLayoutParams();
        layoutParams.rightMargin = rightMargin;
        avoidLayout.setLayoutParams(layoutParams);
    }

    public void setGameAreaLayout(int leftMargin, int with, int height) {
        // Fresh params replace the existing ones, so any alignment rules from the layout resource
        // are dropped and only the size and left margin remain; with and height take pixel sizes
        // or the MATCH_PARENT and WRAP_CONTENT constants.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(with, height);
        layoutParams.leftMargin = leftMargin;
        gameArea.setLayoutParams(layoutParams);
    }

    public void showEyeshield() {
        try {
            // The shade is reported and the toast shown on every call, even when the shade is
            // already visible.
            JoinPoint jp = Factory.makeJP(eyeshieldShowPoint, this, eyeshieldView, Conversions.intObject(VISIBLE));
            ActionViewAspect.aspectOf().onViewShow(jp, VISIBLE);
            eyeshieldView.setVisibility(VISIBLE);

            ToastUtil.showToast(getContext(), "已开启护眼模式");
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void hideEyeshield() {
        try {
            // Reports GONE even when the shade is already hidden, unlike the GONE-checked hides in
            // hideControls.
            JoinPoint jp = Factory.makeJP(eyeshieldHidePoint, this, eyeshieldView, Conversions.intObject(GONE));
            ActionViewAspect.aspectOf().onViewShow(jp, GONE);
            eyeshieldView.setVisibility(GONE);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void toggleControls() {
        // Decides by controlsShown alone, so after cancelAutoHide a toggle still hides the
        // controls.
        if (controlsShown) {
            hideControls();
        } else {
            showControls();
        }
    }

    // 5 秒后自动隐藏
    public void showControls() {
        try {
            JoinPoint jp = Factory.makeJP(titleLayoutShowPoint, this, titleLayout, Conversions.intObject(VISIBLE));
            ActionViewAspect.aspectOf().onViewShow(jp, VISIBLE);
            titleLayout.setVisibility(VISIBLE);

            // resetEntrances runs on every show; hideControls moves the entrance back with
            // refreshPlaceholder.
            interactionEntrance.resetEntrances();

            JoinPoint jp2 = Factory.makeJP(functionLayoutShowPoint, this, functionLayout, Conversions.intObject(VISIBLE));
            ActionViewAspect.aspectOf().onViewShow(jp2, VISIBLE);
            functionLayout.setVisibility(VISIBLE);

            // The avoid-error card appears with the controls only while the prerogative is
            // enabled, but hideControls hides it whatever showed it.
            if(TempRepository.prerogativeEnabled) {
                JoinPoint jp3 = Factory.makeJP(avoidLayoutShowInPoint, this, avoidLayout, Conversions.intObject(VISIBLE));
                ActionViewAspect.aspectOf().onViewShow(jp3, VISIBLE);
                avoidLayout.setVisibility(VISIBLE);
            }

            // A pending task is not restarted, so the countdown runs from the first show:
            // showControls at 0 s and again at 3 s still hides at 5 s.
            if (autoHideTask == null) {
                autoHideTask = new Runnable() {
                    @Override
                    public void run() {
                        hideControls();
                    }
                };
                handler.postDelayed(autoHideTask, 5000);
            }

            controlsShown = true;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void hideControls() {
        try {
            // Removing the pending task first stops a queued hide from firing later against a
            // newer show; when the task itself calls this, removal finds nothing and the field is
            // just cleared, so the next showControls can post a fresh one.
            if (autoHideTask != null) {
                handler.removeCallbacks(autoHideTask);
                autoHideTask = null;
            }

            // Each hide is reported only when the view is not already GONE, so repeated hides send
            // no reports, while refreshPlaceholder runs every time.
            if (titleLayout.getVisibility() != GONE) {
                JoinPoint jp = Factory.makeJP(titleLayoutHidePoint, this, titleLayout, Conversions.intObject(GONE));
                ActionViewAspect.aspectOf().onViewShow(jp, GONE);
                titleLayout.setVisibility(GONE);
            }

            interactionEntrance.refreshPlaceholder();

            if (functionLayout.getVisibility() != GONE) {
                JoinPoint jp = Factory.makeJP(functionLayoutHidePoint, this, functionLayout, Conversions.intObject(GONE));
                ActionViewAspect.aspectOf().onViewShow(jp, GONE);
                functionLayout.setVisibility(GONE);
            }

            if (avoidLayout.getVisibility() != GONE) {
                JoinPoint jp = Factory.makeJP(avoidLayoutHidePoint, this, avoidLayout, Conversions.intObject(GONE));
                ActionViewAspect.aspectOf().onViewShow(jp, GONE);
                avoidLayout.setVisibility(GONE);
            }

            // Every hide, whether by toggle or by timer, clears isPaused, so a later
            // showAvoidErrorCard takes the branch without the description icon until something
            // sets it again.
            TempRepository.isPaused = false;
            controlsShown = false;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void cancelAutoHide() {
        // Stops the countdown without hiding anything; controlsShown stays true, and the next
        // showControls posts a new 5000 ms task because the field is null.
        if (autoHideTask != null) {
            handler.removeCallbacks(autoHideTask);
            autoHideTask = null;
        }
    }

    public void setOnClickNoteListener(OnClickListener onClickListener) {
        // Each call replaces the button's listener. onClickListener must be non-null, as it is
        // called on each click that reaches onDebounceClick, after the click aspect has received
        // the join point.
        noteButton.setOnClickListener(new DebounceClickListener() {
            // Built once per listener instance with getClass(), so the join point names this
            // anonymous class; "4" in the signature is the protected modifier, matching
            // onDebounceClick.
            private final JoinPoint.StaticPart clickPoint = initClickPoint();

            // join point of onDebounceClick, bound to this listener class
            private JoinPoint.StaticPart initClickPoint() {
                Factory factory = new Factory("LiveControlLayout.java", getClass());
                return factory.makeSJP("method-execution",
                        factory.makeMethodSig("4", "onDebounceClick", "com.zy.course.module.live.widget.view.LiveControlLayout$2",
                        "android.view.View", "v", "", "void"), 207);
            }

            @Override
            protected void onDebounceClick(View view) {
                try {
                    // this here is the listener, not the layout, so it is passed to the aspect as
                    // both caller and target.
                    JoinPoint jp = Factory.makeJP(clickPoint, this, this, view);
                    ActionClickAspect.aspectOf().onDebounceClickFromView(jp, view);
                    onClickListener.onClick(view);
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }
        });
    }

    public void setOnClickRankListener(OnClickListener onClickListener) {
        // Same wiring as setOnClickNoteListener, plus a statistics event recorded before the
        // caller's listener runs.
        rankButton.setOnClickListener(new DebounceClickListener() {
            private final JoinPoint.StaticPart clickPoint = initClickPoint();

            // join point of onDebounceClick, bound to this listener class
            private JoinPoint.StaticPart initClickPoint() {
                Factory factory = new Factory("LiveControlLayout.java", getClass());
                return factory.makeSJP("method-execution",
                        factory.makeMethodSig("4", "onDebounceClick", "com.zy.course.module.live.widget.view.LiveControlLayout$3",
                        "android.view.View", "v", "", "void"), 219);
            }

            @Override
            protected void onDebounceClick(View view) {
                try {
                    JoinPoint jp = Factory.makeJP(clickPoint, this, this, view);
                    ActionClickAspect.aspectOf().onDebounceClickFromView(jp, view);
                    // The click event is recorded before the caller's listener runs, with
                    // clazzPlanId put under "k3".
                    SszStatisticsManager.Click().setEventClass("liveroom").setEventName("live_rank").put("k3", "clazz_plan_id", TempRepository.clazzPlanId).record();
                    onClickListener.onClick(view);
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }
        });
    }

    public void showAvoidErrorCard(int coin) {
        try {
            // 显示错误卡卡牌
            JoinPoint jp = Factory.makeJP(avoidLayoutShowPoint, this, avoidLayout, Conversions.intObject(VISIBLE));
            ActionViewAspect.aspectOf().onViewShow(jp, VISIBLE);
            avoidLayout.setVisibility(VISIBLE);

            JoinPoint jp2 = Factory.makeJP(avoidIconShowPoint, this, avoidIcon, Conversions.intObject(VISIBLE));
            ActionViewAspect.aspectOf().onViewShow(jp2, VISIBLE);
            avoidIcon.setVisibility(VISIBLE);

            JoinPoint jp3 = Factory.makeJP(avoidCoinShowPoint, this, avoidCoinText, Conversions.intObject(VISIBLE));
            ActionViewAspect.aspectOf().onViewShow(jp3, VISIBLE);
            avoidCoinText.setVisibility(VISIBLE);

            // String.format fills the coin count into the label, so a coin of 20 gives "(-20金币)";
            // a negative coin gives two minus signs, as in "(--5金币)".
            avoidCoinText.setText(String.format("(-%d金币)", coin));

            // isPaused is cleared by every hideControls, so this branch runs only when something
            // set it after the last hide.
            if(TempRepository.isPaused) {
                JoinPoint jp4 = Factory.makeJP(avoidDescShowPoint, this, avoidDescIcon, Conversions.intObject(VISIBLE));
                ActionViewAspect.aspectOf().onViewShow(jp4, VISIBLE);
                avoidDescIcon.setVisibility(VISIBLE);

                // 10秒后隐藏
                new Handler().postDelayed(new Runnable() {
                    // Built per runnable instance with getClass(), so the join point names this
                    // anonymous runnable class.
                    private final JoinPoint.StaticPart runJoinPoint = initRunJoinPoint();

                    // join point of the delayed setVisibility call, bound to this runnable class
                    private JoinPoint.StaticPart initRunJoinPoint() {
                        Factory factory = new Factory("LiveControlLayout.java", getClass());
                        return factory.makeSJP("method-call",
                                factory.makeMethodSig("1", "setVisibility", "android.widget.ImageView", "int", "visibility", "",
                                "void"), 243);
                    }

                    @Override
                    public void run() {
                        try {
                            // this is the runnable and avoidDescIcon the target; the report goes
                            // out when the delay ends, not when it was scheduled.
                            JoinPoint jp5 = Factory.makeJP(runJoinPoint, this, avoidDescIcon, Conversions.intObject(GONE));
                            ActionViewAspect.aspectOf().onViewShow(jp5, GONE);
                            avoidDescIcon.setVisibility(GONE);
                        } catch (Throwable throwable) {
                            throw rethrow(throwable);
                        }
                    }
                }, 10000);
            } else {
                // Without isPaused the description icon is hidden and reported even when it is
                // already GONE.
                JoinPoint jp4 = Factory.makeJP(avoidDescHidePoint, this, avoidDescIcon, Conversions.intObject(GONE));
                ActionViewAspect.aspectOf().onViewShow(jp4, GONE);
                avoidDescIcon.setVisibility(GONE);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void hideAvoidErrorCard() {
        try {
            // 隐藏错误卡卡牌
            if(avoidDescIcon.getVisibility() != GONE) {
                JoinPoint jp4 = Factory.makeJP(avoidDescHideAgainPoint, this, avoidDescIcon, Conversions.intObject(GONE));
                ActionViewAspect.aspectOf().onViewShow(jp4, GONE);
                avoidDescIcon.setVisibility(GONE);
            }

            if(avoidLayout.getVisibility() != GONE) {
                JoinPoint jp = Factory.makeJP(avoidLayoutHideAgainPoint, this, avoidLayout, Conversions.intObject(GONE));
                ActionViewAspect.aspectOf().onViewShow(jp, GONE);
                avoidLayout.setVisibility(GONE);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void setOnClickAvoidErrorCardListener(OnClickListener onClickListener) {
        // Set directly, unlike the note and rank buttons, so no click join point or statistics
        // event is produced for the card icon.
        avoidIcon.setOnClickListener(onClickListener);
    }

    //region AOP
    static {
        // Works although it sits above the field declarations, because those fields have no
        // initializers; adding one, such as = null, would run after this call and erase what it
        // set.
        initJoinPoints();
    }

    /**
     * One static part per setVisibility call site, each describing the declared receiver type of
     * that call, so the aspect can tell the reports apart.
     */
    private static JoinPoint.StaticPart titleLayoutHideInitPoint;// constructor
    private static JoinPoint.StaticPart eyeshieldShowPoint;// showEyeshield
    private static JoinPoint.StaticPart eyeshieldHidePoint;// hideEyeshield
    private static JoinPoint.StaticPart titleLayoutShowPoint; // showControls
    private static JoinPoint.StaticPart functionLayoutShowPoint;// showControls
    private static JoinPoint.StaticPart avoidLayoutShowInPoint;// showControls
    private static JoinPoint.StaticPart titleLayoutHidePoint; // hideControls
    private static JoinPoint.StaticPart functionLayoutHidePoint;// hideControls
    private static JoinPoint.StaticPart avoidLayoutHidePoint;// hideControls
    private static JoinPoint.StaticPart avoidLayoutShowPoint;// showAvoidErrorCard
    private static JoinPoint.StaticPart avoidIconShowPoint;// showAvoidErrorCard
    private static JoinPoint.StaticPart avoidCoinShowPoint;// showAvoidErrorCard
    private static JoinPoint.StaticPart avoidDescShowPoint;// showAvoidErrorCard
    private static JoinPoint.StaticPart avoidDescHidePoint;// showAvoidErrorCard
    private static JoinPoint.StaticPart avoidDescHideAgainPoint;// hideAvoidErrorCard
    private static JoinPoint.StaticPart avoidLayoutHideAgainPoint;// hideAvoidErrorCard

    private static void initJoinPoints() {
        // The order of assignments here does not matter: each static part is independent, and all
        // are set during class initialisation, before any constructor can run.
        Factory factory = new Factory("LiveControlLayout.java", LiveControlLayout.class);
        titleLayoutHideInitPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "com.zy.course.module.video.ui.widget.VideoTitleLayout", "int", "visibility", "", "void"), 75);

        eyeshieldShowPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.view.View", "int", "visibility", "", "void"), 128);

        avoidIconShowPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 235);

        avoidCoinShowPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 236);

        avoidDescShowPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 239);

        avoidDescHidePoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 247);

        avoidDescHideAgainPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 256);

        avoidLayoutHideAgainPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "androidx.constraintlayout.widget.ConstraintLayout", "int", "visibility", "", "void"), 260);

        eyeshieldHidePoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.view.View", "int", "visibility", "", "void"), 136);

        titleLayoutShowPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "com.zy.course.module.video.ui.widget.VideoTitleLayout", "int", "visibility", "", "void"), 151);

        functionLayoutShowPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.widget.LinearLayout", "int", "visibility", "", "void"), 153);

        avoidLayoutShowInPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "androidx.constraintlayout.widget.ConstraintLayout", "int", "visibility", "", "void"), 156);

        titleLayoutHidePoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "com.zy.course.module.video.ui.widget.VideoTitleLayout", "int", "visibility", "", "void"), 177);

        functionLayoutHidePoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.widget.LinearLayout", "int", "visibility", "", "void"), 182);

        avoidLayoutHidePoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "androidx.constraintlayout.widget.ConstraintLayout", "int", "visibility", "", "void"), 186);

        avoidLayoutShowPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "androidx.constraintlayout.widget.ConstraintLayout", "int", "visibility", "", "void"), 234);

    }

    // rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Returning RuntimeException lets callers write throw rethrow(t), so the catch block ends
        // for the compiler; the unchecked cast lets the original throwable propagate unwrapped.
        throw (T) thrown;
    }
    //endregion
}
