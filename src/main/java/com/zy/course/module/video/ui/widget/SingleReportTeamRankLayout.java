/*
 * Shows a vertical list of team rankings inside a padded vertical LinearLayout. The constructor
 * inflates the layout, finds the RecyclerView and wires a MultiTypeAdapter that maps
 * VoteResultElem.TeamRank items to TeamViewBinder. The binder inflates one row per item. On each
 * bind it styles the row from its list position and from whether the item is the user's own team.
 */
package com.zy.course.module.video.ui.widget;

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
import com.galvevio.base.util.ScreenUtil;

public class SingleReportTeamRankLayout extends LinearLayout {
    /**
     * Registered once in the constructor; it holds the TeamRank rows that the binder draws.
     */
    private MultiTypeAdapter adapter;

    private RecyclerView rankList;

    public SingleReportTeamRankLayout(Context context) {
        super(context);

        this.setTag("layout_team_rank");

        View.inflate(getContext(), R.layout.layout_video_single_report_team_rank, this);

        rankList = findViewById(R.id.rv_rank);
        // Nested scrolling is turned off so the list does not scroll on its own inside a scrolling
        // parent.
        rankList.setNestedScrollingEnabled(false);

        adapter = new MultiTypeAdapter();

        rankList.setLayoutManager(new FullyLinearLayoutManager(context));
        // Only TeamRank items are registered, so items of any other class have no binder.
        adapter.register(VoteResultElem.TeamRank.class, new SingleReportTeamRankLayout.TeamViewBinder());
        rankList.setAdapter(adapter);

        setOrientation(VERTICAL);
        setPadding(ScreenUtil.dpToPx(context, 20f), ScreenUtil.dpToPx(context, 15f), ScreenUtil.dpToPx(context, 20f), ScreenUtil.dpToPx(context, 15f));
    }

    /**
     * Row creation goes through inflateViewHolder and every bind goes through bindRank; both are
     * protected, so a subclass can change how rows are built or styled.
     */
    private static class TeamViewBinder extends ItemViewBinder<VoteResultElem.TeamRank, TeamViewBinder.ViewHolder> {

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VoteResultElem.TeamRank item) {
            bindRank(holder, item);
        }

        @Override
        @NonNull
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return inflateViewHolder(inflater, parent);
        }

        @NonNull
        protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.live_room_vote_result_team_rank_item_view, parent, false);
            return new ViewHolder(view);
        }

        protected void bindRank(@NonNull ViewHolder holder, @NonNull final VoteResultElem.TeamRank rank) {
            // The rank comes from the row's position, not from a field of the item, so the list
            // must already be in rank order.
            final int position = getPosition(holder);

            int blackTextIndex = Color.parseColor("#979797");
            int redTextIndex = Color.parseColor("#FF9E20");

            // Only the last row gets 8dp bottom padding and every other row gets none, so the list
            // ends with a gap. Both branches set all four sides because recycled rows keep their
            // old padding.
            if (position == getAdapter().getItemCount() - 1) {
                holder.itemView.setPadding(ResourcesManager.getInstance().dpToPx(30f), ResourcesManager.getInstance().dpToPx(8f), 0, ResourcesManager.getInstance().dpToPx(8f));
            } else {
                holder.itemView.setPadding(ResourcesManager.getInstance().dpToPx(30f), ResourcesManager.getInstance().dpToPx(8f), 0, ResourcesManager.getInstance().dpToPx(0f));
            }

            // The user's own team gets the second color on all three texts; every other team gets
            // the first.
            holder.nameText.setTextColor(rank.isSelf() ? redTextIndex : blackTextIndex);
            holder.rateText.setTextColor(rank.isSelf() ? redTextIndex : blackTextIndex);
            holder.numText.setTextColor(rank.isSelf() ? redTextIndex : blackTextIndex);
            holder.nameText.setText(rank.getName());
            holder.numText.setText(String.valueOf(rank.getFinishNum()));
            // The rate is treated as a fraction and shown with one decimal: 0.8567 * 1000 = 856.7,
            // which rounds to 857, and 857 / 10f gives 85.7, shown as "85.7%".
            holder.rateText.setText(Math.round(rank.getCorrectRate() * 1000d) / 10f + "%");

            // Positions 0 to 2 show a medal image and hide the number. From position 3 on, the
            // image is hidden and the number shows position + 1, so position 3 shows 4. Every case
            // sets the visibility of both views because holders are recycled.
            switch (position) {
                case 0:
                    holder.rankIcon.setImageResource(R.mipmap.ic_rank_1);
                    holder.rankIcon.setVisibility(View.VISIBLE);
                    holder.rankText.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.rankIcon.setImageResource(R.mipmap.ic_rank_2);
                    holder.rankIcon.setVisibility(View.VISIBLE);
                    holder.rankText.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.rankIcon.setImageResource(R.mipmap.ic_rank_3);
                    holder.rankIcon.setVisibility(View.VISIBLE);
                    holder.rankText.setVisibility(View.GONE);
                    break;
                default:
                    holder.rankText.setText(String.valueOf(position + 1));
                    holder.rankIcon.setVisibility(View.GONE);
                    holder.rankText.setVisibility(View.VISIBLE);
                    break;
            }
        }

        /**
         * Looks up the five row views once per inflated row and keeps them for every later bind.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView rankText;
            TextView numText;
            TextView rateText;
            ImageView rankIcon;

            ViewHolder(@NonNull View itemView) {
                super(itemView);

                this.rankText = itemView.findViewById(R.id.text_rank);
                this.rankIcon = itemView.findViewById(R.id.image_rank);
                this.nameText = itemView.findViewById(R.id.text_name);
                this.numText = itemView.findViewById(R.id.text_num);
                this.rateText = itemView.findViewById(R.id.text_rate);
            }
        }
    }
}
