/*
 * Shows a ranked list of teams from a vote result in an embedded RecyclerView. After inflation the
 * list is wired to a single binder for team rows, so onFinishInflate must have run before render
 * is called. render flags which team is the viewer's own and hands the list to the adapter. The
 * binder then styles each row by its list position, showing medal images for the top three and a
 * number for the rest, and highlights the flagged team.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.multitype.ItemViewBinder;
import com.galvevio.common.component.multitype.MultiTypeAdapter;
import com.galvevio.common.ui.FullyLinearLayoutManager;
import com.galvevio.course.R;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;

import java.util.List;

public class LiveRoomVoteResultTeamRankComponent extends LinearLayout
{
	/**
	 * Looked up in onFinishInflate; the layout must contain this id or later calls fail.
	 */
	RecyclerView mRecyclerView;
	MultiTypeAdapter mMultiTypeAdapter;
	FullyLinearLayoutManager mLinearLayoutManager;

	public LiveRoomVoteResultTeamRankComponent(Context context)
	{
		super(context);
	}

	public LiveRoomVoteResultTeamRankComponent(Context context, @Nullable
	AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LiveRoomVoteResultTeamRankComponent(Context context, @Nullable
	AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		mRecyclerView = ((RecyclerView) findViewById(R.id.liveroomVoteResultTeamRank));
		// Nested scrolling is turned off so that an enclosing scroll container scrolls instead of
		// this list.
		mRecyclerView.setNestedScrollingEnabled(false);

		mMultiTypeAdapter = new MultiTypeAdapter();
		mLinearLayoutManager = new FullyLinearLayoutManager(getContext());
		mRecyclerView.setLayoutManager(mLinearLayoutManager);

		// Only TeamRank items are registered, so render must be given TeamRank objects.
		mMultiTypeAdapter.register(VoteResultElem.TeamRank.class, new TeamViewBinder());
		mRecyclerView.setAdapter(mMultiTypeAdapter);
	}

	/**
	 * Marks each team whose id, as a string, equals teamId, then shows the list in the order
	 * given. Rank numbers come from that order, not from any field. A null teamId matches no team.
	 * The items are changed in place.
	 */
	public void render(List<VoteResultElem.TeamRank> teamRanks, String teamId)
	{
		for (int i = 0; i < teamRanks.size(); ++i)
		{
			VoteResultElem.TeamRank teamRank = teamRanks.get(i);
			teamRank.setSelf(String.valueOf(teamRank.getTeamId()).equals(teamId));
		}

		mMultiTypeAdapter.setItems(teamRanks);
		mMultiTypeAdapter.notifyDataSetChanged();
	}

	private static class TeamViewBinder extends ItemViewBinder<VoteResultElem.TeamRank, TeamViewBinder.ViewHolder>
	{

		@NonNull
		@Override
		protected ViewHolder onCreateViewHolder(@NonNull
		LayoutInflater inflater, @NonNull
		ViewGroup parent)
		{
			View root = inflater.inflate(R.layout.live_room_vote_result_team_rank_item_view, parent, false);
			return new ViewHolder(root);
		}

		@Override
		protected void onBindViewHolder(@NonNull
		ViewHolder holder, @NonNull
		VoteResultElem.TeamRank teamRank)
		{
			int position = getPosition(holder);

			int color_black = Color.parseColor("#979797");
			int color_orange = Color.parseColor("#FF9E20");

			// Only the last row gets 8dp of bottom padding. Other rows get none, so the 8dp top
			// padding of the next row spaces them.
			if (position == getAdapter().getItemCount() - 1)
			{
				holder.itemView.setPadding(ResourcesManager.getInstance().dpToPx(30), ResourcesManager.getInstance().dpToPx(8), 0, ResourcesManager.getInstance().dpToPx(8));
			} else
			{
				holder.itemView.setPadding(ResourcesManager.getInstance().dpToPx(30), ResourcesManager.getInstance().dpToPx(8), 0, ResourcesManager.getInstance().dpToPx(0));

			}
			// The viewer's own team is drawn orange and every other team gray, in all three text
			// fields.
			holder.mTextName.setTextColor(teamRank.isSelf() ? color_orange : color_black);
			holder.mTextRate.setTextColor(teamRank.isSelf() ? color_orange : color_black);
			holder.mTextNum.setTextColor(teamRank.isSelf() ? color_orange : color_black);

			holder.mTextName.setText(teamRank.getName());
			holder.mTextNum.setText(String.valueOf(teamRank.getFinishNum()));
			// Shows the rate as a percentage with one decimal, for example 0.8567 times 1000 is
			// 856.7, which rounds to 857, and divided by 10 gives "85.7%".
			holder.mTextRate.setText(Math.round(teamRank.getCorrectRate() * 1000.0) / 10.0F + "%");

			// Positions 0 to 2 show medal images and hide the number. Every later position shows
			// its 1-based rank as text, for example position 3 shows "4".
			switch (position)
			{
				case 0:
				{
					holder.mImageRank.setImageResource(R.mipmap.ic_rank_1);
					holder.mImageRank.setVisibility(View.VISIBLE);
					holder.mTextRank.setVisibility(View.GONE);
				}
				break;
				case 1:
				{
					holder.mImageRank.setImageResource(R.mipmap.ic_rank_2);
					holder.mImageRank.setVisibility(View.VISIBLE);
					holder.mTextRank.setVisibility(View.GONE);
				}
				break;
				case 2:
				{
					holder.mImageRank.setImageResource(R.mipmap.ic_rank_3);
					holder.mImageRank.setVisibility(View.VISIBLE);
					holder.mTextRank.setVisibility(View.GONE);
				}
				break;
				default:
				{
					holder.mTextRank.setText(String.valueOf(position + 1));
					holder.mImageRank.setVisibility(View.GONE);
					holder.mTextRank.setVisibility(View.VISIBLE);
				}
				break;
			}

		}

		/**
		 * Caches the row's child views once, so that binding does not repeat the findViewById
		 * lookups.
		 */
		static class ViewHolder extends RecyclerView.ViewHolder
		{
			TextView mTextRank;
			ImageView mImageRank;
			TextView mTextName;
			TextView mTextNum;
			TextView mTextRate;

			ViewHolder(@NonNull
			View itemView)
			{
				super(itemView);
				mTextRank = ((TextView) itemView.findViewById(R.id.text_rank));
				mImageRank = ((ImageView) itemView.findViewById(R.id.image_rank));
				mTextName = ((TextView) itemView.findViewById(R.id.text_name));
				mTextNum = ((TextView) itemView.findViewById(R.id.text_num));
				mTextRate = ((TextView) itemView.findViewById(R.id.text_rate));
			}
		}
	}
}
