/*
 * Shows a network-diagnosis screen with five fixed troubleshooting steps, some with tappable
 * links, and a result area fed by a PingView. updateResult reads a URL from the incoming
 * container, ContentView.startPing reduces it to a host name and starts the diagnosis, and
 * diagnoLisener writes each progress message into the checkResult text view. Once a message
 * contains the end-of-diagnosis marker, the copy button appears so that text can go to the
 * clipboard. The outer screen and the inner ContentView share contentView, pingView and
 * isChecking. showResult turns a numeric code into result, error-type and solution texts, some
 * phrases of which are clickable.
 */
package com.galvevio.course.module.main.screen.net;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.example.ping.service.LDNetDiagnoListener;
import com.example.ping.view.PingView;
import com.galvevio.base.contract.SszResetContract;
import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.scroll.SszScrollView;
import com.galvevio.course.R;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.module.main.controller.MainToastFactory;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.mvvm.utils.ToastUtil;

/**
 * A Screen whose content is a ContentView. The action bar carries the title "网络诊断" (network
 * diagnosis), and createBottomBar returns null.
 */
public class ScreenNetCheck extends Screen
{
    /**
     * Assigned only in createContentView. diagnoListener and updateResult dereference it, so both
     * rely on createContentView having run first.
     */
    private ContentView contentView;
    private PingView pingView;
    /**
     * Set to true by showResultLayout, which startPing calls, and back to false by
     * hideResultLayout, which showResult calls.
     */
    private boolean isChecking;
    /**
     * Field initializers run before any constructor body, so this listener already exists when
     * initPingView hands it to the PingView.
     */
    private LDNetDiagnoListener diagnoListener = new LDNetDiagnoListener()
    {
        @Override
        public void onMessage(String s)
        {
            // Each message replaces the previous text instead of appending to it. The view
            // therefore holds the latest message, and that text is what the copy button copies.
            contentView.checkResult.setText(s);
            // "诊断结束" means the diagnosis has finished. Only a message containing it reveals the
            // copy button, so a run that never sends it leaves the button in whatever state the
            // layout gives it.
            if (s.contains("诊断结束"))
            {
                contentView.copyResultView.setVisibility(View.VISIBLE);
            }
        }

        // The structured per-result callback is left empty, so only the text stream from onMessage
        // reaches the screen.
        @Override
        public void onDiagnoResult(String s, int i, boolean b, long l, int i1, int i2, int i3, String s1, String s2, String s3)
        {

        }
    };

    /**
     * Every constructor calls initPingView after super, so pingView and its listener exist on any
     * construction path before startPing can use them.
     */
    public ScreenNetCheck(Context context)
    {
        super(context);
        initPingView();
    }

    public ScreenNetCheck(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPingView();
    }

    public ScreenNetCheck(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initPingView();
    }

    public ScreenNetCheck(Context context, IObserver observer)
    {
        super(context, observer);
        initPingView();
    }

    /**
     * The PingView is built in code and never added to a view hierarchy here. It is used only to
     * run the diagnosis and report through diagnoListener.
     */
    private void initPingView()
    {
        pingView = new PingView(getContext());
        pingView.setLDNetDiagnoListener(diagnoListener);
    }

