/*
 * Shows a vertical list of per-student ranking rows for a class PK in a RecyclerView inflated from
 * its own layout. Callers pass the viewer's team id at construction and push rows through
 * setDataList. setDataList refills the one list the adapter was built with, so the adapter always
 * reads the latest rows. While binding, each row gets a medal or a number from its seq, an MVP
 * badge, and a highlight when it is the first row and belongs to the viewer's team.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.adapter.BaseRecyclerAdapter;
import com.galvevio.course.R;
import com.galvevio.course.service.net.bean.ClazzPkTeamRankingListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @file ClazzPkPersonalRankView
 * @brief 班级PK个人排行榜
 */
public class ClazzPkPersonalRankView extends LinearLayout {

    /**
     * This list is the adapter's backing list, so it is cleared and refilled in place and never
     * replaced.
     */
    private ArrayList<ClazzPkTeamRankingListBean.DataBean.PersonalRankingListBean> dataList = new ArrayList<>();
    private RecyclerView mRankingList;
    private ClazzPkPersonRankAdapter mAdapter;

    private LinearLayoutManager manager;

    /**
     * This is read only while binding, so it can be set after initComponent has created the
     * adapter.
     */
    private int mTeamId;

    public ClazzPkPersonalRankView(@NonNull Context context, int teamId) {
        super(context);
        // The layout is inflated without a parent, so the layout params it gets come from the
        // addView call below.
        ViewGroup v = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_clazzpk_personal_rank, null);
        addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initComponent(v);
        mTeamId = teamId;
    }

    private void initComponent(ViewGroup viewGroup) {
        mRankingList = (RecyclerView) viewGroup.findViewById(R.id.rv_rank_student);
        manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRankingList.setLayoutManager(manager);
        mAdapter = new ClazzPkPersonRankAdapter(R.layout.item_clazzpk_personal_rank, dataList);
        mRankingList.setAdapter(mAdapter);
    }

    /**
     * The data argument must not be null, because addAll would throw. Only a null in the first
     * slot is dropped; a null anywhere else stays and reaches bindTheData. For example, [null, A,
     * B] becomes [A, B].
     */
    public void setDataList(ArrayList<ClazzPkTeamRankingListBean.DataBean.PersonalRankingListBean> data) {
        dataList.clear();
        dataList.addAll(data);
        if (dataList.size() > 0 && dataList.get(0) == null) {
            dataList.remove(0);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The rows are bound from the outer view's dataList, and the outer mTeamId is read to decide
     * the highlight.
     */
    class ClazzPkPersonRankAdapter extends BaseRecyclerAdapter<ClazzPkTeamRankingListBean.DataBean.PersonalRankingListBean, BaseRecyclerAdapter.BaseViewHolder> {

        /**
         * Each position has its own view type, so RecyclerView reuses a holder only for the same
         * position, never for a different row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public ClazzPkPersonRankAdapter(int layoutId, List<ClazzPkTeamRankingListBean.DataBean.PersonalRankingListBean> data) {
            super(layoutId, data);
        }

        @Override
        protected void bindTheData(BaseViewHolder helper, ClazzPkTeamRankingListBean.DataBean.PersonalRankingListBean item, int position) {
            TextView seq = (TextView) helper.getView(R.id.text_older);
            TextView name = (TextView) helper.getView(R.id.text_name);
            TextView clazzName = (TextView) helper.getView(R.id.text_clazzName);
            TextView contribution = (TextView) helper.getView(R.id.text_contribution);
            ImageView image_MVP = (ImageView) helper.getView(R.id.image_MVP);
            ImageView image_energy = (ImageView) helper.getView(R.id.image_energy);
            ImageView imageView = (ImageView) helper.getView(R.id.image_Achieve);

            // Every visibility and the background are set on each bind, so state left over from an
            // earlier bind of the same holder cannot persist.
            image_energy.setVisibility(View.VISIBLE);
            helper.itemView.setBackgroundColor(Color.WHITE);
            // Only row 0 is highlighted, and only when its team is the viewer's team. A viewer's
            // row at any other position stays white.
            if (position == 0 && item.getTeam_id() == mTeamId) {
                helper.itemView.setBackgroundColor(Color.parseColor("#F5DD85"));
            }
            if (item.getTeam_mvp() == 1) {
                image_MVP.setVisibility(View.VISIBLE);
            } else {
                image_MVP.setVisibility(View.GONE);
            }
            // Seq values 1, 2 and 3 show a medal image and hide the number. Any other value,
            // including 0 or a negative number, shows the number text instead.
            switch (item.getSeq()) {
                case 1:
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.ic_achieve_gold);
                    seq.setVisibility(View.GONE);
                    break;
                case 2:
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.ic_achieve_silver);
                    seq.setVisibility(View.GONE);
                    break;
                case 3:
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.ic_achieve_copper);
                    seq.setVisibility(View.GONE);
                    break;
                default:
                    imageView.setVisibility(View.GONE);
                    seq.setVisibility(View.VISIBLE);
            }
            // The text is set even when seq is hidden, so it is already filled in if a later bind
            // shows it.
            seq.setText(String.valueOf(item.getSeq()));
            contribution.setText(String.valueOf(item.getContribution()));
            name.setText(item.getStudent_name());
            clazzName.setText(item.getTeam_name());
        }
    }
}
