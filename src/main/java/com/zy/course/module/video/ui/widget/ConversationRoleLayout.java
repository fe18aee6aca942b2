/*
 * Lets the user pick one of two roles and confirm the choice. The two role buttons act as a radio
 * pair: each click stores its role in selectedRole, selects itself, clears the other and enables
 * the confirm button. The confirm listener then reports selectedRole to the caller.
 */
package com.zy.course.module.video.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;

public class ConversationRoleLayout extends ConstraintLayout {

    private FrameLayout pineappleButton;
    private FrameLayout pearButton;
    private ImageView confirmButton;
    /**
     * Defaults to 0, so it reads 0 until the pear button is picked.
     */
    private int selectedRole = 0; // 0：菠萝；1：梨

    public ConversationRoleLayout(Context context) {
        super(context);

        setTag("layout_role");

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_conversation_role, this);
        pineappleButton = view.findViewById(R.id.btn_role_pineapple);
        pearButton = view.findViewById(R.id.btn_role_pear);
        confirmButton = view.findViewById(R.id.btn_confirm);

        pineappleButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                selectedRole = 0;
                pineappleButton.setSelected(true);
                pearButton.setSelected(false);
                setConfirmButtonClickable(true);
            }
        });
        pearButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                selectedRole = 1;
                pearButton.setSelected(true);
                pineappleButton.setSelected(false);
                setConfirmButtonClickable(true);
            }
        });
        setBackground(getResources().getDrawable(R.drawable.bg_live_conversation_role));
    }

    /**
     * Swaps between the active and gray button images along with clickability; only the role
     * clicks call it, and always with true.
     */
    private void setConfirmButtonClickable(boolean clickable) {
        confirmButton.setImageResource(clickable ? R.drawable.ic_live_conversation_role_button : R.drawable.ic_live_conversation_role_button_gray);
        confirmButton.setClickable(clickable);
    }

    public void setOnClickConfirmListener(OnClickConfirmListener listener) {
        // Wrapped in DebounceClickListener like the role buttons. It reads selectedRole at click
        // time, so it reports the latest pick rather than the one current when the listener was
        // set.
        confirmButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onConfirm(v, selectedRole);
            }
        });
    }

    public interface OnClickConfirmListener {
        void onConfirm(View view , int role);
    }
}
