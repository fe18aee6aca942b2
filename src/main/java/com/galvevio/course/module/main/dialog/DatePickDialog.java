/*
 * Full-screen dialog that embeds a wheel date picker limited to dates from 1979-01-01 up to today.
 * OK turns the selected year, month and day into epoch milliseconds for the PickListener. Cancel
 * calls onCancel instead, and both buttons then dismiss. The picker is built in onCreate, so it
 * exists only once the dialog has been created.
 */
package com.galvevio.course.module.main.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.DatePicker;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;

import java.util.Calendar;

public class DatePickDialog extends SafeShowDialog {

    public DatePickDialog(@NonNull Context context) {
        // The context is kept because onCreate casts it to Activity, both for the display size and
        // for the picker. A non-Activity context fails there.
        super(context,R.style.dialog_custom);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        // The title feature has to be requested before setContentView. ButterKnife.bind then needs
        // that content already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date_pick_dialog);
        ButterKnife.bind(this);
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = display.getWidth()  ; //宽度为屏幕宽度
        p.height = display.getHeight(); //高度为屏幕高度
        getWindow().setAttributes(p);
        setCanceledOnTouchOutside(true);
        picker = new DatePicker((Activity)context);
        //设置范围
        picker.setRangeStart(1979, 1, 1);
        // Calendar.MONTH is zero-based, so 1 is added to get the picker's 1-based month; for
        // example, a day in March gives 3.
        picker.setRangeEnd(Calendar.getInstance().get(Calendar.YEAR),Calendar.getInstance().get(Calendar.MONTH)+1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        picker.setTextColor(0xFF333333, 0xFF999999);
        picker.setDividerColor(ContextCompat.getColor(super.context, R.color._F79807));
        picker.setLabelTextColor(ContextCompat.getColor(super.context, R.color._F79807));
        // The picker's content view is 220dp tall and fills the width of mLayout.
        mLayout.addView(picker.getContentView(),new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScreenUtil.dpToPx(context,220)));
    }


    /**
     * layoutRoot is bound to this method, but no case matches it, so clicks on it do nothing here.
     */
    @OnClick({R.id.tvCancel, R.id.tvOK, R.id.layoutRoot})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                if (pickListener!=null){
                    pickListener.onCancel();
                }
                dismiss();
                break;
            case R.id.tvOK:
                if (pickListener!=null){
                    Calendar calendar = Calendar.getInstance();
                    // The picker's values arrive as strings. The month is reduced by 1 back to
                    // Calendar's zero-based form, so "12" becomes 11. Since getInstance starts
                    // from now and set only changes the date fields, the result keeps the current
                    // time of day.
                    calendar.set(Integer.parseInt(picker.getSelectedYear()),Integer.parseInt(picker.getSelectedMonth())-1,Integer.parseInt(picker.getSelectedDay()));
                    pickListener.onPick(calendar.getTimeInMillis());
                }
                dismiss();
                break;
        }
    }


    public interface PickListener{
        void onPick(long time);
        void onCancel();
    }
    public void setPickListener(PickListener pickListener) {
        this.pickListener = pickListener;
    }

    /**
     * This stays null until onCreate runs.
     */
    DatePicker picker;
    private PickListener pickListener;

    private Context context;
    @BindView(R.id.layout)
    RelativeLayout mLayout;
    @BindView(R.id.tvCancel)
    TextView mTvCancel;
    @BindView(R.id.tvOK)
    TextView mTvOK;
    @BindView(R.id.layoutRoot)
    RelativeLayout mLayoutRoot;
}
