/*
 * Two-button dialog for denied permissions. Its message names the permissions with coloured
 * highlights, and its positive button closes the dialog and asks the settings service to open
 * settings for the stored request code. Call setDeniedPermissions before show, because it supplies
 * both the code and the message.
 */
package com.galvevio.common.permission.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.permission.SPermissionHelper;
import com.galvevio.common.permission.service.SettingService;

public class UserDeniedDialog extends ConfirmDialog {

    /**
     * Zero until setRequestCode or setDeniedPermissions sets it, and passed unchanged to the
     * settings service.
     */
    private int requestCode;

    public UserDeniedDialog(@NonNull Context context) {
        super(context);
        initButtons();
    }


    public UserDeniedDialog setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public UserDeniedDialog setDeniedPermissions(int requestCode, String[] permissions) {
        setRequestCode(requestCode);
        int disableColor = Color.parseColor("#ffaaaaaa");
        int linkColor = Color.parseColor("#2FC6FC");
        String permissionLabel = SPermissionHelper.describePermissions(permissions);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("检测到" + permissionLabel + "被禁止或拒绝，请点击前往设置，去【手机设置页 -  权限】授予权限，" +
                "否则无法上课\n\n ");

        String subText = "若跳转界面无法设置,请手动前往" + "手机管家/安全中心" + "设置";
        SpannableString subStringSpannableString = new SpannableString(subText);
        subStringSpannableString.setSpan(new AbsoluteSizeSpan(ResourcesManager.getInstance().spToPx(12)), 0, subStringSpannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        subStringSpannableString.setSpan(new ForegroundColorSpan(disableColor), 0, subStringSpannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Recolours the phrase that ends two characters before the end of the sub-text, so the
        // last two characters stay grey.
        subStringSpannableString.setSpan(new ForegroundColorSpan(linkColor), subStringSpannableString.length() - 2 - "手机管家/安全中心".length(), subStringSpannableString.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The three-character prefix comes first, so the permission label starts at index 3. For
        // example, a two-character label is coloured from index 3 to 5.
        stringBuilder.setSpan(new ForegroundColorSpan(linkColor), 3, 3 + permissionLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(subStringSpannableString);
        setMessage(stringBuilder);
        return this;
    }

    /**
     * Protected so that a subclass can change the negative label; it is read once, during
     * construction.
     */
    protected String getNegativeButtonText() {
        return "取消";
    }


    private void initButtons() {
        setNegativeButtonText(getNegativeButtonText());
        setPositiveButtonText("前往设置");
        setTitle("权限被禁止，无法上课");
        // These listeners replace the ones ConfirmDialog bound, because a view keeps a single
        // click listener. The base dismiss-then-callback handling no longer applies to these
        // buttons.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                SettingService.openSetting(requestCode);
            }
        });
    }
}
