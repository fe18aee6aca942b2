/*
 * Shows team rankings from a vote result as a vertical list, with the caller's own team
 * highlighted. The constructor sets up a RecyclerView with a MultiTypeAdapter and registers the
 * nested binder for TeamRank items. showTeamRanks then marks which team is the caller's and
 * replaces all rows. The binder reads that mark to color each row gold or gray, takes the rank
 * from the row's position, and shows a medal for the first three places and a number for the rest.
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

public class LiveEnglishReportTeamRankLayout extends LinearLayout{

    private MultiTypeAdapter adapter;
    private RecyclerView recyclerView;

    public LiveEnglishReportTeamRankLayout(Context context) {
        super(context);
        setTag("layout_team_rank");

        View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_english_report_team_rank, this);
        recyclerView = layout.findViewById(R.id.rv_rank);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new MultiTypeAdapter();
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Only TeamRank is registered, so every item handed to this adapter must be of that type.
        adapter.register(VoteResultElem.TeamRank.class, new TeamViewBinder());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Unlike the student list, every team is shown with no cap on the count. The self flag is
     * written onto the caller's own objects, so they stay marked after this call.
     */
    public void showTeamRanks(List<VoteResultElem.TeamRank> teamRanks, String teamId){
        for (int i = 0; i < teamRanks.size(); i++){
            VoteResultElem.TeamRank teamRank = teamRanks.get(i);
            // The team id is turned into a string before comparing, so team 12 matches teamId
            // "12". A null teamId matches no team. Because the flag is set on every item, marks
            // left from an earlier call are cleared.
            teamRank.setSelf((teamRank.getTeamId() + "").equals(teamId));
        }
        adapter.setItems(teamRanks);
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds one TeamRank to a recycled row, resetting its padding, colors and rank visibility on
     * each bind.
     */
    private static class TeamViewBinder extends ItemViewBinder<VoteResultElem.TeamRank, TeamViewBinder.ViewHolder> {


        @Override
        @NonNull
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return inflateViewHolder(inflater, parent);
        }

        @NonNull
        protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View contentView = inflater.inflate(R.layout.live_room_vote_result_team_rank_item_view, parent, false);
            return new ViewHolder(contentView);
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VoteResultElem.TeamRank teamRank) {
            bindTeamRank(holder, teamRank);
        }

        protected void bindTeamRank(final @NonNull ViewHolder holder, @NonNull VoteResultElem.TeamRank teamRank) {
            int index = getPosition(holder);
            int grayColor = Color.parseColor("#979797");
            int goldColor = Color.parseColor("#FF9E20");
            // Only the last row gets 8dp of bottom padding. Right padding is 0 here, where student
            // rows use 24dp.
            if (index == getAdapter().getItemCount() - 1){
                holder.itemView.setPadding(ResourcesManager.getInstance().dpToPx(30.0f), ResourcesManager.getInstance().dpToPx(8.0f), 0, ResourcesManager.getInstance().dpToPx(8.0f));
            }else {
                holder.itemView.setPadding(ResourcesManager.getInstance().dpToPx(30.0f), ResourcesManager.getInstance().dpToPx(8.0f), 0, ResourcesManager.getInstance().dpToPx(0.0f));
            }
            holder.nameText.setTextColor(teamRank.isSelf() ? goldColor : grayColor);
            holder.rateText.setTextColor(teamRank.isSelf() ? goldColor : grayColor);
            holder.numText.setTextColor(teamRank.isSelf() ? goldColor : grayColor);
            holder.nameText.setText(teamRank.getName());
            // numText shows the finish count and rateText the average score, both turned into text
            // by concatenation.
            holder.numText.setText(teamRank.getFinishNum() + "");
            holder.rateText.setText("" + teamRank.getAvgScore());
            // Positions 0 to 2 hide the number and show a medal image; any later position shows
            // its 1-based rank, so position 4 shows 5.
            switch (index){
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
                    holder.rankText.setText(String.valueOf(index + 1));
                    holder.rankImage.setVisibility(View.GONE);
                    holder.rankText.setVisibility(View.VISIBLE);
                    break;
            }
        }

        /**
         * Looks up the row's child views once, when the row is created, so binds reuse them.
         */
        static class ViewHolder extends RecyclerView.ViewHolder{
            TextView rankText;
            ImageView rankImage;
            TextView nameText;
            TextView numText;
            TextView rateText;

            ViewHolder(@NonNull View contentView) {
                super(contentView);
                rankText = contentView.findViewById(R.id.text_rank);
                rankImage = contentView.findViewById(R.id.image_rank);
                nameText = contentView.findViewById(R.id.text_name);
                numText = contentView.findViewById(R.id.text_num);
                rateText = contentView.findViewById(R.id.text_rate);
            }
        }
    }
}
