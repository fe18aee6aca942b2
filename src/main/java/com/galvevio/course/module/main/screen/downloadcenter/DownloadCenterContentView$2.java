package com.galvevio.course.module.main.screen.downloadcenter;

import com.galvevio.business.entity.ClazzDownloadInfoEntity;
import com.galvevio.common.adapter.BaseSingleTypeRecyclerAdapter;
import com.galvevio.common.adapter.RecyclerViewHolder;

class DownloadCenterContentView$2 extends BaseSingleTypeRecyclerAdapter<ClazzDownloadInfoEntity>
				{
					/**
					 * Binding leaves the holder's views untouched, so recycled rows keep whatever
					 * they last showed.
					 */
					@Override
					public void bindItemData(RecyclerViewHolder holder, ClazzDownloadInfoEntity itemData, int position, int viewType) {

					}

					protected DownloadCenterContentView$2() {
						super(null, null);
					}

				}
