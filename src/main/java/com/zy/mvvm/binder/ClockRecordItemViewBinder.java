/*
 * Reuses the attendance record binding with no click listener. Each row's height is sized from the
 * screen width so that five rows fit across.
 */
package com.zy.mvvm.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.zy.course.R;
import com.galvevio.base.util.ScreenUtil;

public class ClockRecordItemViewBinder extends ClockChallengeItemViewBinder{

    /**
     * Passes null for both the context and the listener, so row clicks reach no callback because
     * of the listener null check.
     */
    protected ClockRecordItemViewBinder() {
        super(null, null);
    }

    @NonNull
    @Override
    protected ClockChallengeItemViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @NonNull
    @Override
    protected ClockChallengeItemViewBinder.ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent){
        View view = inflater.inflate(R.layout.item_clock_record,parent,false);
        // Any failure while measuring is caught and logged. The row then keeps the height from its
        // layout XML.
        try{
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            // For example, on a 1080-px-wide screen with 44 dp equal to 132 px, each row is 948 /
            // 5, about 190 px wide, and roughly 237 px high.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // five items per row, each 1.25 times as high as wide
            params.height = (int) ((wm.getDefaultDisplay().getWidth() - ScreenUtil.dpToPx(context, 44)) / 5 * 1.25);
        }catch(Throwable t){
            t.printStackTrace();
        }
        // Returns the parent's holder type, so bindRecord fills it without any change.
        return new ClockChallengeItemViewBinder.ViewHolder(view);
    }
}
