/*
 * Fills each row of the multi-vote student ranking list from a StudentRankBean. BaseQuickAdapter
 * calls convert for every bound row with a possibly recycled holder. Ranks 1 to 3 show a medal
 * image, and any other rank shows its number as text. Name, correct count and a duration formatted
 * by TimeUtil follow.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.course.R;
import com.galvevio.course.service.net.bean.MultitestReportBean;
import com.galvevio.course.utils.TimeUtil;

import java.util.List;

public class MultiVoteStudentRankAdapter extends BaseQuickAdapter<MultitestReportBean.Data.StudentRankBean, BaseViewHolder> {

    public MultiVoteStudentRankAdapter(List<MultitestReportBean.Data.StudentRankBean> data) {
        super(R.layout.live_room_multi_vote_result_student_rank_item_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultitestReportBean.Data.StudentRankBean item) {
        int rank = item.getRank();

        // Each branch sets both visibilities because holders are reused; a row rebound from rank 2
        // to rank 5 would otherwise keep the medal. Here setGone(id, true) means visible.
        switch (rank) {
            case 1:
                helper.setImageResource(R.id.image_rank, R.drawable.ic_rank1);
                helper.setGone(R.id.image_rank, true);
                helper.setGone(R.id.text_rank, false);
                break;
            case 2:
                helper.setImageResource(R.id.image_rank, R.drawable.ic_rank2);
                helper.setGone(R.id.image_rank, true);
                helper.setGone(R.id.text_rank, false);
                break;
            case 3:
                helper.setImageResource(R.id.image_rank, R.drawable.ic_rank3);
                helper.setGone(R.id.image_rank, true);
                helper.setGone(R.id.text_rank, false);
                break;
            // Any rank outside 1 to 3, including 0 or negative values, lands here and prints as
            // text, e.g. 7 gives "7".
            default:
                helper.setGone(R.id.image_rank, false);
                helper.setGone(R.id.text_rank, true);
                // Concatenating with "" makes a String; passing the bare int would pick the
                // overload that treats it as a string resource id.
                helper.setText(R.id.text_rank, "" + rank);
                break;
        }

        helper.setText(R.id.text_name, item.getUsername());
        // Same String conversion as the rank, for the same overload reason.
        helper.setText(R.id.text_right_num, "" + item.getCorrectCount());
        helper.setText(R.id.text_duration, TimeUtil.formatMinutesAndSeconds(item.getDuration()));

    }
}
