/*
 * Shows a title and a list of student rankings; each row has an avatar, a name, a rounded finish
 * time, a place marker and an optional combo badge. The constructor inflates the layout into this
 * view, attaches a MultiTypeAdapter to the list and registers StudentViewBinder for
 * VoteResultElem.StudentRank items. The binder styles each row from its adapter position and from
 * whether the student matches the user id held by PersonManager. Because position + 1 is shown as
 * the rank, the items must be supplied in ranking order.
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

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.multitype.ItemViewBinder;
import com.galvevio.common.component.multitype.MultiTypeAdapter;
import com.galvevio.common.ui.FullyLinearLayoutManager;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.zy.course.R;
import com.galvevio.base.util.ScreenUtil;

public class SingleReportStudentRankLayout extends LinearLayout {

    private TextView titleText;
    private RecyclerView rankList;
    private MultiTypeAdapter adapter;

    public SingleReportStudentRankLayout(Context context) {
        super(context);
        setTag("layout_student_rank");
        // Passing this as the root attaches the inflated children directly, so rootView is this
        // layout and the lookups below search its children.
        View rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_video_single_report_student_rank, SingleReportStudentRankLayout.this);

        titleText = rootView.findViewById(R.id.tv_title_tips);
        rankList = rootView.findViewById(R.id.rv_rank);
        // Nested scrolling is off, so the list takes no part in a scrolling parent's nested
        // scroll.
        rankList.setNestedScrollingEnabled(false);
        adapter = new MultiTypeAdapter();
        rankList.setLayoutManager(new FullyLinearLayoutManager(context));
        adapter.register(VoteResultElem.StudentRank.class, new StudentViewBinder());
        rankList.setAdapter(adapter);

        setOrientation(VERTICAL);
        // Converts the padding from dp for the screen density: 20dp on the left and right, 15dp on
        // the top and bottom.
        setPadding(ScreenUtil.dpToPx(context, 20f), ScreenUtil.dpToPx(context, 15f), ScreenUtil.dpToPx(context, 20f), ScreenUtil.dpToPx(context, 15f));
    }

    public void setTitleTips(String tips) {
        titleText.setText(tips);
    }

    /**
     * Binds one StudentRank to a row. It reads the row's adapter position and the item count, so
     * the same item looks different if it moves in the list.
     */
    private static class StudentViewBinder extends ItemViewBinder<VoteResultElem.StudentRank, StudentViewBinder.ViewHolder> {

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
            View rootView = layoutInflater.inflate(R.layout.live_room_vote_result_student_rank_item_view, viewGroup, false);
            return new ViewHolder(rootView);
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull VoteResultElem.StudentRank studentRank) {
            int position = getPosition(viewHolder);

            // Only the last row gets 8dp of bottom padding; the others get 0, so only their 8dp
            // top padding separates the rows.
            if (position == getAdapter().getItemCount() - 1) {
                viewHolder.itemView.setPadding(ResourcesManager.getInstance().dpToPx(30),ResourcesManager.getInstance().dpToPx(8),ResourcesManager.getInstance().dpToPx(24),ResourcesManager.getInstance().dpToPx(8));
            } else {
                viewHolder.itemView.setPadding(ResourcesManager.getInstance().dpToPx(30),ResourcesManager.getInstance().dpToPx(8),ResourcesManager.getInstance().dpToPx(24),ResourcesManager.getInstance().dpToPx(0));
            }
            boolean isSelf = false;
            // The current user's row is found by matching its student id with PersonManager's user
            // id.
            if (studentRank.getStudentId() == PersonManager.getInstance().getUserId()) {
                isSelf = true;
            }

            int colorRes = Color.parseColor("#979797");
            int meColorRes = Color.parseColor("#FF9E20");

            // All three text colours are set in both branches because recycled holders keep the
            // colours of their previous item.
            if (isSelf) {
                viewHolder.rankText.setTextColor(meColorRes);
                viewHolder.nameText.setTextColor(meColorRes);
                viewHolder.durationText.setTextColor(meColorRes);
            } else {
                viewHolder.rankText.setTextColor(colorRes);
                viewHolder.nameText.setTextColor(colorRes);
                viewHolder.durationText.setTextColor(colorRes);
            }

            // Rounds the finish time to one decimal: 12.345 becomes Math.round(123.45) = 123, then
            // 123 / 10.0f = 12.3, shown as "12.3s".
            float finishDuration = Math.round(studentRank.getFinishDuration() * 10.0) / 10.0f;
            viewHolder.durationText.setText(finishDuration + "s");
            viewHolder.nameText.setText(studentRank.getUsername());
            viewHolder.avatarImage.setImageURI(studentRank.getAvatarUrl());

            // Positions 0 to 2 show a medal image and hide the number; from position 3 on the text
            // shows position + 1, so position 3 reads "4". Both visibilities are set in every case
            // so a recycled row does not keep the other state.
            switch (position) {
                case 0:
                    viewHolder.rankImage.setImageResource(R.mipmap.ic_rank_1);
                    viewHolder.rankImage.setVisibility(VISIBLE);
                    viewHolder.rankText.setVisibility(GONE);
                    break;
                case 1:
                    viewHolder.rankImage.setImageResource(R.mipmap.ic_rank_2);
                    viewHolder.rankImage.setVisibility(VISIBLE);
                    viewHolder.rankText.setVisibility(GONE);
                    break;
                case 2:
                    viewHolder.rankImage.setImageResource(R.mipmap.ic_rank_3);
                    viewHolder.rankImage.setVisibility(VISIBLE);
                    viewHolder.rankText.setVisibility(GONE);
                    break;
                default:
                    viewHolder.rankText.setText(String.valueOf(position + 1));
                    viewHolder.rankImage.setVisibility(GONE);
                    viewHolder.rankText.setVisibility(VISIBLE);
                    break;
            }

            //连击样式
            if (studentRank.getComboType() == 1) {
                // A combo type of 1 or 2 picks its icon before the combo count is checked. Icons
                // are looked up by name in the app's mipmap resources each time a row is bound.
                int iconResId = viewHolder.itemView.getContext().getResources().getIdentifier("ic_combo_n", "mipmap", viewHolder.itemView.getContext().getPackageName());
                viewHolder.comboImage.setImageResource(iconResId);
                viewHolder.comboImage.setVisibility(VISIBLE);
            } else if (studentRank.getComboType() == 2) {
                int iconResId = viewHolder.itemView.getContext().getResources().getIdentifier("ic_combo_master", "mipmap", viewHolder.itemView.getContext().getPackageName());
                viewHolder.comboImage.setImageResource(iconResId);
                viewHolder.comboImage.setVisibility(VISIBLE);
            } else if (studentRank.getComboNum() >= 2) {
                // With no combo type, counts from 2 to 24 map to a numbered icon (a count of 5
                // gives "ic_combo_5"), counts above 24 use "ic_combo_n", and counts below 2 hide
                // the badge.
                String picName = "ic_combo_n";
                if (studentRank.getComboNum() <= 24) {
                    picName = "ic_combo_" + studentRank.getComboNum();
                }
                int iconResId = viewHolder.itemView.getContext().getResources().getIdentifier(picName, "mipmap", viewHolder.itemView.getContext().getPackageName());
                viewHolder.comboImage.setImageResource(iconResId);
                viewHolder.comboImage.setVisibility(VISIBLE);
            } else {
                viewHolder.comboImage.setVisibility(GONE);
            }

        }

        /**
         * Caches the row's child views so binding does not repeat the findViewById lookups.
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
                // The circular crop is set once when the holder is created, so every avatar later
                // bound to this row is drawn as a circle.
                RoundingParams roundingParams = RoundingParams.asCircle();
                avatarImage.getHierarchy().setRoundingParams(roundingParams);
            }
        }
    }
}
