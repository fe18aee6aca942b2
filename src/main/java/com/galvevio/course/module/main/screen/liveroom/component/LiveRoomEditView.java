/*
 * Shows a chat input bar in the live room whose text is sent to a listener. The close and send
 * buttons and the keyboard's send action all end in either doSend or hideAndClear, and each button
 * click first records a statistics event. doSend checks the length and hands the text to the
 * listener, while show and hide move focus, the soft keyboard and visibility together. The child
 * views are looked up in onFinishInflate, so the view must be inflated from a layout that contains
 * them before show, hide or send is used.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.course.R;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.mvvm.utils.ToastUtil;

public class LiveRoomEditView extends FrameLayout {

    private ImageView mBtnClose, mBtnSend;
    private EditText mEditText;
    /**
     * When this is null, doSend does nothing and leaves the text in place, and hide skips the
     * onHide callback.
     */
    private LiveRoomEditViewListener mListener;

    public LiveRoomEditView(@NonNull Context context ) {
        super(context);
    }

    public LiveRoomEditView(@NonNull Context context , @Nullable AttributeSet attrs ) {
        super(context , attrs);
    }

    public LiveRoomEditView(@NonNull Context context , @Nullable AttributeSet attrs , int defStyle ) {
        super(context , attrs , defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mBtnClose = findViewById(R.id.btn_close);
        mBtnSend = findViewById(R.id.btn_send);
        mEditText = findViewById(R.id.edit_text);

        // Focusable in touch mode lets requestFocus in show succeed while the user is interacting
        // by touch, which the soft keyboard needs.
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);

        mBtnClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The quit event reads the text before hideAndClear erases it, so this statement
                // must stay ahead of that call.
                SszStatisticsManager.Click().setEventClass("liveroom").setEventName("live_chatroom_input_quit").put("k2" , "text" , mEditText.getText().toString()).put("k3" , "clazz_plan_id" , TempRepository.clazzPlanId).record();
                hideAndClear();
            }
        });

        mBtnSend.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                SszStatisticsManager.Click().setEventClass("liveroom").setEventName("live_chatroom_send").put("k3" , "clazz_plan_id" , TempRepository.clazzPlanId).record();
                doSend(v.getContext());
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction( TextView v , int actionId , KeyEvent event ){
                // Also accepts IME_ACTION_UNSPECIFIED, which covers keyboards that report Enter
                // without a specific action; returning true consumes the action.
                if( actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED ){
                    doSend(v.getContext());
                    return true;
                }
                return false;
            }
        });
    }

    private void doSend( Context context ){
        String message = "";
        // Texts over 50 characters are rejected unless they carry both diagnosis markers
        if( mEditText.getText().length() > 50 && !(mEditText.getText().toString().contains("开始诊断...") && mEditText.getText().toString().contains("诊断结束"))){
            message = ConstDef.IM.tooLong50Message;
            ToastUtil.Temp.make(context , message , Toast.LENGTH_SHORT).show();
        }else{
            if( mListener != null ){
                // The listener receives the field's own Editable, which hideAndClear empties right
                // after, so it must read or copy the text inside onSend.
                mListener.onSend(mEditText.getText());
                hideAndClear();
            }
        }
    }

    public void show(){
        try{
            setVisibility(View.VISIBLE);
            mEditText.requestFocus();
            // Moves the cursor past any leftover text so typing continues at the end.
            if(mEditText.getText().length()>0){
                mEditText.setSelection(mEditText.getText().length());
            }
            InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Showing the soft keyboard only works once the field has focus, which is why
            // requestFocus runs first.
            imm.showSoftInput(mEditText , 0);
        }catch( Throwable throwable ){
            throwable.printStackTrace();
        }
    }

    public void hide(){
        try{
            mEditText.clearFocus();
            InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken() , 0);
            // INVISIBLE keeps the bar's layout space. If any earlier step throws, the catch also
            // skips onHide.
            setVisibility(View.INVISIBLE);
            if( mListener != null ){
                mListener.onHide();
            }
        }catch( Throwable throwable ){
            throwable.printStackTrace();
        }
    }

    public void hideAndClear(){
        hide();
        // The text is cleared only after hide, so onHide still sees the old content.
        mEditText.getText().clear();
    }

    public boolean isShow(){
        // Both INVISIBLE and GONE count as not shown.
        return getVisibility() == View.VISIBLE;
    }

    public void setListener( LiveRoomEditViewListener listener ){
        mListener = listener;
    }

    public interface LiveRoomEditViewListener{
        void onSend(Editable text);

        void onHide();
    }
}
