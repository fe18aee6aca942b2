/*
 * Shows one prerogative card per row. A fixed map from card type to drawable picks the icon, and
 * the text shows how many people received the card. bindPrerogative sets both views inside a
 * single try block.
 */
package com.zy.mvvm.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.component.multitype.ItemViewBinder;
import com.galvevio.course.service.net.bean.AttendancePrerogativeCardBean;
import com.zy.course.R;

import java.util.HashMap;
import java.util.Map;

public class ClockLoseItemViewBinder extends ItemViewBinder<AttendancePrerogativeCardBean, ClockLoseItemViewBinder.ViewHolder> {

    /**
     * Card types 1 to 3 map to their icon drawables; the constructor fills the map.
     */
    private Map<Integer, Integer> prizeIcons = new HashMap<>();

    public ClockLoseItemViewBinder(){
        prizeIcons.put(1, R.drawable.ic_prerogative_lose_1);
        prizeIcons.put(2, R.drawable.ic_prerogative_lose_2);
        prizeIcons.put(3, R.drawable.ic_prerogative_lose_3);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,@NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent){
        View view = inflater.inflate(R.layout.item_clock_lose, parent, false);
        return new ViewHolder(view);
    }

    protected void bindPrerogative(@NonNull ViewHolder holder, @NonNull AttendancePrerogativeCardBean prerogative){
        try{
            // For a type missing from the map, get returns null and unboxing it throws. The catch
            // then skips both this call and the count text, so the row keeps what it showed
            // before.
            holder.iconView.setImageResource(prizeIcons.get(prerogative.getType()));
            // For example, num 5 gives "5人获得".
            holder.numText.setText(prerogative.getNum() + "人获得");
        }catch(Exception e){
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AttendancePrerogativeCardBean item) {
        bindPrerogative(holder, item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView numText;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_prerogative);
            numText = itemView.findViewById(R.id.tv_num);
        }
    }

}
