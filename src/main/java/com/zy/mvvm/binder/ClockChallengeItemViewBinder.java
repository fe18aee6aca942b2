/*
 * Binds attendance sign records to item_clock_record rows in a multitype list. Each row shows the
 * lesson number, the coin reward, and a coin icon whose tier depends on the amount. bindRecord
 * first hides all four state views, then shows the ones for the first matching state in priority
 * order: locked, signed, current, and otherwise unsigned. A row click is forwarded to the optional
 * listener along with the row's adapter position. Subclasses can replace inflateViewHolder to
 * change how rows are built while reusing this binding.
 */
package com.zy.mvvm.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.component.multitype.ItemViewBinder;
import com.galvevio.course.service.net.bean.AttendanceRecordResponseBean;
import com.zy.course.R;

public class ClockChallengeItemViewBinder extends ItemViewBinder<AttendanceRecordResponseBean.Sign, ClockChallengeItemViewBinder.ViewHolder> {

    /**
     * Not read in this class; it is held for subclasses.
     */
    protected Context context;
    /**
     * May be null; the click handler checks it before every call.
     */
    protected OnItemClickListener itemClickListener;

    public ClockChallengeItemViewBinder(Context context, OnItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent){
        View view = inflater.inflate(R.layout.item_clock_record, parent, false);
        return new ViewHolder(view);
    }

    protected void bindRecord(@NonNull ViewHolder holder, @NonNull AttendanceRecordResponseBean.Sign record){
        // A fresh listener is set on each bind, replacing the one from the row's previous record.
        // The position is read when the click happens, not when the row is bound, so it reflects
        // the row's current place.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(view, record, holder.getAdapterPosition());
                }
            }
        });
        // Recycled holders keep the visibility set for their previous record, so every state view
        // is hidden here before one state turns its own views back on.
        holder.currentBg.setVisibility(View.GONE);
        holder.commonBg.setVisibility(View.GONE);
        holder.shadeView.setVisibility(View.GONE);
        holder.stateIcon.setVisibility(View.GONE);
        // For example, seq 3 and coin 20 give "第3课" and "金币+20".
        holder.nameText.setText("第" + record.getSeq() + "课");
        holder.coinText.setText("金币+" +record.getCoin());
        // Tiers are coin up to 30, 31 to 50, and above 50. For example, 40 coins picks the second
        // icon.
        if(record.getCoin() <= 30){
            holder.coinIcon.setImageResource(R.drawable.ic_live_sign_coin_1);
        }else if(record.getCoin() <= 50){
            holder.coinIcon.setImageResource(R.drawable.ic_live_sign_coin_2);
        }else{
            holder.coinIcon.setImageResource(R.drawable.ic_live_sign_coin_3);
        }
        // The order decides conflicts: a locked record shows as locked even if is_sign is 1, and
        // signed wins over current.
        if(record.getIs_lock() == 1){
            showLocked(holder);
        }else if(record.getIs_sign() == 1){
            showSigned(holder);
        }else if(record.getCurrent() == 1){
            showCurrent(holder);
        }else{
            showUnsigned(holder);
        }
    }

    /**
     * The current lesson shows only its highlighted background, with no shade or state icon.
     */
    private void showCurrent(ViewHolder holder){
        holder.currentBg.setVisibility(View.VISIBLE);
    }

    private void showSigned(ViewHolder holder){
        holder.commonBg.setVisibility(View.VISIBLE);
        holder.shadeView.setVisibility(View.VISIBLE);
        holder.stateIcon.setVisibility(View.VISIBLE);
        holder.stateIcon.setImageResource(R.drawable.ic_live_sign_state_already);
    }

    /**
     * Locked rows show the common background but no shade or state icon, which is what sets them
     * apart from unsigned rows.
     */
    private void showLocked(ViewHolder holder){
        holder.commonBg.setVisibility(View.VISIBLE);
    }

    private void showUnsigned(ViewHolder holder){
        holder.commonBg.setVisibility(View.VISIBLE);
        holder.shadeView.setVisibility(View.VISIBLE);
        holder.stateIcon.setVisibility(View.VISIBLE);
        holder.stateIcon.setImageResource(R.drawable.ic_live_sign_state_not);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout recordLayout;
        private View currentBg;
        private View commonBg;
        private TextView nameText;
        private ImageView coinIcon;
        private TextView coinText;
        private View shadeView;
        private ImageView stateIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            recordLayout = itemView.findViewById(R.id.item_record);
            currentBg = itemView.findViewById(R.id.bg_current);
            commonBg = itemView.findViewById(R.id.bg_common);
            nameText = itemView.findViewById(R.id.tv_name);
            coinIcon = itemView.findViewById(R.id.img_coin);
            coinText = itemView.findViewById(R.id.tv_coin);
            shadeView = itemView.findViewById(R.id.view_shade);
            stateIcon = itemView.findViewById(R.id.img_state);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AttendanceRecordResponseBean.Sign item) {
        bindRecord(holder, item);
    }

    /**
     * Receives the clicked view, its record and its adapter position at the time of the click.
     */
    public interface OnItemClickListener{
        void onItemClick(View view, AttendanceRecordResponseBean.Sign record, int position);
    }
}
