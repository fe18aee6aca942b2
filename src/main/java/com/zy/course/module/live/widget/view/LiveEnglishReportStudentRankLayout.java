/*
 * Shows up to ten student rankings from a vote result as a vertical list. The constructor inflates
 * the layout, connects its RecyclerView to a MultiTypeAdapter and registers the nested binder for
 * StudentRank items, after which showStudentRanks can replace the rows at any time. For each row
 * the binder takes the rank from the row's position, shows a medal for the first three places and
 * a number for the rest, colors the signed-in user's row gold, and shows a combo badge once the
 * combo count reaches two.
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

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.multitype.ItemViewBinder;
import com.galvevio.common.component.multitype.MultiTypeAdapter;
import com.galvevio.common.ui.FullyLinearLayoutManager;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.zy.course.R;

import java.util.List;

public class LiveEnglishReportStudentRankLayout extends LinearLayout{

    private MultiTypeAdapter adapter;
    private RecyclerView recyclerView;

    public LiveEnglishReportStudentRankLayout(Context context) {
        super(context);
        setTag("layout_student_rank");

        View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_english_report_student_rank, this);
        recyclerView = layout.findViewById(R.id.rv_rank);
        // Nested scrolling is disabled, so this RecyclerView does not take part in nested scroll
        // dispatch with an enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new MultiTypeAdapter();
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Only StudentRank is registered, so every item handed to this adapter must be of that
        // type.
        adapter.register(VoteResultElem.StudentRank.class, new StudentViewBinder());
        recyclerView.setAdapter(adapter);

    }

    /**
     * Replaces all rows with at most the first ten entries, in the order given, and that order
     * becomes the displayed ranking. A null list throws at size(), and an empty list clears the
     * rows.
     */
    public void showStudentRanks(List<VoteResultElem.StudentRank> studentRanks){
        List<VoteResultElem.StudentRank> newRankList = studentRanks;
        if (studentRanks.size() > 10){
            // subList gives a view backed by studentRanks, not a copy. With 15 entries rows 1 to
            // 10 are kept; with 10 or fewer the whole list is used.
            newRankList = studentRanks.subList(0, 10);
        }
        adapter.setItems(newRankList);
        // The whole list is rebound, so every visible row recomputes its padding and rank from its
        // new position.
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows are recycled, so each bind sets every visibility, color and padding it uses in both
     * branches instead of relying on a row's earlier state.
     */
    private static class StudentViewBinder extends ItemViewBinder<VoteResultElem.StudentRank, StudentViewBinder.ViewHolder> {


        @Override
        @NonNull
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return inflateViewHolder(inflater, parent);
        }

        @NonNull
        protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View contentView = inflater.inflate(R.layout.live_room_vote_result_student_rank_item_view, parent, false);
            return new ViewHolder(contentView);
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VoteResultElem.StudentRank studentRank) {
            bindStudentRank(holder, studentRank);
        }

        protected void bindStudentRank(final @NonNull ViewHolder holder, @NonNull VoteResultElem.StudentRank studentRank) {
            int index = getPosition(holder);
            // Only the last row gets 8dp of bottom padding. For three items, positions 0 and 1 get
            // 0 at the bottom and position 2 gets 8dp.
            if (index == getAdapter().getItemCount() - 1){
                holder.itemView.setPadding(ResourcesManager.getInstance().dpToPx(30.0f), ResourcesManager.getInstance().dpToPx(8.0f), ResourcesManager.getInstance().dpToPx(24.0f), ResourcesManager.getInstance().dpToPx(8.0f));
            }else {
                holder.itemView.setPadding(ResourcesManager.getInstance().dpToPx(30.0f), ResourcesManager.getInstance().dpToPx(8.0f), ResourcesManager.getInstance().dpToPx(24.0f), ResourcesManager.getInstance().dpToPx(0.0f));
            }
            // The current user's own row is highlighted
            boolean isSelf = studentRank.getStudentId() == PersonManager.getInstance().getUserId();
            int grayColor = Color.parseColor("#979797");
            int goldColor = Color.parseColor("#FF9E20");
            holder.rankText.setTextColor(isSelf ? goldColor : grayColor);
            holder.nameText.setTextColor(isSelf ? goldColor : grayColor);
            holder.durationText.setTextColor(isSelf ? goldColor : grayColor);
            // The score goes into the view held as durationText and is turned into text by
            // concatenation.
            holder.durationText.setText(studentRank.getScore() + "");
            holder.nameText.setText(studentRank.getUsername());
            holder.avatarView.setImageURI(studentRank.getAvatarUrl());
            // Positions 0 to 2 hide the number and show a medal image; any later position shows
            // its 1-based rank, so position 3 shows 4.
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
            // A combo below 2, including zero or a negative count, hides the badge.
            if (studentRank.getComboNum() >= 2) {
                // Combo images exist up to 24; larger combos use the generic one
                String imageName;
                if (studentRank.getComboNum() <= 24) {
                    imageName = "ic_combo_" + studentRank.getComboNum();
                } else {
                    imageName = "ic_combo_n";
                }
                // The mipmap is looked up by name at runtime, so a combo of 7 resolves ic_combo_7
                // and a combo of 30 resolves ic_combo_n. These names must match mipmap resources
                // in the app package.
                int resourceId = holder.itemView.getContext().getResources().getIdentifier(imageName, "mipmap", holder.itemView.getContext().getPackageName());
                holder.comboImage.setImageResource(resourceId);
                holder.comboImage.setVisibility(View.VISIBLE);
            }else {
                holder.comboImage.setVisibility(View.GONE);
            }
        }

        /**
         * Looks up the row's child views once, when the row is created, so binds do not search for
         * them again.
         */
        static class ViewHolder extends RecyclerView.ViewHolder{
            TextView rankText;
            ImageView rankImage;
            SimpleDraweeView avatarView;
            TextView nameText;
            ImageView comboImage;
            TextView durationText;

            ViewHolder(@NonNull View contentView) {
                super(contentView);
                rankText = contentView.findViewById(R.id.text_rank);
                rankImage = contentView.findViewById(R.id.image_rank);
                avatarView = contentView.findViewById(R.id.image_avatar);
                nameText = contentView.findViewById(R.id.text_name);
                comboImage = contentView.findViewById(R.id.image_combo);
                durationText = contentView.findViewById(R.id.text_duration);
                // The avatar is clipped to a circle once here, and no bind changes this setting
                // afterwards.
                RoundingParams roundingParams = RoundingParams.asCircle();
                avatarView.getHierarchy().setRoundingParams(roundingParams);
            }
        }
    }

}
