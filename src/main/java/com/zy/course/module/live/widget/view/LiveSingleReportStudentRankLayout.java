/*
 * Shows a student leaderboard for an answer result: a title line above a list that shows at most
 * the first ten StudentRank entries. The constructor inflates the layout and wires a
 * MultiTypeAdapter, with StudentViewBinder registered for StudentRank items, into the
 * RecyclerView; setRanks then replaces the adapter's items and redraws. Each row is bound from its
 * list position: the first three rows get medal images and later rows a number. The current user's
 * row is drawn in orange, and a combo badge is picked from the item's combo type or count.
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

/**
 * 描述：答题结果界面 -> 排行榜
 */
public class LiveSingleReportStudentRankLayout extends LinearLayout {
    /**
     * Holds the rows given to setRanks; StudentRank is its only registered item class.
     */
    private MultiTypeAdapter adapter;
    private RecyclerView rankList;
    private TextView titleTips;

    public LiveSingleReportStudentRankLayout(Context context) {
        super(context);

        setTag("layout_student_rank");

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_single_report_student_rank, this);

        titleTips = view.findViewById(R.id.tv_title_tips);
        rankList = view.findViewById(R.id.rv_rank);
        // Turns off nested scrolling for the list, so it does not dispatch nested scroll events to
        // a scrolling parent.
        rankList.setNestedScrollingEnabled(false);
        adapter = new MultiTypeAdapter();

        rankList.setLayoutManager(new FullyLinearLayoutManager(context));
        // Registered in the constructor, so the binder is in place before any setRanks call hands
        // items to the adapter.
        adapter.register(VoteResultElem.StudentRank.class, new StudentViewBinder());
        rankList.setAdapter(adapter);
    }

    /**
     * Replaces all rows with the given ranks; the rank shown is the list position plus one, so
     * entries are ranked in the order given. A null list throws on size(), and an empty list
     * clears the rows.
     */
    public void setRanks(List<VoteResultElem.StudentRank> ranks) {
        List<VoteResultElem.StudentRank> show = ranks;
        if (ranks.size() > 10) {
            // subList is a view backed by the caller's list, not a copy; e.g. 15 entries become
            // entries 0 to 9.
            show = ranks.subList(0, 10); // 最多显示前十条
        }
        adapter.setItems(show);
        // Redraws every row, since any item may have changed and the last-row padding depends on
        // the item count.
        adapter.notifyDataSetChanged();
    }

    public void setTitleTips(String string) {
        titleTips.setText(string);
    }

    /**
     * Draws one leaderboard row, whose look depends on its adapter position as well as on the
     * item.
     */
    private static class StudentViewBinder extends ItemViewBinder {

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
            bindRank((ViewHolder) holder, (VoteResultElem.StudentRank) item);
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return createItemView(inflater, parent);
        }

        @NonNull
        protected ViewHolder createItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.live_room_vote_result_student_rank_item_view, parent, false);
            return new ViewHolder(view);
        }

        protected void bindRank(@NonNull ViewHolder holder, @NonNull VoteResultElem.StudentRank item) {
            // Both the padding and the medal-or-number choice below follow from this position.
            int position = getPosition(holder);
            // Only the last row gets 8dp bottom padding; the others get none. Each branch sets all
            // four sides because a recycled row view keeps the padding of the row it showed
            // before.
            if (position == getAdapter().getItemCount() - 1) {
                holder.itemView.setPadding(
                        ResourcesManager.getInstance().dpToPx(30.0F),
                        ResourcesManager.getInstance().dpToPx(8.0F),
                        ResourcesManager.getInstance().dpToPx(24.0F),
                        ResourcesManager.getInstance().dpToPx(8.0F));
            }else {
                holder.itemView.setPadding(
                        ResourcesManager.getInstance().dpToPx(30.0F),
                        ResourcesManager.getInstance().dpToPx(8.0F),
                        ResourcesManager.getInstance().dpToPx(24.0F),
                        ResourcesManager.getInstance().dpToPx(0.0F));
            }

            // The row whose student id equals the logged-in user's id is drawn in the highlight
            // color; every other row uses gray.
            boolean isMe = item.getStudentId() == PersonManager.getInstance().getUserId();

            int colorNormal = Color.parseColor("#979797");
            int colorHighLight = Color.parseColor("#FF9E20");

            holder.rankText.setTextColor(isMe ? colorHighLight : colorNormal);

            holder.nameText.setTextColor(isMe ? colorHighLight : colorNormal);
            holder.durationText.setTextColor(isMe ? colorHighLight : colorNormal);
            // Rounds the duration to one decimal place: 12.34 becomes 123.4, rounds to 123, and
            // divided by 10 gives 12.3, shown as 12.3s; a whole value such as 5 shows as 5.0s.
            holder.durationText.setText(Math.round(item.getFinishDuration() * 10.0) / 10.0f + "s");
            holder.nameText.setText(item.getUsername());
            holder.avatarImage.setImageURI(item.getAvatarUrl());
            // Positions 0 to 2 show a medal image and hide the number; later positions show
            // position + 1, so index 3 shows 4. Each case sets both visibilities because rows are
            // reused.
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

            // Combo type is checked first, so types 1 and 2 show their fixed badge whatever the
            // count. Badge resources are looked up by name at run time, and getIdentifier returns
            // 0 when no mipmap has that name.
            if (item.getComboType() == 1) { // n连对
                int icResId = holder.itemView.getContext().getResources().getIdentifier("ic_combo_n", "mipmap", holder.itemView.getContext().getPackageName());
                holder.comboImage.setImageResource(icResId);
                holder.comboImage.setVisibility(View.VISIBLE);
            }else if (item.getComboType() == 2) { // combo-master
                int icResId = holder.itemView.getContext().getResources().getIdentifier("ic_combo_master", "mipmap", holder.itemView.getContext().getPackageName());
                holder.comboImage.setImageResource(icResId);
                holder.comboImage.setVisibility(View.VISIBLE);
            }else if (item.getComboNum() >= 2) { // 连对数量
                int icResId = holder.itemView.getContext().getResources().getIdentifier(
                        item.getComboNum() <= 24 ? "ic_combo_" + item.getComboNum() : "ic_combo_n", "mipmap", holder.itemView.getContext().getPackageName());
                holder.comboImage.setImageResource(icResId);
                holder.comboImage.setVisibility(View.VISIBLE);
            }else { // 不显示连对标识
                // Hiding is needed so a reused row does not keep the badge of the row it showed
                // before.
                holder.comboImage.setVisibility(View.GONE);
            }
        }

        /**
         * Caches the row's child views once per inflated row, so binding does not look them up
         * again.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView rankText;
            ImageView rankImage;
            SimpleDraweeView avatarImage;
            TextView nameText;
            ImageView comboImage;
            TextView durationText;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                rankText = itemView.findViewById(R.id.text_rank);
                rankImage = itemView.findViewById(R.id.image_rank);
                avatarImage = itemView.findViewById(R.id.image_avatar);
                nameText = itemView.findViewById(R.id.text_name);
                comboImage = itemView.findViewById(R.id.image_combo);
                durationText = itemView.findViewById(R.id.text_duration);

                // The circle crop is set once when the row is created; binding only changes the
                // image URI.
                RoundingParams rp = RoundingParams.asCircle();
                avatarImage.getHierarchy().setRoundingParams(rp);
            }
        }
    }

}
