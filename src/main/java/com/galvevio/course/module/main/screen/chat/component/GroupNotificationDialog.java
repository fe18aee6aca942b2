/*
 * A cancelable, untitled dialog that shows an info line and a content text passed to showMessage,
 * and hides itself when the confirm button is tapped. initViews runs from the constructor, so the
 * views already exist when showMessage fills them and shows the dialog.
 */
package com.galvevio.course.module.main.screen.chat.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.common.component.CustomButton;
import com.galvevio.course.R;
import com.galvevio.course.module.main.dialog.SafeShowDialog;

public class GroupNotificationDialog extends SafeShowDialog {

    private CustomButton confirmButton;

    private TextView infoText;
    private TextView contentText;

    public GroupNotificationDialog(@NonNull final Context context) {
        super(context);
        initViews();
        initData();
    }

    private void initViews() {
        // 宽度适应屏幕
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;   //宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;  //高度
        dialogWindow.setAttributes(lp);

        // The platform requires requestWindowFeature to come before setContentView; calling it
        // after content has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

        setContentView(R.layout.dialog_group_notification);
        confirmButton = findViewById(R.id.button_confirm);
        infoText = findViewById(R.id.text_info);
        contentText = findViewById(R.id.text_content);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hide keeps the dialog and its views, so showMessage can show the same instance
                // again with new text.
                hide();
            }
        });
    }

    private void initData() {
    }

    public void showMessage(String info, String content) {
        // Both texts are set before show, so the first frame already has them.
        contentText.setText(content);
        infoText.setText(info);
        super.show();
    }
}
