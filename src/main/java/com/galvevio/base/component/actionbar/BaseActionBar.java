/*
 * Horizontal strip of action buttons: a vertically centred LinearLayout inside this FrameLayout
 * holds the buttons given to setActionButtons, and this bar is the click listener for every one of
 * them. A click is first reported to the statistics aspect through a join point built from the
 * static part made when the class loads. It is then turned into the button's action id and passed
 * to the ActionBarListener given at construction. Any throwable from that path is rethrown
 * unchanged.
 */
package com.galvevio.base.component.actionbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galvevio.base.ui.listener.ActionBarListener;
import com.galvevio.course.statistic.aspect.ActionClickAspect;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BaseActionBar<T extends BaseActionButton> extends FrameLayout implements View.OnClickListener{

    /**
     * Built once when the class loads and shared by every instance; onClick pairs it with the
     * clicked view to create each join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    protected LinearLayout container;
    protected List<T> actionButtons;
    protected ActionBarListener listener;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BaseActionBar.java", BaseActionBar.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.galvevio.base.component.actionbar.BaseActionBar",
                        "android.view.View", "view", "", "void"), 56);
    }

    public BaseActionBar(Context context, ActionBarListener listener) {
        super(context);

        this.listener = listener;
        initViews();
    }

    private void initViews() {
        Context context = getContext();

        container = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
        container.setLayoutParams(layoutParams);

        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);

        addView(container);
    }

    /**
     * Keeps a reference to the caller's list and replaces all current buttons, so passing null or
     * an empty list simply clears the bar. Buttons are added in list order, left to right, each
     * wrap-width and full-height.
     */
    public void setActionButtons(List<T> actionButtons) {
        this.actionButtons = actionButtons;
        container.removeAllViews();

        if (actionButtons == null || actionButtons.size() == 0) {
            return;
        }

        for (T button : this.actionButtons) {
            button.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            button.setOnClickListener(this);
            container.addView(button);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Reports the click to the statistics aspect before handling it.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            ActionClickAspect.aspectOf().onClickFromView(joinPoint, view);
            // Only BaseActionButton views carry an action id; any other view this listener is
            // attached to is reported to the aspect but not forwarded.
            if (view instanceof BaseActionButton) {
                int actionId = ((BaseActionButton) view).getActionId();

                listener.onActionBarItemClick(actionId, view);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Throws the given throwable as is. Because E is inferred as an unchecked type at the call
     * site, checked exceptions pass through without wrapping or a throws clause. The declared
     * return type lets callers write throw rethrow(...), and the method never actually returns.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

}
