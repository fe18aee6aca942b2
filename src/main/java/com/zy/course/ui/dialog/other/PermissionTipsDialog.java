/*
 * Builds a full-screen, undimmed dialog that the user cannot cancel and that lists the requested
 * permissions as rows with an icon and a name. The constructor inflates the layout and looks up
 * its views. It replaces the title and body text only when they are given, then adds one row for
 * each permission that has an entry in PermissionConfig.tipIcons. The caller wires the bottom
 * button afterwards through setBottomClickListener.
 */
package com.zy.course.ui.dialog.other;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.mvvm.function.permission.PermissionConfig;

import java.util.List;

public class PermissionTipsDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private LinearLayout permissionContainer;
    private TextView bottomButton;

    public PermissionTipsDialog(@NonNull Context context, List<String> permissions) {
        this(context, null, null, permissions);
    }

    public PermissionTipsDialog(@NonNull Context context, String title, String content, List<String> permissions) {
        super(context);
        Window window = getWindow();
        window.setDimAmount(0);
        // The no-title feature must be requested before setContentView, and the views can only be
        // found after the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission_tips);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false);

        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        permissionContainer = findViewById(R.id.layout_permission);
        bottomButton = findViewById(R.id.btn_bottom);

        // A null or empty title or content keeps the text that the layout already supplies.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        addPermissionItems(permissions);
    }

    /**
     * The constructor attaches no listener here, so the bottom button only gets one when this
     * method is called.
     */
    public void setBottomClickListener(DebounceClickListener debounceClickListener) {
        bottomButton.setOnClickListener(debounceClickListener);
    }

    private void addPermissionItems(List<String> permissions) {
        // The list must be non-null. An empty list, or one with no configured permission, leaves
        // the container with no rows.
        for (String permission : permissions) {

            // Only permissions with a configured icon are shown
            if (PermissionConfig.tipIcons.containsKey(permission)) {

                // The row is inflated with no parent, so it gets its layout params from addView.
                // That is why the cast and the weight change come after the addView call.
                View itemView = LayoutInflater.from(context).inflate(R.layout.layout_permission_tips_item, null);

                ImageView icon = itemView.findViewById(R.id.img_permission);
                icon.setImageResource(PermissionConfig.tipIcons.get(permission));
                TextView name = itemView.findViewById(R.id.tv_permission);
                name.setText(permission);

                permissionContainer.addView(itemView);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                // Every row shown has weight 1, so the rows split the container's free space
                // evenly along its orientation.
                params.weight = 1.0f;
            }
        }
    }

}
