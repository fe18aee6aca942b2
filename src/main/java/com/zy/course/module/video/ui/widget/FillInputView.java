/*
 * Hosts a fill-in answer input that is either a web-page keyboard in an SszWebView or a native
 * EditText with a confirm button, chosen in setKeyboard from the Keyboard's isH5 flag. Child views
 * are built only in setupKeyboardView, so the show, hide and reset paths rely on setKeyboard
 * having run first. Confirmed text from either path reaches the OnInputListener given to
 * setListener as an Editable. The native path goes through submitInput; the web path goes through
 * the bridge method keyboard_confirm, which parses JSON off the main thread and delivers on the
 * main thread. After a confirm the view hides itself, and releaseWebView tears down the web
 * keyboard.
 */
package com.zy.course.module.video.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.galvevio.base.web.SszWebView;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.web.WebService;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.service.net.bean.Keyboard;
import com.galvevio.course.service.net.bean.KeyboardValue;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.CPUUtil;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.KeyboardUpdateUtil;
import com.galvevio.course.utils.MemoryUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.R;
import com.zy.course.module.live.repository.TempRepository;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class FillInputView extends FrameLayout {

    /**
     * Kept for inflating and building child views and for the memory figures reported after each
     * web send.
     */
    private final Context context;

    /**
     * Set only on the native path; they stay null when the keyboard is a web one.
     */
    private EditText inputEditText;
    private TextView confirmButton;

    /**
     * Decides web versus native, and supplies grade, subject id and the initData parameter for the
     * web page.
     */
    private Keyboard keyboard;

    /**
     * Non-null only on the web path, from initWebView until releaseWebView nulls it.
     */
    private SszWebView webView;
    private View nativeInputView;

    private OnInputListener inputListener;

    /**
     * Only stores the context; no children exist until setKeyboard builds them.
     */
    public FillInputView(Context context) {
        super(context);
        setTag("view_filling_input");
        this.context = context;
    }

    /**
     * Each call adds a new set of child views on top of any existing ones rather than replacing
     * them.
     */
    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;

        setupKeyboardView();
    }

    /**
     * A null keyboard throws NullPointerException here, which is caught and reported as false, so
     * an instance without a keyboard takes the native branches.
     */
    public boolean isH5Keyboard() {
        try {
            return keyboard.isH5();
        } catch (Exception e) {
            return false;
        }
    }

    private void setupKeyboardView() {
        if (isH5Keyboard()) {
            initWebView();
        } else {
            initNativeView();
        }

        // consume clicks so they don't reach the views below
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initNativeView() {
        // Inflated without a parent, so layout params from the XML root are not applied; they are
        // set by hand to fill this view.
        nativeInputView = LayoutInflater.from(context).inflate(R.layout.layout_video_fill_input, null);
        nativeInputView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(nativeInputView);

        // findViewById on this FrameLayout searches the child tree added just above.
        inputEditText = (EditText) findViewById(R.id.edit_text);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);

        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);

        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For a hardware Enter key, event is non-null and arrives once for ACTION_DOWN and
                // once for ACTION_UP, so only DOWN submits, avoiding a double submit; returning
                // true also consumes the UP. A null event comes from a soft keyboard action and
                // submits directly.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        submitInput();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInput();
            }
        });
    }

    /**
     * The placeholder TextView is added before the web view, and FrameLayout draws later children
     * on top, so the placeholder shows only until the page paints over it.
     */
    private void initWebView()
    {
        //占位view
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setText("键盘加载中...");
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        addView(textView);

        //键盘view
        webView = new SszWebView(context);
        // Records a webview init performance event carrying the class plan id and the X5 init,
        // download, install and version state.
        SszStatisticsManager.Event().build(new Builder<EventObject.performance.webview.init>() {
            @Override
            public EventObject.performance.webview.init build(EventObject.performance.webview.init webviewObject) {
                webviewObject.clazz_plan_id=TempRepository.clazzPlanId;
                webviewObject.url="keyborad";
                webviewObject.isX5 = String.valueOf(WebService.getInstance().isViewInitFinished());
                webviewObject.downloadFinishCode = String.valueOf(WebService.getInstance().getDownloadResult());
                webviewObject.installFinishCode = String.valueOf(WebService.getInstance().getInstallResult());
                webviewObject.version = String.valueOf(WebService.getInstance().getTbsVersion());
                return webviewObject;
            }
        }).record();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        addView(webView);

        final JsObject jsObject = new JsObject();
        // The page reaches JsObject's methods as window.ssz, for example
        // window.ssz.keyboard_confirm(json).
        webView.addJavascriptInterface(jsObject, "ssz");

        String webUrl = KeyboardUpdateUtil.getInstance().getKeyboardUrl();
        // With a base of "base", grade 3 and subject id 2 this loads "base?grade=3&subject_id=2";
        // the values are inserted without URL encoding.
        String webViewUrl = String.format("%s?grade=%s&subject_id=%s", webUrl, keyboard.getGrade(), keyboard.getSubject_Id());
        webView.loadUrl(webViewUrl);
    }

    @SuppressWarnings("unused")
    public class JsObject {

        /**
         * Called by the WebView on its own bridge thread, not on the main thread, which is why the
         * work below is moved onto schedulers.
         */
        @JavascriptInterface
        public void keyboard_confirm(String value) {
            // Emits nothing when no listener is set or the string is empty; otherwise the JSON is
            // parsed and its value delivered. A malformed string makes Gson throw, which ends the
            // stream with an error instead of reaching onNext.
            Observable.just(value)
                    .filter(new Func1<String, Boolean>() {
                        @Override
                        public Boolean call(String value) {
                            return inputListener != null && !TextUtils.isEmpty(value);
                        }
                    })
                    .map(new Func1<String, KeyboardValue>() {
                        @Override
                        public KeyboardValue call(String s) {
                            return new Gson().fromJson(s, KeyboardValue.class);
                        }
                    })
                    .map(new Func1<KeyboardValue, Editable>() {
                        @Override
                        public Editable call(KeyboardValue keyboardValue) {
                            // Wrapping the value in a SpannableStringBuilder gives the listener an
                            // Editable on both paths.
                            return new SpannableStringBuilder(keyboardValue.getValue());
                        }
                    })
                    .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Editable>() {
                        @Override
                        public void onNext(Editable value) {
                            SszStatisticsManager.Event().build(new Builder<EventObject.live.keyboard.keyboard_end>() {
                                @Override
                                public EventObject.live.keyboard.keyboard_end build(EventObject.live.keyboard.keyboard_end keyboardObject) {
                                    keyboardObject.clazz_plan_id=TempRepository.clazzPlanId;
                                    return keyboardObject;
                                }
                            }).record();
                            // Runs on the main thread; inputListener was non-null when the filter
                            // ran.
                            inputListener.onInputConfirmed(value);
                        }

                        @Override
                        public void onCompleted() {
                        }
                    });

            // Runs straight after subscribing, without waiting for the parse; hideKeyboard posts
            // to the main thread, so it can be called from the bridge thread.
            hideKeyboard();
        }
    }

    /**
     * Passes the EditText's live Editable rather than a copy. hideKeyboard later clears that same
     * Editable in hideNativeKeyboard, so a listener that keeps the object instead of its text sees
     * it emptied.
     */
    private void submitInput() {
        if (inputListener != null) {
            inputListener.onInputConfirmed(inputEditText.getText());

            hideKeyboard();
        }
    }

    /**
     * Sends an empty value, which Gson writes as the JS string literal "", so the page starts
     * over; it does nothing while hidden or on the native path.
     */
    public void resetWebInput() {
        if (isViewShown() && isH5Keyboard()) {
            final String initialValue = "";
            sendWebKeyboardData(initialValue);
        }
    }

    /**
     * Posted so the work runs on the main thread after any pending layout, whichever thread calls
     * it.
     */
    public void setInitialValue(@NonNull final String initialValue) {
        post(new Runnable() {
            @Override
            public void run() {
                if (isH5Keyboard()) {
                    showWebInput(initialValue);
                } else {
                    showNativeInput(initialValue);
                }
            }
        });
    }

    private void showNativeInput(String initialValue) {
        try {
            // An empty value leaves whatever text is already in the field.
            if (!TextUtils.isEmpty(initialValue)) {
                inputEditText.setText(initialValue);
            }

            // The view is made visible and the field focused before asking for the soft keyboard,
            // since showSoftInput acts on the focused, shown view; the selection puts the cursor
            // after the text.
            showView();
            inputEditText.requestFocus();
            inputEditText.setSelection(inputEditText.getText().length());
            InputMethodManager imm = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(inputEditText, 0);
        } catch (Throwable throwable) {
            ExceptionUtil.report(throwable);
        }
    }

    private void showWebInput(@NonNull final String initialValue) {
        // Records a keyboard start event with the class plan id, then pushes the data into the
        // page.
        SszStatisticsManager.Event().build(new Builder<EventObject.live.keyboard.keyboard_start>() {
            @Override
            public EventObject.live.keyboard.keyboard_start build(EventObject.live.keyboard.keyboard_start keyboardObject) {
                keyboardObject.clazz_plan_id=TempRepository.clazzPlanId;
                return keyboardObject;
            }
        }).record();
        sendWebKeyboardData(initialValue);
    }

    private void sendWebKeyboardData(@NonNull final String initialValue) {

        try {
            showView();
            webView.setVisibility(View.VISIBLE);

            LogUtil.info("WebService", "isX5 "+(webView.getX5WebViewExtension() != null));
            LogUtil.info("WebService", "isX5InitSuccess "+WebService.getInstance().isViewInitFinished());
            // Guards against null even though the parameter is marked @NonNull.
            final String value = (initialValue == null ? "" : initialValue);
            // Runs a javascript: URL in the page. keyboard.getParam() is inserted raw as a JS
            // expression, while the value is a JSON string literal, so abc becomes "abc". initData
            // is called only if the page defines it, but initValue is called without that check.
            // With a null keyboard, initData is called with no argument.
            webView.loadUrl("javascript:(function(){ " +
                    String.format("window.sszClient && window.sszClient.initData && window.sszClient.initData(%s); ", keyboard == null ? "" : keyboard.getParam()) +
                    String.format("window.sszClient.initValue(%s); ", new Gson().toJson(value)) +
                    " })()");

             // Each send reports current CPU use and available and used memory alongside the web
             // view load.
             String cpuRate = CPUUtil.getInstance().getCpuUsage() + "";
             String availableMemory = MemoryUtil.formatMegabytes(MemoryUtil.getAvailableMemory(context));
             String usedMemory = MemoryUtil.formatMegabytes(MemoryUtil.getUsedMemory(context));

             KeyboardUpdateUtil.getInstance()
                     .getStatistic()
                     .reportWebViewLoad(cpuRate,
                             availableMemory, usedMemory
                             );

        } catch (Exception e){
            ExceptionUtil.report(e);
        }
    }

    /**
     * Posted so it works from any thread, including the JS bridge thread in keyboard_confirm; the
     * web path only hides the view and keeps the page loaded.
     */
    public void hideKeyboard() {
        post(new Runnable() {
            @Override
            public void run() {
                if (isH5Keyboard()) {
                    hideView();
                } else {
                    hideNativeKeyboard();
                }
            }
        });
    }

    /**
     * The page is blanked and memory freed before the bridge is removed and the view destroyed and
     * detached; nulling the field makes a second call do nothing.
     */
    public void releaseWebView() {
        if (webView != null)
        {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");//换成空白页面加载销毁资源
            // 释放x5内存
            webView.freeMemory();
            webView.removeJavascriptInterface("ssz");
            webView.destroy();
            removeView(webView);
            webView = null;
        }
    }

    /**
     * Clears focus and text before dismissing the soft keyboard; any failure, such as the native
     * views never being built, is ignored, so hideView still runs.
     */
    private void hideNativeKeyboard() {
        try {
            inputEditText.clearFocus();
            inputEditText.getText().clear();
            InputMethodManager imm = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        } catch (Throwable ignored) {
            // ignored
        }

        hideView();
    }

    public void showView() {
        // Visibility changes only when it differs; INVISIBLE also becomes VISIBLE here.
        if (getVisibility() != VISIBLE)
        {
            setVisibility(VISIBLE);
        }
    }

    public void hideView() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }

    /**
     * INVISIBLE and GONE both count as not shown.
     */
    public boolean isViewShown() {
        return getVisibility() == VISIBLE;
    }

    public void setListener(OnInputListener listener) {
        this.inputListener = listener;
    }

    /**
     * Receives confirmed input from both paths, always on the main thread.
     */
    public interface OnInputListener {
        void onInputConfirmed(Editable editable);
    }
}
