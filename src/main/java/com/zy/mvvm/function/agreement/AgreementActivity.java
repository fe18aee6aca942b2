/*
 * Shows a non-cancelable privacy notice whose text links to the privacy policy and user agreement
 * pages, and records the user's answer through AgreementManager. The "type" extra picks the accept
 * handler. Type 1 saves the version, uploads the consent and finishes on either outcome, while any
 * other type saves locally and finishes at once. Declining opens a second dialog that either exits
 * with state 0 or brings the notice back. onStop dismisses every dialog and onResume re-shows the
 * notice, so it returns after the user comes back from a linked page.
 */
package com.zy.mvvm.function.agreement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zy.course.R;
import com.zy.course.ui.dialog.common.CommonNotificationDialog;
import com.zy.course.ui.dialog.other.LoadingDialog;
import com.zy.mvvm.function.route.page.helper.JumpHelper;

/**
 * 功能：隐私协议弹窗
 */
public class AgreementActivity extends Activity {

    /**
     * Version to record on accept; it is -1 when the caller omits the extra.
     */
    private int version;

    private Context context;

    private LoadingDialog loadingDialog;

    private CommonNotificationDialog agreeDialog;

    private CommonNotificationDialog disagreeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.context = this;

        Intent intent = getIntent();

        // A missing type defaults to 2, the local-only accept path.
        int type = intent.getIntExtra("type", 2);

        version = intent.getIntExtra("version", -1);

        loadingDialog = new LoadingDialog(this, "加载数据中...");

        // The label getters return fixed strings and resolveListener never returns null, so both
        // dialogs are always built.
        if (getDisagreeLabel(type) != null && getAgreeLabel(type) != null && resolveListener(type) != null) {

            agreeDialog = new CommonNotificationDialog(this, "温馨提示", buildAgreementText());

            agreeDialog.setCancelable(false);

            agreeDialog.showDoubleButton(getDisagreeLabel(type), getAgreeLabel(type), resolveListener(type));

            agreeDialog.show();

            disagreeDialog = new CommonNotificationDialog(this, "温馨提示", "若您不同意协议,则无法继续使用哟");

            disagreeDialog.setCancelable(false);

            disagreeDialog.showDoubleButton("不同意并退出", "我再想想", new CommonNotificationDialog.OnDoubleButtonClickListener() {
                @Override
                public void onLeftClick(View view) {
                    AgreementManager.agreementState = 0;
                    // Refusing changes only the static state; the stored version and accepted flag
                    // stay as they were.
                    AgreementActivity.this.finish();
                }

                @Override
                public void onRightClick(View view) {
                    agreeDialog.show();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, when the notice is already showing, hence the
        // check. After a linked page closes it restores the notice that onStop dismissed, though
        // not the refusal dialog.
        if (agreeDialog != null && !agreeDialog.isShowing()) {
            agreeDialog.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (agreeDialog != null && agreeDialog.isShowing()) {
            agreeDialog.dismiss();
        }
        if (disagreeDialog != null && disagreeDialog.isShowing()) {
            disagreeDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        // Dialogs are closed before super.finish() so none outlives the activity; this also closes
        // the loading dialog after either upload outcome.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (agreeDialog != null && agreeDialog.isShowing()) {
            agreeDialog.dismiss();
        }
        if (disagreeDialog != null && disagreeDialog.isShowing()) {
            disagreeDialog.dismiss();
        }
        super.finish();
    }

    /**
     * Type 1 accept: the accepted flag becomes true only if the upload succeeds, but the activity
     * finishes either way.
     */
    CommonNotificationDialog.OnDoubleButtonClickListener typeOneListener = new CommonNotificationDialog.OnDoubleButtonClickListener() {
        @Override
        public void onLeftClick(View v) {
            disagreeDialog.show();
        }

        @Override
        public void onRightClick(View v) {
            AgreementManager.agreementState = 1;
            loadingDialog.show();
            // The version is saved before the upload, so a failed upload still records it as
            // agreed.
            AgreementManager.saveAgreementVersion(version);
            AgreementManager.reportAgreement(new AgreementManager.OnUploadCallback() {
                @Override
                public void onSuccess() {
                    AgreementManager.saveAgreementAccepted(true);
                    AgreementActivity.this.finish();
                }

                @Override
                public void onFailure() {
                    AgreementManager.saveAgreementAccepted(false);
                    AgreementActivity.this.finish();
                }
            });
        }
    };

    /**
     * Other types accept without uploading and store the flag as false, so needAgreement() stays
     * true afterwards.
     */
    CommonNotificationDialog.OnDoubleButtonClickListener typeTwoListener = new CommonNotificationDialog.OnDoubleButtonClickListener() {
        @Override
        public void onLeftClick(View v) {
            disagreeDialog.show();
        }

        @Override
        public void onRightClick(View v) {
            AgreementManager.agreementState = 1;
            AgreementManager.saveAgreementVersion(version);
            AgreementManager.saveAgreementAccepted(false);
            AgreementActivity.this.finish();
        }
    };


    /**
     * Only 1 selects the upload handler; 2 and any other value get the local-only one.
     */
    private CommonNotificationDialog.OnDoubleButtonClickListener resolveListener(int type) {
        if (type == 1) {
            return typeOneListener;
        } else if (type == 2) {
            return typeTwoListener;
        }
        return typeTwoListener;
    }


    private SpannableStringBuilder buildAgreementText() {

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("感谢您下载并使用示例学堂,我们非常重视您的个人信息和隐私保护." + "\n" + "为了更好的保障您的权益,请您认真阅读");

        SpannableString span1 = new SpannableString("《隐私政策》");

        // The range 0 to 6 spans all six characters of the bracketed title; EXCLUSIVE_EXCLUSIVE
        // keeps later appended text out of the link.
        span1.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Brand color with no underline; the second link is styled the same way.
                ds.setColor(context.getResources().getColor(R.color.brand));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                JumpHelper.getInstance().jumpWebActivity(AgreementActivity.this, "隐私政策", JumpHelper.URL_PRIVACY_POLICY);
            }
        }, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.append(span1);

        spannableStringBuilder.append("和");

        SpannableString span2 = new SpannableString("《用户协议》");

        span2.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.brand));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                JumpHelper.getInstance().jumpWebActivity(AgreementActivity.this, "用户协议", JumpHelper.URL_USER_AGREEMENT);
            }
        }, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.append(span2);

        spannableStringBuilder.append("的全部内容,同意并接受全部条款后使用我们的产品和服务.");

        return spannableStringBuilder;
    }

    /**
     * Both label getters ignore type and return one fixed label each.
     */
    private String getDisagreeLabel(int type) {
        return "不同意";
    }

    private String getAgreeLabel(int type) {
        return "同意并继续";
    }

}
