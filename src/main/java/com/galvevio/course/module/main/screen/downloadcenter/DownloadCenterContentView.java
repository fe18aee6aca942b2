/*
 * A list screen's view for classes' downloads that hooks into the download system but does nothing
 * on any task event. All six DownloadListener callbacks have empty bodies. The only working path
 * is the item click listener: it packs the tapped class's id into a Cargo and sends command 3801
 * to the owning view's observer. The list adapter binds nothing and passes null to both arguments
 * of its parent constructor.
 */
package com.galvevio.course.module.main.screen.downloadcenter;

import android.view.View;

import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.business.entity.ClazzDownloadInfoEntity;
import com.galvevio.common.adapter.BaseSingleTypeRecyclerAdapter;
import com.galvevio.common.adapter.RecyclerViewHolder;
import com.galvevio.download.main.listener.DownloadListener;
import com.galvevio.download.main.tasks.BaseTask;

public class DownloadCenterContentView implements SszViewContract, DownloadListener{
    /**
     * Read by DownloadItemClickListener through its outer-view reference, so it must be assigned
     * before any list item is tapped.
     */
    IObserver observer;

	@Override
	public void onTaskQueued(BaseTask baseTask) {
	}

	@Override
	public void onTaskStarted(BaseTask baseTask) {
	}

	@Override
	public void onTaskCancelled(BaseTask baseTask) {

	}

	@Override
	public void onTaskFinished(BaseTask baseTask) {
	}

	@Override
	public void onTaskPaused(BaseTask baseTask) {

	}

	@Override
	public void onTaskError(BaseTask baseTask, int reason) {
	}

	/**
	 * Static, so it holds the content view explicitly instead of through an implicit outer
	 * reference.
	 */
	private static class DownloadItemClickListener extends BaseSingleTypeRecyclerAdapter.OnListItemClickListener<ClazzDownloadInfoEntity>
	{
		DownloadCenterContentView contentView;

		DownloadItemClickListener(DownloadCenterContentView contentView) {
			this.contentView = contentView;
		}

		@Override
		public void onItemChildClick(RecyclerViewHolder holder, View view, ClazzDownloadInfoEntity data, int position)
		{
			Cargo cargo = Cargo.create();
			cargo.put(88, data.getClazzId());
			contentView.observer.handleCommand(3801,cargo,null);
			// The cargo is cleared once handleCommand returns, so the handler sees key 88 only
			// during that call.
			cargo.clear();
		}
	}

	private static class DownloadListAdapter extends BaseSingleTypeRecyclerAdapter<ClazzDownloadInfoEntity>
	{
		@Override
		public void bindItemData(RecyclerViewHolder holder, ClazzDownloadInfoEntity itemData, int position, int viewType) {

		}

		protected DownloadListAdapter() {
			super(null, null);
		}

	}
}
