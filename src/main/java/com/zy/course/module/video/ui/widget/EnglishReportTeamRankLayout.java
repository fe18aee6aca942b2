/*
 * Shows a vertical ranking of teams inside a padded LinearLayout. The constructor inflates a
 * layout holding a RecyclerView, attaches a MultiTypeAdapter and registers TeamViewBinder for
 * VoteResultElem.TeamRank items. The binder inflates each row into a ViewHolder that caches its
 * views, then binds it by adapter position, so padding and the medal or number depend on list
 * order. The item supplies the name, finish count, average score and the isSelf flag that picks
 * the highlight colour.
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

public class EnglishReportTeamRankLayout extends LinearLayout {

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    public EnglishReportTeamRankLayout(Context context) {
        super(context);
        // The tag lets callers find this view with findViewWithTag. It differs from the student
        // layout's tag, so a lookup matches only this layout.
        setTag("layout_team_rank");
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_english_report_team_rank, this);
        recyclerView = root.findViewById(R.id.rv_rank);
        setOrientation(VERTICAL);
        setPadding(ScreenUtil.dpToPx(context,20), ScreenUtil.dpToPx(context,15), ScreenUtil.dpToPx(context,20), ScreenUtil.dpToPx(context,15));
        // With nested scrolling off, a scrolling parent moves the whole list instead of the
        // RecyclerView taking scroll events.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new MultiTypeAdapter();
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context));
        adapter.register(VoteResultElem.TeamRank.class, new TeamViewBinder());
        recyclerView.setAdapter(adapter);
    }

    private static class TeamViewBinder extends ItemViewBinder<VoteResultElem.TeamRank, TeamViewBinder.ViewHolder> {

        @Override
        protected void onBindViewHolder(@NonNull EnglishReportTeamRankLayout.TeamViewBinder.ViewHolder holder, @NonNull VoteResultElem.TeamRank item) {
            bindRank(holder,item);
        }
        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return inflateHolder(inflater, parent);
        }

        @NonNull
        protected ViewHolder inflateHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // The row is inflated without attaching it, because RecyclerView adds the view itself.
            // Passing the parent still resolves its layout params.
            View view = inflater.inflate(R.layout.live_room_vote_result_team_rank_item_view, parent, false);
            return new ViewHolder(view);
        }

        /**
         * The rank shown comes from getPosition, not from any field of TeamRank.
         */
        protected void bindRank(@NonNull ViewHolder holder, @NonNull VoteResultElem.TeamRank item) {
            int position = getPosition(holder);
            int selfColor = Color.parseColor("#FF9E20");
            int normalColor  = Color.parseColor("#979797");
            // Only the last row gets 8dp bottom padding, so the space falls below the list's end.
            // Unlike the student rows, the right padding is 0 here.
            if (position == getAdapter().getItemCount()-1){
                holder.itemView.setPadding(ResourcesManager.getInstance().dpToPx(30),ResourcesManager.getInstance().dpToPx(8),0,ResourcesManager.getInstance().dpToPx(8));
            }else {
                holder.itemView.setPadding(ResourcesManager.getInstance().dpToPx(30),ResourcesManager.getInstance().dpToPx(8),0,ResourcesManager.getInstance().dpToPx(0));
            }
            // The colours are set on every bind, because a recycled holder may still carry another
            // team's highlight.
            holder.nameText.setTextColor(item.isSelf() ? selfColor : normalColor);
            holder.rateText.setTextColor(item.isSelf() ? selfColor : normalColor);
            holder.numText.setTextColor(item.isSelf() ? selfColor : normalColor);
            holder.nameText.setText(item.getName());
            // finishNum goes to text_num and avgScore goes to text_rate. String.valueOf and the
            // empty-string concatenation both turn the numbers into text.
            holder.numText.setText(String.valueOf(item.getFinishNum()));
            holder.rateText.setText(item.getAvgScore()+"");
            // Positions 0 to 2 show medal images. Later positions show position + 1, so position 5
            // reads 6. Both visibilities are set in each case because holders are recycled.
            switch (position){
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
                    holder.rankText.setText(String.valueOf(position+1));
                    holder.rankImage.setVisibility(View.GONE);
                    holder.rankText.setVisibility(View.VISIBLE);
                    break;
            }
        }
        /**
         * Caches the row's child views at creation so each bind only sets their content.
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
                rateText = itemView.findViewById(R.id.text_rate);
                numText = itemView.findViewById(R.id.text_num);
            }
        }
    }
}
