/*
 * Covers the live room with an answer-input panel that uses either a native text field or a web
 * keyboard page, picked once by Keyboard.isH5 when setKeyboard is called. setKeyboard must run
 * before show, hide or reload, because it builds the child views those methods use. show and hide
 * post their work to the view's message queue. The native confirm button, the IME send action and
 * the page's keyboard_confirm bridge call all deliver the answer through onConfirm. release tears
 * down the web view and should run when the panel is discarded.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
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
import com.galvevio.course.R;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.service.net.bean.Keyboard;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.CPUUtil;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.KeyboardUpdateUtil;
import com.galvevio.course.utils.MemoryUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.module.live.repository.TempRepository;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class LiveRoomFillingInputView extends FrameLayout {

    /**
     * Receives confirmed answers. The native path and the web path both skip delivery when it is
     * null.
     */
    private LiveRoomFillingInputViewListener mListener;

    /**
     * Decides which input mode is used and supplies the grade, subject and script parameters sent
     * to the web keyboard.
     */
    private Keyboard     mKeyboard;

    private final Context mContext;

    private View       mNativeInputView;
    private EditText   mEditText;
    private TextView   mBtnConfirm;

    private SszWebView mWebView;

    public LiveRoomFillingInputView(@NonNull Context context ) {
        super(context);
        setTag("view_filling_input");
        mContext = context;
    }

    public void setKeyboard( Keyboard keyboard ){
        mKeyboard = keyboard;
        initComponent();
    }

    /**
     * A missing keyboard throws inside the try and returns false, so without setKeyboard the panel
     * is treated as native.
     */
    public boolean isShowH5Input(){
        try{
            return mKeyboard.isH5();
        }catch( Exception e ){
            return false;
        }
    }

    private void initComponent(){
        if( isShowH5Input() ){
            initH5Input();
        }else{
            initNativeInput();
        }

        // Consumes clicks so they do not reach the views underneath
        setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick( View v ){
            }
        });
    }

    private void initNativeInput(){
        // Inflating with a null parent drops the layout params from the XML root, so match-parent
        // params are set explicitly below.
        mNativeInputView = LayoutInflater.from(mContext).inflate(R.layout.live_room_filling_input_view , null);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);
        mNativeInputView.setLayoutParams(layoutParams);

        addView(mNativeInputView);

        // These lookups search the inflated child, so they only work after addView above.
        mEditText   = findViewById(R.id.edit_text);
        mBtnConfirm = findViewById(R.id.btn_confirm);

        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction( TextView v , int actionId , KeyEvent event ){
                if( actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED ){
                    // A hardware Enter arrives as both a down and an up event; only the down
                    // event, or an IME action with no event, confirms. Returning true consumes
                    // both, so one press confirms once.
                    if( event == null || event.getAction() == KeyEvent.ACTION_DOWN ){
                        handleConfirm();
                    }
                    return true;
                }
                return false;
            }
        });

        mBtnConfirm.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick( View v ){
                handleConfirm();
            }
        });
    }

    private void initH5Input(){

        TextView loadingView = new TextView(mContext);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(layoutParams);
        loadingView.setText("键盘加载中...");
        loadingView.setBackgroundColor(0xffffffff);
        loadingView.setTextColor(0xff000000);
        loadingView.setGravity(Gravity.CENTER);
        // The placeholder goes in first, so the web view added later draws on top of it in this
        // FrameLayout.
        addView(loadingView);

        mWebView = new SszWebView(mContext);

        // Records the web engine's init, download and install state for the keyboard web view, to
        // help with load performance data.
        SszStatisticsManager.Event().build(new Builder < EventObject.performance.webview.init >(){
            @Override
            public EventObject.performance.webview.init build( EventObject.performance.webview.init object ){
                object.clazz_plan_id    = TempRepository.clazzPlanId;
                object.url              = "keyborad";
                object.isX5             = String.valueOf(WebService.getInstance().isViewInitFinished());
                object.downloadFinishCode = String.valueOf(WebService.getInstance().getDownloadResult());
                object.installFinishCode = String.valueOf(WebService.getInstance().getInstallResult());
                object.version = String.valueOf(WebService.getInstance().getTbsVersion());
                return object;
            }
        }).record();

        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams2);
        addView(mWebView);

        Object jsObject = new JsObject();
        // The page calls back through this bridge name, and release removes the interface by the
        // same name.
        mWebView.addJavascriptInterface(jsObject , "ssz");
        // For example, grade 3 and subject 2 load the keyboard URL with ?grade=3&subject_id=2
        // appended.
        mWebView.loadUrl(KeyboardUpdateUtil.getInstance().getKeyboardUrl() + String.format("?grade=%s&subject_id=%s" , mKeyboard.getGrade() , mKeyboard.getSubject_Id()));
    }

    private void handleConfirm(){
        if( mListener != null ){
            // Passes the live Editable, which hideNativeInput clears later in a posted task, so
            // the listener must copy the text while handling onConfirm.
            mListener.onConfirm(mEditText.getText());
            hide();
        }
    }

    public void reload(){
        // Only re-sends the init script when the web keyboard is visible, and it passes empty text
        // so no initial value is filled in.
        if( !isShow() || !isShowH5Input() ){
            return;
        }
        showH5InputInternal("");
    }

    public void show( @NonNull String text ){
        // Posting defers the work until after the current message, so setup or layout changes
        // already queued on the view run first.
        post(new Runnable(){
            @Override
            public void run(){
                if( isShowH5Input() ){
                    showH5Input(text);
                }else{
                    showNativeInput(text);
                }
            }
        });
    }

    private void showNativeInput( String text ){
        try{
            // Empty text keeps whatever the field already holds. hideNativeInput empties it, so
            // after a hide this is usually nothing.
            if( !TextUtils.isEmpty(text) ){
                mEditText.setText(text);
            }
            showInputView();
            mEditText.requestFocus();
            // Runs after setText so the cursor sits at the end of the new text.
            mEditText.setSelection(mEditText.getText().length());
            InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditText , 0);
        }catch( Throwable throwable ){
            ExceptionUtil.report(throwable);
        }
    }

    private void showH5Input( @NonNull String text ){

        // keyboard_start is recorded here and not in reload, so each user-opened session is
        // counted once.
        SszStatisticsManager.Event().build(new Builder<EventObject.live.keyboard.keyboard_start>(){
            @Override
            public EventObject.live.keyboard.keyboard_start build(EventObject.live.keyboard.keyboard_start object){
                object.clazz_plan_id    = TempRepository.clazzPlanId;
                return object;
            }
        }).record();

        showH5InputInternal(text);
    }

    private void showH5InputInternal( @NonNull String text ){
        try{

            showInputView();
            mWebView.setVisibility(View.VISIBLE);


            LogUtil.info("WebService" , "isX5 " +( mWebView.getX5WebViewExtension() != null));
            LogUtil.info("WebService" , "isX5InitSuccess " + WebService.getInstance().isViewInitFinished());

            if( text == null ){
                text = "";
            }

            // Passes the keyboard parameters and the initial value to the page's client object
            String js = "javascript:(function(){ ";
            // The page's initData receives the keyboard's parameter string inline as a script
            // argument. With no keyboard, the call is made with an empty argument list.
            js += String.format("window.sszClient && window.sszClient.initData && window.sszClient.initData(%s); " , mKeyboard == null ? "" : mKeyboard.getParam());
            // Gson turns the text into a quoted and escaped string literal, so a value like a"b
            // becomes "a\"b". Empty text makes the call initValue() with no argument.
            js += String.format("window.sszClient.initValue(%s); " , text.isEmpty() ? "" : new Gson().toJson(text));
            js += " })()";

            mWebView.loadUrl(js);

            String cpu = CPUUtil.getInstance().getCpuUsage()+"";
            String availableMemory = MemoryUtil.formatMegabytes(MemoryUtil.getAvailableMemory(mContext));
            String usedMemory = MemoryUtil.formatMegabytes(MemoryUtil.getUsedMemory(mContext));
            // Sends CPU and memory readings along with the web view load so slow keyboard loads
            // can be compared against device load.
            KeyboardUpdateUtil.getInstance().getStatistic().reportWebViewLoad(cpu , availableMemory , usedMemory);


        }catch( Exception ex ){
            ExceptionUtil.report(ex);
        }
    }

    public void hide(){
        post(new Runnable(){
            @Override
            public void run(){
                if( isShowH5Input() ){
                    // In web mode, hiding only sets the panel to GONE, so the page keeps its state
                    // for the next show.
                    hideInputView();
                }else{
                    hideNativeInput();
                }
            }
        });

    }

    public void release(){
        if( mWebView != null ){
            // Clears the page and loads a blank one before destroying the view, and removes it
            // from this layout so no destroyed view stays attached; after release mWebView is
            // null.
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.loadUrl("about:blank");
            mWebView.freeMemory();
            mWebView.removeJavascriptInterface("ssz");
            mWebView.destroy();
            removeView(mWebView);
            mWebView = null;
        }
    }

    private void hideNativeInput(){
        try{
            mEditText.clearFocus();
            // The field is emptied on every hide, so a later show starts blank unless text is
            // passed in.
            mEditText.getText().clear();
            InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken() , 0);
        }catch( Throwable throwable ){
            // Ignored; the view is hidden below regardless
        }
        hideInputView();
    }

    public void showInputView(){
        // The checks skip setVisibility when the state already matches, so no redundant visibility
        // change is made.
        if( getVisibility() != View.VISIBLE ){
            setVisibility(View.VISIBLE);
        }
    }

    public void hideInputView(){
        if( getVisibility() != View.GONE ){
            setVisibility(View.GONE);
        }
    }

    public boolean isShow(){
        return getVisibility() == View.VISIBLE;
    }

    public void setListener( LiveRoomFillingInputViewListener listener ){
        mListener = listener;
    }

    public interface LiveRoomFillingInputViewListener{
        void onConfirm( Editable editable );
    }

    public class JsObject{

        /**
         * Called by the page over the bridge, off the main thread. Empty data or no listener is
         * filtered out, and the data is parsed on the pool scheduler; the result is delivered on
         * the main thread.
         */
        @JavascriptInterface
        public void keyboard_confirm( String data ){
            Observable.just(data)
                    .filter(new Func1<String, Boolean>(){
                        @Override
                        public Boolean call( String param ){
                            if( mListener != null && !TextUtils.isEmpty(param) ){
                                return true;
                            }else{
                                return false;
                            }
                        }
                    })
                    .map(new Func1<String, KeyboardValue>(){
                        @Override
                        public KeyboardValue call( String param ){
                            Gson gson = new Gson();
                            // Expects a JSON object with a value field, for example
                            // {"value":"3/4"}. Malformed JSON goes to the subscriber's error path,
                            // so onConfirm is not called.
                            return gson.fromJson(param , KeyboardValue.class);
                        }
                    })
                    .map(new Func1<KeyboardValue, Editable>(){
                        @Override
                        public Editable call( KeyboardValue param ){
                            return new SpannableStringBuilder(param.getValue());
                        }
                    })
                    .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber < Editable >(){
                        @Override
                        public void onNext( Editable editable ){
                            SszStatisticsManager.Event().build(new Builder<EventObject.live.keyboard.keyboard_end>(){
                                @Override
                                public EventObject.live.keyboard.keyboard_end build(EventObject.live.keyboard.keyboard_end object){
                                    object.clazz_plan_id    = TempRepository.clazzPlanId;
                                    return object;
                                }
                            }).record();
                            // Runs on the main thread because of observeOn, so the listener may
                            // touch views.
                            mListener.onConfirm(editable);
                        }

                        @Override
                        public void onCompleted(){
                        }
                    });
            // Runs right away, not after parsing, so the panel hides even when the data was empty
            // or no listener is set.
            hide();
        }
    }

    /**
     * Gson fills the private value field by reflection from the page's JSON.
     */
    public class KeyboardValue{
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
