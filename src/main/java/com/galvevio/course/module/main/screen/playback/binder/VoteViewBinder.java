/*
 * Binds replay test entries into RecyclerView rows that show a sequence label and a formatted time
 * node. onCreateViewHolder inflates item_vote and attaches the shared click listener to every row.
 * onBindViewHolder casts the item and fills the row, keeping node minus one in the row's tag where
 * a click handler can read it.
 */
package com.galvevio.course.module.main.screen.playback.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.component.multitype.ItemViewBinder;
import com.galvevio.course.R;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.utils.TimeUtil;

public class VoteViewBinder extends ItemViewBinder {

    private View.OnClickListener clickListener;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object o) {
        // Assumes every item routed to this binder is a TestBean; any other type throws
        // ClassCastException.
        bindVote((ViewHolder) holder, (LiveReplayBean.DataBean.ClazzPlanBean.TestBean) o);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    public VoteViewBinder(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    protected VoteViewBinder.ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater,
                                                          @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_vote, parent, false);
        // With a null listener, rows are created without a click handler.
        if (clickListener != null) {
            itemView.setOnClickListener(clickListener);
        }

        return new ViewHolder(itemView);
    }

    protected void bindVote(@NonNull ViewHolder holder, @NonNull LiveReplayBean.DataBean.ClazzPlanBean.TestBean voteBean) {
        // Node 65 stores tag 64 and passes 65000 to the formatter, since the node is scaled by
        // 1000 before formatting.
        holder.itemView.setTag(voteBean.getNode() - 1);
        holder.titleView.setText(voteBean.getSeq());
        holder.nodeView.setText(TimeUtil.formatMinutesSeconds(voteBean.getNode() * 1000));
    }

    /**
     * Caches the two text views once per row, so rebinding does not search the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView nodeView;

        ViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.text_title);
            nodeView = (TextView) itemView.findViewById(R.id.text_Node);

        }
    }
}
