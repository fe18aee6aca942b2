/*
 * Binds live-room ranking rows into five layouts chosen by item type: 1 and 2 are normal student
 * and team rows, 3 and 4 are the top-three student and team rows, and 5 is a coin record. The
 * library calls convert for each row, which hands off to bindRankItem. bindRankItem fills the name
 * and number shared by types 1 to 4, then switches on the type to add the rank, its colours and
 * background, or the coin text. Student rows of type 1 also compare the row id with the signed-in
 * user's id to tint that user's name.
 */
package com.zy.mvvm.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.LiveRoomRankingBean;
import com.zy.course.R;

import java.util.List;

public class LiveRankAdapter extends BaseMultiItemQuickAdapter<LiveRoomRankingBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, LiveRoomRankingBean item) {
        bindRankItem(helper, item);
    }

    /**
     * The type numbers are not in layout order: 2 is the normal team row and 3 is the top-three
     * student row, so the getItemType values in the data must follow this mapping.
     */
    public LiveRankAdapter(List<LiveRoomRankingBean> data) {
        super(data);
        addItemType(1, R.layout.item_live_rank_student_normal);
        addItemType(3, R.layout.item_live_rank_student_top3);
        addItemType(2, R.layout.item_live_rank_team_normal);
        addItemType(4, R.layout.item_live_rank_team_top3);
        addItemType(5, R.layout.item_live_rank_coin);
    }

    /**
     * Types 1 to 4 all carry tv_name and tv_num, so those are set once before the switch. Type 5
     * skips them and fills only its own time, action and coin views.
     */
    protected void bindRankItem(BaseViewHolder holder, LiveRoomRankingBean item) {
        if (item.getItemType() != 5) {
            holder.setText(R.id.tv_name, item.getName());
            holder.setText(R.id.tv_num, item.getNum() + "");
        }
        switch (item.getItemType()) {
            case 1:
                bindRanking(holder, item);
                // Only normal student rows get the self highlight. Team rows and top-three rows
                // keep their layout's name colour.
                highlightSelf(holder, item);
                break;
            case 2:
                bindRanking(holder, item);
                break;
            case 3:
                // Type 3 gets both the coloured rank number and a rank background image, while
                // type 4 gets only the coloured number.
                bindTopRankNumber(holder, item);
                bindTopRankBackground(holder, item);
                break;
            case 4:
                bindTopRankNumber(holder, item);
                break;
            case 5:
                holder.setText(R.id.tv_time, item.getTime());
                holder.setText(R.id.tv_action, item.getAction());
                // The sign is chosen separately and the magnitude follows it. For example, 12
                // gives "+12金币", -5 gives "-5金币", and 0 gives "+0金币".
                SpannableStringBuilder ssb = new SpannableStringBuilder((item.getNum() >= 0 ? "+" : "-") + Math.abs(item.getNum()) + "金币");
                int color = Color.parseColor("#FFAE2F");
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                // colour only the digits, after the sign
                ssb.setSpan(foregroundColorSpan, 1, String.valueOf(Math.abs(item.getNum())).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.tv_coin, ssb);
        }
    }

    private void highlightSelf(BaseViewHolder holder, LiveRoomRankingBean item) {
        // Both branches set a colour because rows are recycled. Without the white reset, a reused
        // view would keep the orange from the user's own row.
        int myId = PersonManager.getInstance().getUserId();
        if (item.getId() == myId) {
            holder.setTextColor(R.id.tv_name, 0xFFFFAE2F);
        } else {
            holder.setTextColor(R.id.tv_name, 0xffffffff);

        }

    }

    private void bindRanking(BaseViewHolder holder, LiveRoomRankingBean item) {
        int rank = item.getRank();
        holder.setText(R.id.tv_ranking, rank + "");
    }

    private void bindTopRankNumber(BaseViewHolder holder, LiveRoomRankingBean item) {
        int rank = item.getRank();
        TextView tvRank = (TextView) holder.getView(R.id.tv_rank);
        tvRank.setText(String.valueOf(rank));
        // Only ranks 1 to 3 get a colour. Any other rank leaves the text colour as the layout or
        // an earlier binding set it.
        switch (rank) {
            case 1:
                tvRank.setTextColor(Color.parseColor("#FFE330"));
                break;
            case 2:
                tvRank.setTextColor(Color.parseColor("#C4D2E3"));
                break;
            case 3:
                tvRank.setTextColor(Color.parseColor("#FFA468"));
                break;
        }
    }

    private void bindTopRankBackground(BaseViewHolder holder, LiveRoomRankingBean item) {
        ImageView bgName = (ImageView) holder.getView(R.id.bg_name);
        // As with the number colour, a rank outside 1 to 3 leaves whatever image the view already
        // holds.
        switch (item.getRank()) {
            case 1:
                bgName.setImageResource(R.drawable.bg_live_rank_student_top_1);
                break;
            case 2:
                bgName.setImageResource(R.drawable.bg_live_rank_student_top_2);
                break;
            case 3:
                bgName.setImageResource(R.drawable.bg_live_rank_student_top_3);
                break;
        }
    }

}
