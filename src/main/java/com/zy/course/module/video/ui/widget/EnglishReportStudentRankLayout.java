/*
 * Shows a vertical ranking of students inside a padded LinearLayout. The constructor inflates a
 * layout holding a RecyclerView, gives it a MultiTypeAdapter and registers StudentViewBinder for
 * VoteResultElem.StudentRank items. For each row the binder builds a ViewHolder that caches the
 * row's views, then binds it by adapter position. Spacing, medal icons and rank numbers therefore
 * depend on where the item sits in the list, not on a field of the item.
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

public class EnglishReportStudentRankLayout extends LinearLayout {

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    public EnglishReportStudentRankLayout(Context context) {
        super(context);
        // The tag lets callers find this view with findViewWithTag.
        setTag("layout_student_rank");
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_english_report_student_rank, this);
        recyclerView = root.findViewById(R.id.rv_rank);
        setOrientation(VERTICAL);
        setPadding(ScreenUtil.dpToPx(context,20), ScreenUtil.dpToPx(context,15), ScreenUtil.dpToPx(context,20), ScreenUtil.dpToPx(context,15));
        // With nested scrolling off, the RecyclerView does not join nested scroll events, so a
        // scrolling parent moves the whole list.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new MultiTypeAdapter();
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context));
        // Only StudentRank items get a binder here, so only that type can be rendered by this
        // adapter.
        adapter.register(VoteResultElem.StudentRank.class, new StudentViewBinder());
        recyclerView.setAdapter(adapter);
    }

    private static class StudentViewBinder extends ItemViewBinder<VoteResultElem.StudentRank, StudentViewBinder.ViewHolder> {

        @Override
        protected void onBindViewHolder(@NonNull EnglishReportStudentRankLayout.StudentViewBinder.ViewHolder holder, @NonNull VoteResultElem.StudentRank item) {
            bindRank(holder,item);
        }
        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return inflateHolder(inflater, parent);
        }

        /**
         * The row is inflated with attachToRoot false because RecyclerView adds it itself. The
         * parent is still passed so the row's layout params are resolved against it.
         */
        @NonNull
        protected ViewHolder inflateHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.live_room_vote_result_student_rank_item_view, parent, false);
            return new ViewHolder(view);
        }

        /**
         * The rank comes from getPosition, not from the item, so the same StudentRank shows a
         * different rank if it moves in the list.
         */
        protected void bindRank(@NonNull ViewHolder holder, @NonNull VoteResultElem.StudentRank item) {
            int position = getPosition(holder);
            // Only the last row gets 8dp bottom padding and every other row gets 0, so the list
            // ends with 8dp of space. With 5 items, only position 4 gets it.
            if (position == getAdapter().getItemCount()-1){
                holder.itemView.setPadding(ResourcesManager.getInstance().dpToPx(30),ResourcesManager.getInstance().dpToPx(8),ResourcesManager.getInstance().dpToPx(24),ResourcesManager.getInstance().dpToPx(8));
            }else {
                holder.itemView.setPadding(ResourcesManager.getInstance().dpToPx(30),ResourcesManager.getInstance().dpToPx(8),ResourcesManager.getInstance().dpToPx(24),ResourcesManager.getInstance().dpToPx(0));
            }
            // The current user's own row is highlighted
            boolean isSelf = item.getStudentId() == PersonManager.getInstance().getUserId();
            int selfColor = Color.parseColor("#FF9E20");
            int normalColor  = Color.parseColor("#979797");
            // One colour is applied to the rank, name and score texts. It is set on every bind
            // because a recycled holder may still carry another student's highlight.
            int finalColor = isSelf ? selfColor : normalColor;
            holder.rankText.setTextColor(finalColor);
            holder.nameText.setTextColor(finalColor);
            holder.durationText.setTextColor(finalColor);
            // The score goes into the view with id text_duration. Concatenating with an empty
            // string turns the number into text.
            holder.durationText.setText(item.getScore()+"");
            holder.nameText.setText(item.getUsername());
            holder.avatarImage.setImageURI(item.getAvatarUrl());
            // Positions 0 to 2 show a medal image and hide the number. From position 3 on, the
            // number is position + 1, so position 3 shows 4. Each branch sets the visibility of
            // both views because a recycled holder may come from the other case.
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
            // A combo below 2 hides the icon. Otherwise a combo of 7 gives ic_combo_7 and a combo
            // of 30 gives ic_combo_n.
            if (item.getComboNum() >= 2){
                // Combos above 24 share one generic icon
                String iconName = "ic_combo_";
                if (item.getComboNum() <= 24){
                    iconName += item.getComboNum();
                }else {
                    iconName += "n";
                }
                // The icon is looked up by name at run time in the app package's mipmap resources.
                // Every name built above must exist as a mipmap for the icon to resolve.
                int iconResId = holder.itemView.getContext().getResources().getIdentifier(iconName, "mipmap", holder.itemView.getContext().getPackageName());
                holder.comboImage.setImageResource(iconResId);
                holder.comboImage.setVisibility(View.VISIBLE);
            }else {
                holder.comboImage.setVisibility(View.GONE);
            }
        }
        /**
         * Looks up each child view once per inflated row, so binds do not search the hierarchy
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
                // Circular rounding is set once, when the holder is created, and every later bind
                // reuses it.
                RoundingParams roundingParams = RoundingParams.asCircle();
                avatarImage.getHierarchy().setRoundingParams(roundingParams);
            }
        }
    }
}
