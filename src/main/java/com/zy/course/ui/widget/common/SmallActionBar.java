/*
 * Builds a title bar from the small_action_bar layout, with a back button, title text and divider,
 * and exposes a setter for each. Every constructor ends in the three-argument one, which inflates
 * the layout and looks up the child views before any setter can run.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.util.SystemBarCompat;
import com.zy.course.R;

@Deprecated
public class SmallActionBar extends FrameLayout {

    public static final String TAG = SmallActionBar.class.getSimpleName();

    /**
     * Kept for inflating the layout and reading the status bar height.
     */
    private final Context context;

    private View contentView;

    private ImageView backButton;

    private TextView titleView;

    private View dividerView;

    public SmallActionBar(@NonNull Context context) {
        this(context, null);
    }

    public SmallActionBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallActionBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        init();
    }

    /**
     * 初始化view
     */
    private void initViews(){
        // Inflating with this as root attaches the layout to this bar, so contentView is this view
        // itself.
        contentView = LayoutInflater.from(context).inflate(R.layout.small_action_bar, this);
        // Top padding of the status bar height keeps the content below the status bar when the bar
        // is drawn under it.
        setPadding(0, SystemBarCompat.getStatusBarHeight(context), 0,0);
        backButton = contentView.findViewById(R.id.iv_back);
        titleView = contentView.findViewById(R.id.nav_title);
        dividerView = contentView.findViewById(R.id.divider);
    }

    private void init(){

    }

    public void setTitle(String title) {
        titleView.setText(title);
    }


    public void setOnBackClick(@Nullable OnClickListener clickListener) {
        backButton.setOnClickListener(clickListener);
    }

    //set back Btn visibility
    public void setBackBtnVisibility(boolean visibility) {
        if(visibility){
            backButton.setVisibility(View.VISIBLE);
        }else {
            // GONE rather than INVISIBLE, so the button gives up its space in the layout.
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * Both icon setters replace the drawable outright, so the last call wins.
     */
    public void setBackIconWhite() {
        backButton.setImageResource(R.drawable.ic_common_action_bar_back_white);
    }

    public void setBackIconDefault() {
        backButton.setImageResource(R.drawable.ic_common_action_bar_back);
    }

    //set divider visibility
    public void setDividerVisibility(boolean visibility) {
        if (visibility) {
            dividerView.setVisibility(VISIBLE);
        } else {
            dividerView.setVisibility(GONE);
        }
    }
}
