/*
 * Shows a centred, half-dimmed dialog whose image, title and message are chosen by the profileType
 * given to the constructor. For type 6 the dialog also relabels its confirm button. The
 * constructor sets up the window, finds the views and wires the button, and only then calls
 * bindContent, which needs those views. A touch outside the dialog cancels it. The button
 * dismisses the dialog and then forwards the click to clickListener when one is set.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.common.component.CustomButton;
import com.galvevio.course.R;
import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.ui.dialog.BaseDialog;

public class ProfileNoEditDialog extends BaseDialog {

    /**
     * Read only by bindContent, once, during construction.
     */
    private final int profileType;
    private TextView titleView, contentView;
    private ImageView imageView;
    private CustomButton confirmButton;
    /**
     * Called after dismissal; while it is null, the button only dismisses the dialog.
     */
    private View.OnClickListener clickListener;
    public ProfileNoEditDialog(@NonNull Context context, int profileType) {
        super(context, R.style.AllowStatusBarDialog);
        this.profileType = profileType;
        // Dims the content behind the dialog to half strength.
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.profile_no_edit_dialog);
        // The window spans the full width, but its height is only as tall as the content.
        this.getWindow()
                .setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.CENTER);
        this.setCanceledOnTouchOutside(true);

        imageView = (ImageView)findViewById(R.id.imageView);
        titleView = (TextView)findViewById(R.id.tvTitle);
        contentView = (TextView) findViewById(R.id.tvContent);
        confirmButton = (CustomButton) findViewById(R.id.tvBtn);
        
        // Clicks reach onDebounceClick through DebounceClickListener rather than directly.
        confirmButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                dismiss();
                if(ProfileNoEditDialog.this.clickListener != null){
                    clickListener.onClick(v);
                }
            }
        });
        // Runs last because it writes into the views found above and may change the confirm
        // button's text.
        bindContent();
    }

    private void bindContent(){
        // These defaults survive for any profileType outside 1 to 6; for example, 7 leaves
        // drawableId at 0 and both texts empty.
        int drawableId = 0;
        String title = "", content = "";
              switch (profileType){
            case 1:
                title = "\u4e0d\u80fd\u4fee\u6539\u6027\u522b";
                content = "\u6027\u522b\u8bbe\u7f6e\u540e\u4e0d\u53ef\u4fee\u6539";
                drawableId = R.drawable.sex_no_edit;
                break;
            case 2:
                title = "\u4e0d\u80fd\u4fee\u6539\u771f\u5b9e\u59d3\u540d";
                content = "\u771f\u5b9e\u59d3\u540d\u8bbe\u7f6e\u540e\u4e0d\u53ef\u4fee\u6539";
                drawableId = R.drawable.name_no_edit;
                break;
            case 3:
                title = "\u4e0d\u80fd\u4fee\u6539\u751f\u65e5";
                content = "\u751f\u65e5\u8bbe\u7f6e\u540e\u4e0d\u652f\u6301\u4fee\u6539";
                drawableId = R.drawable.birthday_no_edit;
                break;
            case 4:
                title = "\u4e0d\u80fd\u4fee\u6539\u5b66\u6821";
                content = "\u6bcf\u534a\u5e74\u4fee\u65391\u6b21";
                drawableId = R.drawable.school_no_edit;
                break;
            // Cases 4 and 5 use the same content string and differ in their title and drawable.
            case 5:
                title = "\u4e0d\u80fd\u4fee\u6539\u5e74\u7ea7";
                content = "\u6bcf\u534a\u5e74\u4fee\u65391\u6b21";
                drawableId = R.drawable.grade_no_edit;
                break;
            case 6:
                title = "\u5b8c\u5584\u5b66\u4e60\u6863\u6848";
                content = "\u6839\u636e\u4f60\u586b\u5199\u7684\u4e2a\u4eba\u8d44\u6599\uff0c\u4e3a\u4f60\u63d0\u4f9b\u6700\u5408\u9002\u7684\u8bfe\u7a0b\u548c\u5b66\u4e60\u65b9\u6848\u3002";
                drawableId = R.drawable.update_user_profile;
                // Only this case changes the button text; every other type keeps the label from
                // the layout.
                confirmButton.setText("\u53bb\u586b\u5199");
                break;
        }

        imageView.setImageResource(drawableId);
        titleView.setText(title);
        // The message passes through Html.fromHtml, so markup in it is rendered, while the title
        // is set as plain text.
        contentView.setText(Html.fromHtml(content));
    }

}
