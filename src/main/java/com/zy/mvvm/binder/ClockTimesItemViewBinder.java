/*
 * Binds segments of a horizontal progress bar. Each model sets its segment's share of the width
 * through a layout weight, and its state chooses the card colour and which role and box icons are
 * shown. The Context needed for the colours is captured in onCreateViewHolder, so bindTimes relies
 * on a holder having been created first, which RecyclerView always ensures. The first position is
 * special: it never shows a box, and it shows the starting role icon when its weight is 0. The box
 * image can be overridden per box id, with a default open or closed drawable used otherwise.
 */
package com.zy.mvvm.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.component.multitype.ItemViewBinder;
import com.zy.course.R;

import java.util.HashMap;
import java.util.Map;

public class ClockTimesItemViewBinder extends ItemViewBinder<ClockTimesItemViewBinder.Model, ClockTimesItemViewBinder.ViewHolder> {

    /**
     * Set from the parent in onCreateViewHolder and read in bindTimes to resolve colour resources.
     */
    private Context context;
    /**
     * Maps a box id to an override drawable. Ids not in these maps fall back to the default 24
     * drawables.
     */
    private Map<Integer, Integer> openIcons = new HashMap<>();
    private Map<Integer, Integer> closeIcons = new HashMap<>();

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        context = parent.getContext();
        return inflateViewHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent){
        View view = inflater.inflate(R.layout.item_clock_times, parent, false);
        return new ViewHolder(view);
    }

    protected void bindTimes(@NonNull ViewHolder holder, @NonNull Model times){
        // Hidden first because recycled holders may still show it from an earlier position.
        holder.initIcon.setVisibility(View.GONE);
        if(times.getWeight() == 0){
            if(holder.getAdapterPosition() == 0){
                holder.initIcon.setVisibility(View.VISIBLE);
            }
        }else{
            times.getWeight();
        }
        // A width of 0 with a weight gives the segment a share of the row in proportion to its
        // weight. For example, weights 1 and 3 take a quarter and three quarters, and a weight of
        // 0 takes no width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, times.getWeight());
        holder.progressLayout.setLayoutParams(params);
        // The first segment is the starting point, so its box area is hidden.
        if(holder.getAdapterPosition() == 0){
            holder.boxLayout.setVisibility(View.GONE);
        }else{
            holder.boxLayout.setVisibility(View.VISIBLE);
        }
        // State 0 shows a closed box on the base colour, state 1 adds the lift icon on the filled
        // colour, and state 2 swaps to the open box. Any other state value leaves the icons and
        // colour from the holder's previous binding.
        switch(times.getState()){
            case 0:
                holder.boxCard.setCardBackgroundColor(context.getResources().getColor(R.color.clockChallengeProgressBarBaseBackground));
                holder.liftIcon.setVisibility(View.GONE);
                holder.closeIcon.setVisibility(View.VISIBLE);
                holder.openIcon.setVisibility(View.GONE);
                if(closeIcons.containsKey(times.getBoxId())){
                    holder.closeIcon.setImageResource(closeIcons.get(times.getBoxId()));
                }else{
                    holder.closeIcon.setImageResource(R.drawable.ic_clock_box_close_24);
                }
                break;
            case 1:
                holder.boxCard.setCardBackgroundColor(context.getResources().getColor(R.color.clockChallengeProgressBarBackground));
                holder.liftIcon.setVisibility(View.VISIBLE);
                holder.closeIcon.setVisibility(View.VISIBLE);
                holder.openIcon.setVisibility(View.GONE);
                if(closeIcons.containsKey(times.getBoxId())){
                    holder.closeIcon.setImageResource(closeIcons.get(times.getBoxId()));
                }else{
                    holder.closeIcon.setImageResource(R.drawable.ic_clock_box_close_24);
                }
                break;
            case 2:
                holder.boxCard.setCardBackgroundColor(context.getResources().getColor(R.color.clockChallengeProgressBarBackground));
                holder.liftIcon.setVisibility(View.GONE);
                holder.closeIcon.setVisibility(View.GONE);
                holder.openIcon.setVisibility(View.VISIBLE);
                if(openIcons.containsKey(times.getBoxId())){
                    holder.openIcon.setImageResource(openIcons.get(times.getBoxId()));
                }else{
                    holder.openIcon.setImageResource(R.drawable.ic_clock_box_open_24);
                }
                break;
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Model item) {
        bindTimes(holder, item);
    }

    /**
     * Holds one segment's weight, box id and state, all read-only through getters.
     */
    public static class Model{

        private int weight;
        private int boxId;
        private int state;

        public int getWeight() {
            return weight;
        }

        public int getBoxId() {
            return boxId;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * Caches the progress, box and icon views that bindTimes switches on and off.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout progressLayout;
        private ImageView initIcon;
        private RelativeLayout boxLayout;
        private CardView boxCard;
        private ImageView liftIcon;
        private ImageView closeIcon;
        private ImageView openIcon;
        private TextView timesText;

        public ViewHolder(View itemView) {
            super(itemView);
            progressLayout = itemView.findViewById(R.id.layout_progress);
            initIcon = itemView.findViewById(R.id.img_role_init);
            boxLayout = itemView.findViewById(R.id.layout_box);
            boxCard = itemView.findViewById(R.id.card_box);
            liftIcon = itemView.findViewById(R.id.img_role_lift);
            closeIcon = itemView.findViewById(R.id.img_box_close);
            openIcon = itemView.findViewById(R.id.img_box_open);
            timesText = itemView.findViewById(R.id.tv_times);
        }
    }

}
