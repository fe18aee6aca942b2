/*
 * Large title bar that inflates big_action_bar into this FrameLayout. It pushes the title row
 * below the status bar and by default wires the back button to the host activity's onBackPressed
 * through a debounced click listener. The public setters then change the title and description
 * text, the background, the right icon and the back button's visibility and click handler.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.base.FragmentContainerActivity;

public class BigActionBar extends FrameLayout
{
    public final static String TAG = BigActionBar.class.getSimpleName();
    private View rootView;
    private View containerView;
    private View backButton;
    private TextView titleText;
    private TextView descText;
    private ImageView rightIcon;

    /**
     * Kept for inflation, the status bar height lookup and the default back handler, which casts
     * it to the activity type.
     */
    private final Context context;

    public BigActionBar (@NonNull Context context)
    {
        // Both shorter constructors chain into the three-argument one, so initViews runs exactly
        // once per instance.
        this(context, null);
    }

    public BigActionBar (@NonNull Context context,
                         @Nullable
                         AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BigActionBar (@NonNull Context context,
                         @Nullable
                         AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        setupListeners();
    }

    private void initViews ()
    {
        // With this passed as root, the layout is attached to this view and the call returns this,
        // so the lookups below search the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.big_action_bar, this);
        RelativeLayout title = rootView.findViewById(R.id.title);
        // The cast assumes the title row's parent in big_action_bar is a ConstraintLayout; any
        // other parent throws ClassCastException here.
        ConstraintLayout.LayoutParams params = ((ConstraintLayout.LayoutParams) title.getLayoutParams());
        // keep the title below the status bar
        params.setMargins(0, SystemBarCompat.getStatusBarHeight(context), 0, 0);
        title.setLayoutParams(params);

        containerView = rootView.findViewById(R.id.container);
        backButton = rootView.findViewById(R.id.iv_back);
        titleText = rootView.findViewById(R.id.nav_title);
        descText = rootView.findViewById(R.id.nav_desc);
        rightIcon = rootView.findViewById(R.id.iv_right);
        // A view holds one click listener, so a later setOnBackClick call replaces this default.
        setOnBackClick(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick (View v)
            {
                // The host context must be a FragmentContainerActivity; otherwise the
                // ClassCastException is caught and reported, and the tap does nothing.
                try
                {
                    ((FragmentContainerActivity) context).onBackPressed();
                }
                catch (Exception e)
                {
                    ExceptionUtil.report(e);
                }
            }
        });
    }

    private void setupListeners ()
    {
    }

    public void setTitleAndDesc (String title, String desc)
    {
        titleText.setText(title);
        descText.setText(desc);
    }

    public void setTitleBackground (int rid)
    {
        containerView.setBackgroundResource(rid);
    }

    public void setIcon (int rid)
    {
        rightIcon.setImageResource(rid);
    }

    /**
     * Passing null clears the listener, including the default back handling.
     */
    public void setOnBackClick (@Nullable
                                OnClickListener listener)
    {
        backButton.setOnClickListener(listener);
    }

    public void setBackBtnVisibility (boolean isVisible)
    {
        if (isVisible)
        {
            backButton.setVisibility(VISIBLE);
        }
        else
        {
            // GONE, so the title row no longer reserves the button's space.
            backButton.setVisibility(GONE);
        }
    }
}
