/*
 * Shows a team leaderboard for an answer result as a list of TeamRank rows. The constructor wires
 * a MultiTypeAdapter with TeamViewBinder into the RecyclerView; updateRanks first marks which
 * entry is the caller's team, then replaces the adapter's items and redraws. Each row shows name,
 * finish count and correct rate, highlights the marked team in orange, and shows a medal for the
 * first three positions and a number after that.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.multitype.ItemViewBinder;
import com.galvevio.common.component.multitype.MultiTypeAdapter;
import com.galvevio.common.ui.FullyLinearLayoutManager;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.zy.course.R;

import java.util.List;

/**
 * 描述：答题结果页面 -> 排行榜
 */
public class LiveSingleReportTeamRankLayout extends LinearLayout {
    /**
     * Holds the items from updateRanks; TeamRank is its only registered item class.
     */
    private MultiTypeAdapter adapter;
    private RecyclerView rankList;

    public LiveSingleReportTeamRankLayout(Context context) {
        super(context);

        setTag("layout_team_rank");

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_single_report_team_rank, this);

        rankList = view.findViewById(R.id.rv_rank);
        rankList.setNestedScrollingEnabled(false);
        adapter = new MultiTypeAdapter();

        rankList.setLayoutManager(new FullyLinearLayoutManager(context));
        adapter.register(VoteResultElem.TeamRank.class, new TeamViewBinder());
        rankList.setAdapter(adapter);
    }

    /**
     * Sets the self flag on each rank whose team id, as a string, equals teamId and clears it on
     * every other one, so a flag from an earlier call never lingers. The items are changed in
     * place, the whole list is shown with no ten-row cap, and the order given is the rank order. A
     * null teamId matches no team; a null list throws.
     */
    public void updateRanks(List<VoteResultElem.TeamRank> ranks, String teamId) {
        for (int i = 0; i < ranks.size(); i++) {
            VoteResultElem.TeamRank rank = ranks.get(i);
            // For example, a team id of 7 becomes "7" and matches only a teamId of "7".
            rank.setSelf(String.valueOf(rank.getTeamId()).equals(teamId));
        }

        adapter.setItems(ranks);
        // Full redraw, since the self flags and the last-row padding may have changed for any row.
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds one team row; rank and padding come from the row's adapter position, and the highlight
     * comes from the self flag set by updateRanks.
     */
    private static class TeamViewBinder extends ItemViewBinder {

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
            bindRank((ViewHolder) holder, (VoteResultElem.TeamRank) item);
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return createItemView(inflater, parent);
        }

        @NonNull
        protected ViewHolder createItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.live_room_vote_result_team_rank_item_view, parent, false);
            return new ViewHolder(view);
        }

        protected void bindRank(@NonNull ViewHolder holder, @NonNull VoteResultElem.TeamRank item) {
            int position = getPosition(holder);
            int colorNormal = Color.parseColor("#979797");
            int colorHighLight = Color.parseColor("#FF9E20");

            // The last row gets 8dp bottom padding and the others none; right padding is 0 in
            // both. All four sides are set on each bind because row views are recycled.
            if (position == getAdapter().getItemCount() - 1){
                holder.itemView.setPadding(
                        ResourcesManager.getInstance().dpToPx(30.0F),
                        ResourcesManager.getInstance().dpToPx(8.0F),
                        0,
                        ResourcesManager.getInstance().dpToPx(8.0F));
            }else{
                holder.itemView.setPadding(
                        ResourcesManager.getInstance().dpToPx(30.0F),
                        ResourcesManager.getInstance().dpToPx(8.0F),
                        0,
                        ResourcesManager.getInstance().dpToPx(0.0F));
            }

            // Only the row flagged in updateRanks is orange; the rest are gray.
            holder.nameText.setTextColor(item.isSelf() ? colorHighLight : colorNormal);
            holder.rateText.setTextColor(item.isSelf() ? colorHighLight : colorNormal);
            holder.numText.setTextColor(item.isSelf() ? colorHighLight : colorNormal);

            holder.nameText.setText(item.getName());
            holder.numText.setText(String.valueOf(item.getFinishNum()));
            // Treats the rate as a fraction and shows a percent with one decimal: 0.8567 times
            // 1000 is 856.7, rounds to 857, and divided by 10 gives 85.7%.
            holder.rateText.setText(Math.round(item.getCorrectRate() * 1000.0) / 10.0f + "%");

            // Same medal-or-number rule as the student list: indexes 0 to 2 show medals and index
            // 3 shows 4. Both views' visibility is set each time because rows are reused.
            switch (position) {
                case 0:
                    holder.rankImage.setImageResource(R.mipmap.ic_rank_1);
                    holder.rankImage.setVisibility(View.VISIBLE);
                    holder.rankText.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.rankImage.setImageResource(R.mipmap.ic_rank_2);
                    holder.rankImage.setVisibility(View.VISIBLE);
                    holder.rankText.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.rankImage.setImageResource(R.mipmap.ic_rank_3);
                    holder.rankImage.setVisibility(View.VISIBLE);
                    holder.rankText.setVisibility(View.GONE);
                    break;
                default:
                    holder.rankText.setText(String.valueOf(position + 1));
                    holder.rankImage.setVisibility(View.GONE);
                    holder.rankText.setVisibility(View.VISIBLE);
                    break;
            }
        }

        /**
         * Caches the row's child views once when the row is inflated.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView rankText;
            ImageView rankImage;
            TextView nameText;
            TextView rateText;
            TextView numText;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                rankText = itemView.findViewById(R.id.text_rank);
                rankImage = itemView.findViewById(R.id.image_rank);
                nameText = itemView.findViewById(R.id.text_name);
                numText = itemView.findViewById(R.id.text_num);
                rateText = itemView.findViewById(R.id.text_rate);
            }
        }
    }

}
