/*
 * Fills each row of the multi-vote team ranking list from a TeamRankBean. It uses the same
 * medal-or-number rank display as the student list, then shows the team name and the correct rate
 * as a percentage.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.course.R;
import com.galvevio.course.service.net.bean.MultitestReportBean;

import java.text.DecimalFormat;
import java.util.List;

public class MultiVoteTeamRankAdapter extends BaseQuickAdapter<MultitestReportBean.Data.TeamRankBean, BaseViewHolder> {


    public MultiVoteTeamRankAdapter(List<MultitestReportBean.Data.TeamRankBean> data) {
        super(R.layout.live_room_multi_vote_result_team_rank_item_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultitestReportBean.Data.TeamRankBean item) {
        int rank = item.getRank();

        // Both rank views are set in every branch because recycled holders keep the previous row's
        // visibility.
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
            default:
                helper.setGone(R.id.image_rank, false);
                helper.setGone(R.id.text_rank, true);
                // String conversion keeps setText from reading the rank as a resource id.
                helper.setText(R.id.text_rank, "" + rank);
                break;
        }

        helper.setText(R.id.text_name, item.getTeamName());
        // The rate is scaled by 100 and printed with one decimal, e.g. 0.857 becomes 85.7, shown
        // as "85.7%". DecimalFormat rounds half-even and uses the default locale's decimal
        // separator, so some locales print "85,7%".
        helper.setText(R.id.text_right_num, new DecimalFormat("0.0").format(item.getCorrectRate()*100f) + "%");
    }
}
