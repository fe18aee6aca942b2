/*
 * Full-width title bar built from three children of one FrameLayout: a navigation bar on the left,
 * a title in a centred container, and an action bar pinned right. Subclasses supply both bars, the
 * title text size and color, and the background color. The main constructor builds the views and
 * then paints the background. Setters delegate to whichever child owns the data and do nothing
 * while that child is absent. The two listener callbacks are forwarded to the
 * MainActionBarListener when one is set, and onMeasure narrows the title so it stays centred
 * between the side bars.
 */
package com.galvevio.base.component.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Px;

import com.galvevio.base.ui.listener.ActionBarListener;
import com.galvevio.base.ui.listener.MainActionBarListener;
import com.galvevio.base.ui.listener.NavigationBarListener;
import com.galvevio.base.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseMainActionBar<
        B extends BaseActionButton,
        N extends BaseNavigationBar,
        A extends BaseActionBar> extends FrameLayout implements
        ActionBarListener,
        NavigationBarListener {

    // Join points for visibility calls on the bars; not referenced by this class's code.
    private static JoinPoint.StaticPart firstNavigationVisibilityCall = null;
    private static JoinPoint.StaticPart secondNavigationVisibilityCall = null;
    private static JoinPoint.StaticPart actionBarVisibilityCall = null;

    protected N navigationBar;
    protected A actionBar;

    protected FrameLayout titleContainer;
    public TextView titleView;

    /**
     * May be null, in which case both callbacks drop the event; it can be replaced later through
     * setMainActionBarListener.
     */
    protected MainActionBarListener mainListener;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BaseMainActionBar.java", BaseMainActionBar.class);
        firstNavigationVisibilityCall = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "com.galvevio.base.component.actionbar.BaseNavigationBar", "int",
                        "visibility", "", "void"), 117);
        secondNavigationVisibilityCall = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "com.galvevio.base.component.actionbar.BaseNavigationBar", "int",
                        "visibility", "", "void"), 121);
        actionBarVisibilityCall = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "com.galvevio.base.component.actionbar.BaseActionBar", "int",
                        "visibility", "", "void"), 157);
    }

    public BaseMainActionBar(@NonNull Context context) {
        this(context, null);
    }

    public BaseMainActionBar(@NonNull Context context, MainActionBarListener listener) {
        super(context);

        this.mainListener = listener;


        // initViews runs while this constructor is still executing, so subclass overrides of the
        // create and get methods run before the subclass's own field initializers.
        initViews();
        setBackgroundColor(getBackgroundColor());
    }

    // Creates the bar without building its views or setting a listener.
    public BaseMainActionBar(@NonNull Context context, boolean skipInit) {
        // Every child field stays null here, so the setters below become no-ops and onMeasure
        // skips its title sizing.
        super(context);
    }

    @NonNull
    protected abstract N createNavigationBar();

    @NonNull
    protected abstract A createActionBar();

    @ColorInt
    protected abstract int getTextColor();

    @Px
    protected abstract int getTextSize();

    @ColorInt
    protected abstract int getBackgroundColor();

    /**
     * The order of addView sets the drawing order: the title container comes after the navigation
     * bar and before the action bar, so where they overlap the action bar draws on top. Both bars
     * are wrap-width and full-height, and the action bar gets right gravity.
     */
    protected void initViews() {

        titleContainer = createTitleContainer();
        titleView = createTitleView();
        navigationBar = createNavigationBar();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        navigationBar.setLayoutParams(layoutParams);
        actionBar = createActionBar();
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT;
        actionBar.setLayoutParams(layoutParams);

        titleContainer.addView(titleView);

        addView(navigationBar);
        addView(titleContainer);
        addView(actionBar);
    }

    protected TextView createTitleView() {
        TextView textView = new TextView(getContext());
        // Centred inside its container on one line, with overflow cut in the middle so both ends
        // of a long title stay visible. The size is applied as raw pixels to match the @Px
        // contract of getTextSize.
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        textView.setLayoutParams(titleParams);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        textView.setTextColor(getTextColor());
        return textView;
    }

    protected FrameLayout createTitleContainer() {
        FrameLayout frameLayout = new FrameLayout(getContext());
        LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        frameLayout.setLayoutParams(containerParams);
        return frameLayout;
    }

    public void setMainActionBarListener(MainActionBarListener listener) {
        this.mainListener = listener;
    }

    public void setTitleTextColor(@ColorInt int titleTextColor) {
        if (titleView != null) {
            titleView.setTextColor(titleTextColor);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setBackDrawable(Drawable drawable) {
        if (navigationBar != null) {
            navigationBar.setBackDrawable(drawable);
        }
    }

    public void setNavigationTitle(String title) {
        if (navigationBar != null) {
            navigationBar.setNavigation(title);
        }
    }

    public void setActionButtons(List<B> actionButtons) {
        if (actionBar != null) {
            actionBar.setActionButtons(actionButtons);
        }
    }

    public void setActionButton(B actionButton) {
        // Wraps one button in a single-element list, so it replaces any buttons set before.
        List<B> list = new ArrayList<>(1);
        list.add(actionButton);
        setActionButtons(list);
    }

    public void hideBackButton() {
        if (navigationBar != null) {
            navigationBar.hideBackIcon();
        }
    }

    public void showBackButton() {
        if (navigationBar != null) {
            navigationBar.showBackIcon();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures the side bars so their widths are known.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (navigationBar == null || actionBar == null || titleContainer == null) {
            return;
        }
        // Keeps the title centred by reserving the wider side bar's width on both sides.
        int padding = Math.max(navigationBar.getMeasuredWidth(), actionBar.getMeasuredWidth());
        // Example: a screen width of 1080, a navigation bar of 240 and an action bar of 160 give
        // padding 240 and a title width of 1080 - 480 = 600. The width is based on the screen, not
        // on this view's own measure spec.
        titleContainer.getLayoutParams().width = ScreenUtil.getScreenWidth(getContext()) - padding * 2;

        // The second pass re-measures the children with the new title width; without it the title
        // would keep its first-pass size until the next layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onNavigationClick() {
        if (mainListener != null) {
            mainListener.onMainActionBarEvent();
        }
    }

    @Override
    public void onActionBarItemClick(int actionCode, View view) {
        if (mainListener != null) {
            mainListener.onActionButtonClick(actionCode, view);
        }
    }

}
