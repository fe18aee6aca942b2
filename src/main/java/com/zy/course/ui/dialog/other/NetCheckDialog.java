/*
 * Full-screen network troubleshooting screen: five numbered help steps, three of them with
 * tappable links, above a result panel that fills with live diagnosis output. Building the dialog
 * wires the views, attaches mNetListener to a new PingView and starts a diagnosis at once against
 * the default API host. Each message from the listener replaces the text in checkResultTv. The
 * end-of-diagnosis marker reveals the copy button. That same text is what the copy button puts on
 * the clipboard and what the feedback link sends as a statistics event.
 */
package com.zy.course.ui.dialog.other;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.example.ping.service.LDNetDiagnoListener;
import com.example.ping.view.PingView;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.mvvm.utils.SystemUtil;
import com.zy.mvvm.utils.ToastUtil;

public class NetCheckDialog extends BaseDialog {
    private FrameLayout areaBar;
    private TextView step1Description;
    private TextView step1JumpTv;
    private ImageView oppoGuideImage1;
    private ImageView oppoGuideImage2;
    private TextView step2Description;
    private TextView step3Description;
    private TextView step3JumpTv;
    private TextView step4Description;
    private TextView step5Description;
    private TextView step5JumpTv;

    private LinearLayout netCheckResultLayout;
    private PingView pingView;
    public TextView checkResultTv;
    private TextView errorTypeTv;
    private TextView solutionTv;
    private LinearLayout checkingLayout;
    public View copyResultView;

    /**
     * This field is initialised before the constructor body runs, so it relies on checkResultTv
     * and copyResultView being assigned before startDiagnosis is called at the end of the
     * constructor.
     */
    private LDNetDiagnoListener mNetListener = new LDNetDiagnoListener() {
        @Override
        public void onMessage(String message) {
            // Each message overwrites the previous text, so the view holds only the latest
            // message.
            checkResultTv.setText(message);
            // The copy button is revealed only once a message contains this end-of-diagnosis
            // marker; it stays visible afterwards.
            if (message.contains("诊断结束")) {
                copyResultView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onDiagnoResult(String quality, int successCount, boolean paramNotStable, long ping, int ipParts, int tcpParts, int dns, String ip, String internalIp, String gateway) {

        }
    };

    public NetCheckDialog(@NonNull Context context) {
        super(context);
        // A dim amount of zero leaves the content behind the window undimmed.
        getWindow().setDimAmount(0f);
        // The Android platform requires window features to be requested before content is set, so
        // this must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_net_check);
        // Setting the layout after setContentView makes the dialog fill the screen in both
        // directions.
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        CommonActionBar actionBar = new CommonActionBar(context, "网络诊断");
        // The debounced back action in the action bar closes the dialog.
        actionBar.setOnClickBackListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                dismiss();
            }
        });
        areaBar = findViewById(R.id.area_bar);
        areaBar.addView(actionBar);

