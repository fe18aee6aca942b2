/*
 * Shows a two-choice role picker with a confirm button, and tells a listener which role was
 * chosen. Tapping either choice marks it selected, unmarks the other, records role 0 or 1 in
 * selectedRole and switches the confirm button to its enabled image. Every tap is first reported
 * to the statistics click aspect, using a join point built from a static part that the static
 * initializer prepares once. The confirm button gets its click handler only when
 * setOnClickConfirmListener is called, and that handler reads selectedRole at the moment of the
 * tap.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.aspect.ActionClickAspect;
import com.zy.course.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class LiveConversationRoleLayout extends ConstraintLayout
{
    public interface OnClickConfirmListener
    {
        void onConfirmClick(View v, int role);
    }

    /**
     * One static part per button, each describing that button listener's onDebounceClick; every
     * click reuses it to build a fresh join point.
     */
    private static final JoinPoint.StaticPart pineappleClickPointcut;
    private static final JoinPoint.StaticPart pearClickPointcut;
    private static final JoinPoint.StaticPart confirmClickPointcut;

    private FrameLayout pineappleButton;
    private FrameLayout pearButton;
    private ImageView   confirmButton;
    /**
     * Role passed to the confirm listener: 0 for the pineapple button, 1 for the pear button; it
     * is 0 before any choice is tapped.
     */
    private int         selectedRole = 0;

    //region Pointcut: 观测按钮点击
    static
    {
        Factory pineappleFactory = new Factory("LiveConversationRoleLayout.java", LiveConversationRoleLayout.class);
        // Each signature names the anonymous listener class, in the order the listeners appear in
        // this class: pineapple, pear, then confirm.
        pineappleClickPointcut = pineappleFactory.makeSJP("method-execution", pineappleFactory.makeMethodSig("4", "onDebounceClick", "com.zy.course.module.live.widget.view.LiveConversationRoleLayout$1", "android.view.View", "v", "", "void"), 43);
        Factory pearFactory = new Factory("LiveConversationRoleLayout.java", LiveConversationRoleLayout.class);
        pearClickPointcut = pearFactory.makeSJP("method-execution", pearFactory.makeMethodSig("4", "onDebounceClick", "com.zy.course.module.live.widget.view.LiveConversationRoleLayout$2", "android.view.View", "v", "", "void"), 53);
        Factory confirmFactory = new Factory("LiveConversationRoleLayout.java", LiveConversationRoleLayout.class);
        confirmClickPointcut = confirmFactory.makeSJP("method-execution", confirmFactory.makeMethodSig("4", "onDebounceClick", "com.zy.course.module.live.widget.view.LiveConversationRoleLayout$3", "android.view.View", "v", "", "void"), 72);
    }
    //endregion

    public LiveConversationRoleLayout(Context context)
    {
        super(context);
        setTag("layout_role");
        // Inflating with this view as root attaches the layout's children to it, so the lookups
        // below find the buttons through the returned view.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_conversation_role, this);
        pineappleButton = (FrameLayout) contentView.findViewById(R.id.btn_role_pineapple);
        pearButton = (FrameLayout) contentView.findViewById(R.id.btn_role_pear);
        confirmButton = (ImageView) contentView.findViewById(R.id.btn_confirm);

        pineappleButton.setOnClickListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                // The click is reported before the selection changes, so the aspect sees each tap
                // even if the rest of the handler fails.
                JoinPoint joinPoint = Factory.makeJP(pineappleClickPointcut, this, this, v);
                reportClick(joinPoint, v);
                // Selecting one choice always clears the other, so at most one button shows as
                // selected.
                selectedRole = 0;
                pineappleButton.setSelected(true);
                pearButton.setSelected(false);
                setConfirmButtonClickable(true);
            }
        });

        pearButton.setOnClickListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                JoinPoint joinPoint = Factory.makeJP(pearClickPointcut, this, this, v);
                // Same steps as the pineapple handler, with role 1 and the selection marks
                // reversed.
                reportClick(joinPoint, v);
                selectedRole = 1;
                pearButton.setSelected(true);
                pineappleButton.setSelected(false);
                setConfirmButtonClickable(true);
            }
        });

        setBackground(getResources().getDrawable(R.drawable.bg_live_conversation_role));
    }

    /**
     * Reports a click to the statistics aspect. The aspect declares Throwable; anything it throws
     * is passed on unchanged without a throws clause.
     */
    private static void reportClick(JoinPoint joinPoint, View v)
    {
        try
        {
            ActionClickAspect.aspectOf().onDebounceClickFromView(joinPoint, v);
        }
        catch (Throwable throwable)
        {
            // The type argument makes the call look like it throws an unchecked exception, so no
            // throws clause is needed; sneakyThrow always throws, so this outer throw is never
            // reached.
            throw LiveConversationRoleLayout.<RuntimeException>sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E sneakyThrow(Throwable throwable) throws E
    {
        // The cast is unchecked and erased at run time, so the throwable leaves unchanged,
        // whatever its real type.
        throw (E) throwable;
    }

    private void setConfirmButtonClickable(boolean b)
    {
        // The full-colour image marks the button as usable and the gray one as not;
        // setClickable(false) also stops it from taking taps.
        confirmButton.setImageResource(b ? R.drawable.ic_live_conversation_role_button : R.drawable.ic_live_conversation_role_button_gray);
        confirmButton.setClickable(b);
    }

    /**
     * Each call replaces the confirm handler; until the first call, tapping confirm runs no
     * handler here.
     */
    public void setOnClickConfirmListener(OnClickConfirmListener listener)
    {
        confirmButton.setOnClickListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                JoinPoint joinPoint = Factory.makeJP(confirmClickPointcut, this, this, v);
                reportClick(joinPoint, v);
                // Sends the role as it stands at tap time, which is 0 if neither choice was
                // tapped.
                listener.onConfirmClick(v, selectedRole);
            }
        });
    }
}
