/*
 * Gives every list item a 12dp top gap and the last item a 12dp bottom gap as well, so the list
 * ends with space below it.
 */
package com.galvevio.course.module.main.screen.downloadcenter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.ui.helper.ResourcesManager;

class ItemDecoration extends RecyclerView.ItemDecoration
{

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		// The last item is the one whose adapter position equals itemCount - 1; for example, with
		// 5 items that is position 4.
		if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1)
		{
			outRect.set(0, ResourcesManager.getInstance().dpToPx(12.0F), 0, ResourcesManager.getInstance().dpToPx(12.0F));
		} else
		{
			outRect.set(0, ResourcesManager.getInstance().dpToPx(12.0F), 0, 0);
		}
	}

}