        LinearLayout step1 = findViewById(R.id.step_1);
        step1Description = step1.findViewById(R.id.description_tv);
        step1Description.setText("1. 打开手机“设置” - “移动网络数据”，保持为开启状态。");
        step1JumpTv = step1.findViewById(R.id.jump_tv);
        step1JumpTv.setVisibility(View.VISIBLE);
        step1JumpTv.setText(createLinkText("立即去设置", new ClickableSpan() {
            @Override
            public void onClick(View view) {
                try {
                    // The settings screen is launched only from an Activity context; with any
                    // other context the tap does nothing. Any Throwable from launching falls back
                    // to a toast.
                    if (context instanceof Activity) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        context.startActivity(intent);
                    }
                } catch (Throwable e) {
                    ToastUtil.showToast(context, "当前设备不支持自动跳转设置界面，请尝试返回桌面后打开设置");
                }
            }
        }));
        // Without a link movement method, the ClickableSpan on this TextView would not receive
        // taps.
        step1JumpTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Sets the semi-transparent colour shown while the link is pressed.
        step1JumpTv.setHighlightColor(Color.parseColor("#66000000"));
        oppoGuideImage1 = findViewById(R.id.img_guide_oppo_1);
        oppoGuideImage2 = findViewById(R.id.img_guide_oppo_2);
        // The two guide images stay in their default layout visibility unless the SystemUtil
        // device check passes; only then are they shown and given their drawables.
        if (SystemUtil.isOppo()) {
            oppoGuideImage1.setVisibility(View.VISIBLE);
            oppoGuideImage1.setImageResource(R.drawable.ic_net_guide_oppo_1);
            oppoGuideImage2.setVisibility(View.VISIBLE);
            oppoGuideImage2.setImageResource(R.drawable.ic_net_guide_oppo_2);
        }

        LinearLayout step2 = findViewById(R.id.step_2);
        step2Description = step2.findViewById(R.id.description_tv);
        step2Description.setText("2. 打开手机“设置”并把“WLAN/无限局域网”保持开启状态。");

        LinearLayout step3 = findViewById(R.id.step_3);
        step3Description = step3.findViewById(R.id.description_tv);
        step3Description.setText("3. 如果仍无法连接网络，请检查手机是否已接入互联网或咨询运营商。");
        step3JumpTv = step3.findViewById(R.id.jump_tv);
        step3JumpTv.setVisibility(View.VISIBLE);
        step3JumpTv.setText(createLinkText("测试网络是否有效", new ClickableSpan() {
            @Override
            public void onClick(View view) {
                try {
                    // As with step one, the browser is opened only from an Activity context. A
                    // failure is reported and a toast is shown.
                    if (context instanceof Activity) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.baidu.com/"));
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    ExceptionUtil.report(e);
                    ToastUtil.showToast(context, "当前设备无法通过浏览器测试网络，请通过其他方式进行测试");
                }
            }
        }));
        step3JumpTv.setMovementMethod(LinkMovementMethod.getInstance());
        step3JumpTv.setHighlightColor(Color.parseColor("#66000000"));

        LinearLayout step4 = findViewById(R.id.step_4);
        step4Description = step4.findViewById(R.id.description_tv);
        step4Description.setText("4. 试试先关闭网络数据/WLAN，然后重新打开网络数据/WLAN。");

        LinearLayout step5 = findViewById(R.id.step_5);
        step5Description = step5.findViewById(R.id.description_tv);
        step5Description.setText("5. 如果上述方法都不能解决，请把下面的“诊断详情”截图反馈给我们或者联系工作人员");
        step5JumpTv = step5.findViewById(R.id.jump_tv);
        step5JumpTv.setVisibility(View.VISIBLE);
        step5JumpTv.setText(createLinkText("我要反馈", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Records a feedback event whose description is the result text at the moment of
                // the tap, which may be an unfinished diagnosis.
                SszStatisticsManager.Event().build(new Builder<EventObject.network.quality.check_feedback>() {
                    @Override
                    public EventObject.network.quality.check_feedback build(EventObject.network.quality.check_feedback param) {
                        param.desc = checkResultTv.getText().toString();
                        return param;
                    }
                }).record();
                // The success toast is shown right after record() is called, with no check on its
                // outcome.
                ToastUtil.Temp.make(getContext(), "反馈成功", Toast.LENGTH_SHORT).show();
            }
        }));
        step5JumpTv.setMovementMethod(LinkMovementMethod.getInstance());
        step5JumpTv.setHighlightColor(Color.parseColor("#66000000"));

        netCheckResultLayout = findViewById(R.id.net_check_result);
        checkResultTv = findViewById(R.id.check_result);
        errorTypeTv = findViewById(R.id.error_type);
        solutionTv = findViewById(R.id.solution);
        checkingLayout = findViewById(R.id.checking);

        copyResultView = findViewById(R.id.tvCopyResult);
        copyResultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies whatever checkResultTv currently holds as plain text. Any Throwable
                    // is silently ignored, so the success toast appears only when the copy call
                    // did not throw.
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", checkResultTv.getText()));

                    //detection result copy success
                    ToastUtil.Temp.make(getContext(), "诊断结果复制成功", Toast.LENGTH_SHORT).show();
                } catch (Throwable e) {
                }
            }
        });

        pingView = new PingView(getContext());
        // The listener must be attached before startDiagnosis, or the first messages would have no
        // receiver.
        pingView.setLDNetDiagnoListener(mNetListener);
        // An empty url makes getHost fall back to ConstDef.apiHost.
        startDiagnosis("");
    }

    /**
     * Wraps the text in a span that is both clickable and coloured, covering the whole string. The
     * exclusive bounds keep text inserted at either edge out of the spans.
     */
    private SpannableString createLinkText(String text, ClickableSpan clickableSpan) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3A9AFF")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void showCheckResult() {
        netCheckResultLayout.setVisibility(View.VISIBLE);
    }

    protected void startDiagnosis(String url) {
        // The result panel is made visible before the diagnosis starts, so messages land in a
        // visible view.
        showCheckResult();

        //diagnosing
        pingView.startNetDiagnosis(getHost(url), System.currentTimeMillis());
    }

    // Strips the scheme and path, leaving only the host part
    private String getHost(String src) {
        // Any exception below leaves this empty string as the result.
        String des = "";
        try {
            if (TextUtils.isEmpty(src)) {
                src = ConstDef.apiHost;
            }
            // Without an http prefix, everything before the first slash is taken, so "h/p" gives
            // "h".
            if (!src.startsWith("http")) {
                des = src.split("/")[0];
            } else {
                int start = src.indexOf("://");
                des = src.substring(start + 3);
                des = des.split("/")[0];
            }
        } catch (Exception e) {

        }
        return des;
    }
}