    @Override
    protected MainActionBar createActionBar()
    {
        MainActionBar actionBar = new MainActionBar(getContext(), this);
        actionBar.setTitle("网络诊断");
        return actionBar;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean()
    {
        return null;
    }

    @Override
    protected BottomBar createBottomBar()
    {
        return null;
    }

    /**
     * The inner view is built here and kept in contentView, which is the reference the listener
     * and updateResult use later.
     */
    @Override
    protected ViewGroup createContentView()
    {
        contentView = new ContentView(getContext());
        return contentView;
    }

    /**
     * params is dereferenced without a null check. A container without key -9 leaves url empty,
     * and startPing then substitutes ConstDef.DEFAULT_URL.
     */
    public void updateResult(IContainer params)
    {
        String url = "";
        if (params.containsKey(-9))
        {
            // The value stored under -9 is cast to String, so any other type there throws
            // ClassCastException.
            url = (String) params.get(-9);
        }
        contentView.startPing(url);
    }

    @Override
    protected int getPageId()
    {
        return PageId.pageIdTwentyEight;
    }

    /**
     * Assumes the context is an Activity. If the cast or the launch of the system settings page
     * throws, the exception is caught and nothing else happens.
     */
    private void openSystemSettings()
    {
        try
        {
            ((Activity) getContext()).startActivity(new Intent(
                    android.provider.Settings.ACTION_SETTINGS));
        } catch (Exception e)
        {

        }
    }

    /**
     * An inner class, so its click handlers can call the outer openSystemSettings and reach
     * pingView and isChecking directly.
     */
    class ContentView extends FrameLayout implements SszResetContract, SszViewContract
    {

        /**
         * initViews must run first because it inflates the layout and sets every view field. The
         * other three hooks are empty.
         */
        public ContentView(@NonNull Context context)
        {
            super(context);
            initViews();
            initData();
            initEvents();
            initListeners();
        }

        private TextView descriptionStep1;
        private TextView jumpStep1;
        private TextView descriptionStep2;
        private TextView descriptionStep3;
        private TextView jumpStep3;
        private TextView descriptionStep4;
        private TextView descriptionStep5;
        private TextView jumpStep5;
        private LinearLayout netCheckResultLayout;
        private LinearLayout checkingLayout;
        public TextView checkResult;
        public View copyResultView;
        private TextView errorTypeText;
        private TextView solutionText;

        public void initViews()
        {
            // Inflated with no parent, so the root's own layout params are not applied. It becomes
            // a child only through addView at the end of this method.
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.screen_net_check, null);
            SszScrollView sszScrollView = ((SszScrollView) rootView.findViewById(R.id.scroll));
            // getMainActionBar comes from the outer Screen. Because the action bar is created by
            // the Screen, it is assumed to exist by the time the content view is built.
            sszScrollView.bindActionBar(getMainActionBar());

            // All five step blocks reuse the same child ids, description_tv and jump_tv. Each
            // lookup is therefore scoped to its own step layout and not to rootView.
            LinearLayout step1 = (LinearLayout) rootView.findViewById(R.id.step_1);
            descriptionStep1 = (TextView) step1.findViewById(R.id.description_tv);
            descriptionStep1.setText("1. 打开手机“设置” - “移动网络数据”，保持为开启状态。");
            jumpStep1 = (TextView) step1.findViewById(R.id.jump_tv);
            jumpStep1.setVisibility(VISIBLE);
            jumpStep1.setText(createLinkSpan("立即去设置", new ClickableSpan()
            {
                @Override
                public void onClick(View widget)
                {
                    openSystemSettings();
                }
            }));
            // Without LinkMovementMethod a ClickableSpan does not receive taps. setHighlightColor
            // sets the color shown while the link is pressed.
            jumpStep1.setMovementMethod(LinkMovementMethod.getInstance());
            jumpStep1.setHighlightColor(Color.parseColor("#66000000"));

            LinearLayout step2 = (LinearLayout) rootView.findViewById(R.id.step_2);
            descriptionStep2 = (TextView) step2.findViewById(R.id.description_tv);
            descriptionStep2.setText("2. 打开手机“设置”并把“WLAN/无限局域网”保持开启状态。");

            LinearLayout step3 = (LinearLayout) rootView.findViewById(R.id.step_3);
            descriptionStep3 = (TextView) step3.findViewById(R.id.description_tv);
            descriptionStep3.setText("3. 如果仍无法连接网络，请检查手机是否已接入互联网或咨询运营商。");
            jumpStep3 = (TextView) step3.findViewById(R.id.jump_tv);
            jumpStep3.setVisibility(VISIBLE);
            // Opens a fixed web page in a browser. If no activity can handle the intent, the
            // exception is reported and a toast explains that the browser test is unavailable.
            jumpStep3.setText(createLinkSpan("测试网络是否有效", new ClickableSpan()
            {
                @Override
                public void onClick(View widget)
                {
                    try
                    {
                        // activity is not declared in this class. The launch is skipped silently
                        // when it is not an Activity.
                        if (activity instanceof Activity)
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.baidu.com/")));
                    } catch (Exception e)
                    {
                        ExceptionUtil.report(e);
                        ToastUtil.showToast(activity, "当前设备无法通过浏览器测试网络，请通过其他方式进行测试");
                    }
                }
            }));
            jumpStep3.setMovementMethod(LinkMovementMethod.getInstance());
            jumpStep3.setHighlightColor(Color.parseColor("#66000000"));

            LinearLayout step4 = (LinearLayout) rootView.findViewById(R.id.step_4);
            descriptionStep4 = (TextView) step4.findViewById(R.id.description_tv);
            descriptionStep4.setText("4. 试试先关闭网络数据/WLAN，然后重新打开网络数据/WLAN。");

            LinearLayout step5 = (LinearLayout) rootView.findViewById(R.id.step_5);
            descriptionStep5 = (TextView) step5.findViewById(R.id.description_tv);
            descriptionStep5.setText("5. 如果上述方法都不能解决，请把下面的“诊断详情”截图反馈给我们或者联系工作人员");
            jumpStep5 = (TextView) step5.findViewById(R.id.jump_tv);
            jumpStep5.setVisibility(VISIBLE);
            jumpStep5.setText(createLinkSpan("我要反馈", new ClickableSpan()
            {
                @Override
                public void onClick(View widget)
                {
                    // Only shows a toast. The "我要反馈" (feedback) link sends nothing itself.
                    MainToastFactory.getInstance(getContext()).getToast().withText("反馈成功").show();
                }
            }));
            jumpStep5.setMovementMethod(LinkMovementMethod.getInstance());
            jumpStep5.setHighlightColor(Color.parseColor("#66000000"));

            netCheckResultLayout = (LinearLayout) rootView.findViewById(R.id.net_check_result);
            checkResult = (TextView) rootView.findViewById(R.id.check_result);
            errorTypeText = (TextView) rootView.findViewById(R.id.error_type);
            solutionText = (TextView) rootView.findViewById(R.id.solution);
            checkingLayout = (LinearLayout) rootView.findViewById(R.id.checking);
            // The copy button stays hidden until diagnoListener sees the end marker. That is,
            // unless the layout makes it visible at the start.
            copyResultView = (View) rootView.findViewById(R.id.tvCopyResult);
            copyResultView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        ((ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE))
                                .setPrimaryClip(ClipData.newPlainText("text", checkResult.getText()));
                        ToastUtil.Temp.make(getContext(), "诊断结果复制成功", Toast.LENGTH_SHORT).show();
                    } catch (Throwable e)
                    {
                    }
                }
            });
            addView(rootView);

        }

        /**
         * Makes the whole string a single link. The click span and the color span both cover 0 to
         * length, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
         * spans.
         */
        private SpannableString createLinkSpan(String str, ClickableSpan clickableSpan)
        {
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3A9AFF")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        /**
         * 网络诊断显示
         */
        private void showResultLayout()
        {
            // Only sets the flag and shows the result container. checkingLayout keeps its current
            // visibility, so any in-progress view stays on screen until hideResultLayout hides it.
            isChecking = true;
            netCheckResultLayout.setVisibility(View.VISIBLE);
        }

        /**
         * 显示诊断结果，隐藏检测中视图
         */
        private void hideResultLayout()
        {
            // Keeps the result container visible and hides checkingLayout, the in-progress view.
            isChecking = false;
            netCheckResultLayout.setVisibility(View.VISIBLE);
            checkingLayout.setVisibility(View.GONE);
        }

        protected void startPing(String url)
        {
            showResultLayout();
            String address = "";
            // 去掉协议头和路径，只保留主机名
            try
            {
                // An empty or null url is swapped for ConstDef.DEFAULT_URL before any parsing, so
                // the later calls never see null.
                if (TextUtils.isEmpty(url)) url = ConstDef.DEFAULT_URL;
                if (!url.startsWith("http"))
                {
                    // Without a scheme the host is everything before the first "/". For example,
                    // "example.com/path" gives "example.com", and "" splits to [""], leaving
                    // address empty.
                    String[] list = url.split("/");
                    if (list.length != 0)
                    {
                        address = list[0];
                    }
                } else
                {
                    int index = url.indexOf("://");
                    address = url.substring(index + 3);

                    try
                    {
                        String[] list = address.split("/");
                        if (list.length != 0)
                        {
                            address = list[0];
                        }
                    } catch (Exception e)
                    {

                    }
                }
            } catch (Exception e)
            {

            }
            // If any parsing step throws, address keeps its last value, which is "" or the unsplit
            // remainder, and the diagnosis still starts with it. The second argument is the
            // current wall-clock time in milliseconds.
            pingView.startNetDiagnosis(address, System.currentTimeMillis());
        }

        /**
         * Stored so the click spans built below can redraw the same result after they act.
         */
        private int resultCode;

        /**
         * Switches from the checking view to the result view, then fills in three labelled texts.
         * A code outside -4 to 1 matches no case and leaves only the headers. Codes -2 and 0
         * produce identical texts.
         */
        public void showResult(int code)
        {
            hideResultLayout();
            resultCode = code;
            String result = "检查结果：\n";
            String error = "错误类型：\n";
            String solution = "解决办法：\n";
            switch (code)
            {
                case -4:
                    result += "您的网络连接正常，但是上网速度慢如蜗牛，连接示例课堂超时";
                    error += "1-3";
                    solution += "1.您可以尝试切换WIFI或移动网络。点击设置";
                    break;
                case -3:
                    result += "您的网络连接正常，但是无法连接示例课堂服务器，请及时联系示例课堂，我们会第一时间为您解决";
                    error += "1-2";
                    solution += "1.您可以尝试切换WIFI或移动网络。点击设置 \n2.上报错误。点击上报";
                    break;
                case -2:
                    result += "您的网络连接异常，无法上网";
                    error += "3-1";
                    solution += "1.您可以尝试切换WIFI或移动网络。点击设置";
                    break;
                case -1:
                    result += "您的网络连接正常，但是无法解析示例课堂域名，请及时联系示例课堂，我们会第一时间为您解决";
                    error += "1-1";
                    solution += "1.您可以尝试切换WIFI或移动网络。点击设置 \n2.查看您是否屏蔽了示例课堂的联网权限。点击设置";
                    break;
                case 0:
                    result += "您的网络连接异常，无法上网";
                    error += "3-1";
                    solution += "1.您可以尝试切换WIFI或移动网络。点击设置";
                    break;
                case 1:
                    result += "您的网络连接正常,请稍后再试";
                    error += "1-4";
                    solution += "1.我要反馈。点击反馈";
                    break;
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(solution);
            // Each key phrase is exactly four characters, which is why every span ends at start +
            // 4. indexOf finds only the first occurrence, so for code -1, whose solution contains
            // "点击设置" twice, only the first one is linked.
            if (solution.contains("点击设置"))
            {
                int start = solution.indexOf("点击设置");
                spannableString.setSpan(new UnderlineSpan(), start, start + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan()
                {
                    @Override
                    public void onClick(View widget)
                    {
                        // Opens the system settings through the action string, assuming the
                        // context is an Activity. It then re-runs showResult with the stored code,
                        // which rebuilds and resets all three texts.
                        Intent intent = new Intent("android.settings.SETTINGS");
                        ((Activity)getContext()).startActivity(intent);
                        showResult(resultCode);
                    }
                }, start, start + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ResourcesManager.getInstance().getColor(R.color.text_color_5)), start, start + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // "点击反馈" appears only for code 1. Its click shows a toast and redraws the result
            // without sending anything.
            if (solution.contains("点击反馈"))
            {
                int start = solution.indexOf("点击反馈");
                spannableString.setSpan(new UnderlineSpan(), start, start + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan()
                {
                    @Override
                    public void onClick(View widget)
                    {
                        ToastUtil.Temp.make(getContext(), "成功反馈，谢谢", Toast.LENGTH_LONG).show();
                        showResult(resultCode);
                    }
                }, start, start + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ResourcesManager.getInstance().getColor(R.color.text_color_5)), start, start + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // "点击上报" appears only for code -3. Its click behaves like the feedback link, with a
            // different toast.
            if (solution.contains("点击上报"))
            {
                int start = solution.indexOf("点击上报");
                spannableString.setSpan(new UnderlineSpan(), start, start + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan()
                {
                    @Override
                    public void onClick(View widget)
                    {
                        ToastUtil.Temp.make(getContext(), "上报成功，谢谢", Toast.LENGTH_LONG).show();
                        showResult(resultCode);
                    }
                }, start, start + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ResourcesManager.getInstance().getColor(R.color.text_color_5)), start, start + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The builder wraps the single styled string, so the solution keeps its underline,
            // color and click spans when set on the view.
            spannableStringBuilder.append(spannableString);
            checkResult.setText(result);
            errorTypeText.setText(error);
            solutionText.setText(spannableStringBuilder);
            // Needed for the clickable phrases in the solution text to respond to taps.
            solutionText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * Empty. The constructor calls this hook and the next two after initViews, so any code
         * added here can rely on the view fields being set.
         */
        @Override
        public void initData()
        {

        }

        @Override
        public void initEvents()
        {

        }

        @Override
        public void initListeners()
        {

        }

    }

}
