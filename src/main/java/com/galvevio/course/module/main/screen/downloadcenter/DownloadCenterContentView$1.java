package com.galvevio.course.module.main.screen.downloadcenter;

import android.view.View;

import com.galvevio.base.model.Cargo;
import com.galvevio.business.entity.ClazzDownloadInfoEntity;
import com.galvevio.common.adapter.BaseSingleTypeRecyclerAdapter;
import com.galvevio.common.adapter.RecyclerViewHolder;

class DownloadCenterContentView$1 extends BaseSingleTypeRecyclerAdapter.OnListItemClickListener<ClazzDownloadInfoEntity>
		{
			DownloadCenterContentView contentView;

			DownloadCenterContentView$1(DownloadCenterContentView contentView) {
				this.contentView = contentView;
			}

			@Override
			public void onItemChildClick(RecyclerViewHolder holder, View view, ClazzDownloadInfoEntity data, int position)
			{
				data.getClazzId();
				Cargo cargo = Cargo.create();
				// The cargo is cleared as soon as this call returns, so a handler must read it
				// before returning and not keep it.
				contentView.observer.handleCommand(3801,cargo,null);
				cargo.clear();
			}
		}
