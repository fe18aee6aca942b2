/*
 * Clickable left-hand navigation area: a horizontal row holding a back icon followed by an
 * optional text label, with a pressed-state overlay as background. The constructor builds the
 * views, then the background, then a click listener covering the whole bar. That listener reports
 * to the statistics aspect and then calls the NavigationBarListener if one is set. Subclasses
 * provide the back icon's drawable, size and margin. hideBackIcon and showBackIcon report each
 * visibility change to the view aspect before applying it, and both rethrow any throwable
 * unchanged.
 */
package com.galvevio.base.component.actionbar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.ui.listener.NavigationBarListener;
import com.galvevio.course.statistic.aspect.ActionClickAspect;
import com.galvevio.course.statistic.aspect.ActionViewAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseNavigationBar extends FrameLayout {

    /**
     * Both are shared by all instances and built when the class loads; each is paired with the
     * icon and the visibility value to create a join point.
     */
    private static JoinPoint.StaticPart hideBackIconStaticPart = null;
    private static JoinPoint.StaticPart showBackIconStaticPart = null;

    protected LinearLayout container;
    protected ImageView backIcon;
    protected TextView titleView;
    protected NavigationBarListener listener;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BaseNavigationBar.java", BaseNavigationBar.class);
        hideBackIconStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 112);
        showBackIconStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 118);
    }

    public BaseNavigationBar(@NonNull Context context, NavigationBarListener listener) {
        super(context);

        this.listener = listener;

        // initViews calls the abstract getters from within this constructor, so subclass overrides
        // run before the subclass's own fields are initialized.
        initViews();
        initBackground();
        initClickListener();
    }

    protected void initViews() {

        container = createContainer();
        backIcon = createBackIcon();

        titleView = createTitleView();
        // Guards against a subclass returning null from createContainer or createTitleView.
        // Without a container nothing is attached, yet backIcon and titleView are still kept, so
        // the setters below act on detached views.
        if (container != null) {

            // The back icon is added first so it sits left of the label.
            container.addView(backIcon);

            if (titleView != null) {
                container.addView(titleView);
            }

            addView(container);
        }

    }

    @NonNull
    protected LinearLayout createContainer() {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        return container;
    }

    @NonNull
    private ImageView createBackIcon() {
        ImageView iconView = new ImageView(getContext());
        int size = getBackSize();
        int marginDp = getBackMargin();
        // The icon is square, with getBackSize used for both sides and getBackMargin applied to
        // all four margins, both as pixels.
        LinearLayout.LayoutParams backLayoutParams = new LinearLayout.LayoutParams(size, size);
        backLayoutParams.setMargins(marginDp, marginDp, marginDp, marginDp);
        iconView.setLayoutParams(backLayoutParams);
        iconView.setImageDrawable(getBackDrawable());
        return iconView;
    }

    @NonNull
    protected abstract Drawable getBackDrawable();

    protected abstract int getBackMargin();

    protected abstract int getBackSize();

    @NonNull
    protected TextView createTitleView() {
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The right margin is 10 raw pixels, while the left padding is 15dp converted to pixels.
        // The text is opaque white at 14sp, the unit setTextSize(float) uses.
        titleParams.rightMargin = 10;
        textView.setPadding(ResourcesManager.getInstance().dpToPx(15.0F), 0, 0, 0);
        textView.setLayoutParams(titleParams);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(14.0F);
        return textView;
    }


    /**
     * Only the pressed state has a drawable, a translucent black overlay; in every other state
     * nothing matches, so the bar shows no background.
     */
    protected void initBackground() {
        StateListDrawable bg = new StateListDrawable();

        ColorDrawable pressed_drawable = new ColorDrawable(0x50000000);
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed_drawable);

        setBackgroundDrawable(bg);
    }

    protected void initClickListener() {
        // The listener is on the whole bar, so a tap on the label or on empty space counts as a
        // navigation click, not only a tap on the icon.
        setOnClickListener(new OnClickListener() {
            // Built per listener instance in the initializer below, unlike the class-wide static
            // parts.
            private final JoinPoint.StaticPart onClickStaticPart;

            {
                Factory factory = new Factory("BaseNavigationBar.java", getClass());
                onClickStaticPart = factory.makeSJP("method-execution",
                        factory.makeMethodSig("1", "onClick", "com.galvevio.base.component.actionbar.BaseNavigationBar$1",
                                "android.view.View", "v", "", "void"), 97);
            }

            @Override
            public void onClick(View v) {
                try {
                    // Reports the click to the statistics aspect before handling it.
                    JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
                    ActionClickAspect.aspectOf().onClickFromView(joinPoint, v);
                    // With no listener the click is still reported to the aspect but goes nowhere
                    // else.
                    if (listener != null) {
                        listener.onNavigationClick();
                    }
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }
        });
    }

    public void setNavigation(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void hideBackIcon() {
        try {
            if (backIcon != null) {
                ImageView icon = backIcon;
                // Reports the visibility change to the statistics aspect before applying it.
                JoinPoint joinPoint = Factory.makeJP(hideBackIconStaticPart, this, icon, Conversions.intObject(GONE));
                // The aspect sees the GONE value before the icon changes, so a throw from it
                // leaves the icon as it was.
                ActionViewAspect.aspectOf().onViewShow(joinPoint, GONE);
                icon.setVisibility(GONE);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void showBackIcon() {
        try {
            if (backIcon != null) {
                ImageView icon = backIcon;
                // Reports the visibility change to the statistics aspect before applying it.
                JoinPoint joinPoint = Factory.makeJP(showBackIconStaticPart, this, icon, Conversions.intObject(VISIBLE));
                // Mirrors hideBackIcon with VISIBLE; if backIcon is null, neither the aspect nor
                // the view is touched.
                ActionViewAspect.aspectOf().onViewShow(joinPoint, VISIBLE);
                icon.setVisibility(VISIBLE);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void setBackDrawable(Drawable backDrawable) {
        if (backIcon != null) {
            backIcon.setImageDrawable(backDrawable);
        }
    }

    /**
     * The unchecked cast to E lets any throwable, checked or not, leave the click handler and the
     * icon methods without being wrapped.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
