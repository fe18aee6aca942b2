/*
 * Builds tappable tag buttons in a flex layout and tracks which tag ids are selected, up to a set
 * limit. setItems creates one button per item, storing the item id as the view tag. A tap on an
 * enabled button toggles that id through setSelectItem and then notifies the listener. After each
 * toggle every button is restyled from the selected-id list, so the styling follows that list
 * rather than only the tapped button.
 */
package com.zy.course.module.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galvevio.base.util.ScreenUtil;
import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;
import com.zy.course.ui.widget.common.CommonButton;

import java.util.ArrayList;
import java.util.List;

public class CommentTagLayout extends FlexBoxLayout
{
	/**
	 * Buttons in the order they were added; setSelectItem walks this list to restyle them.
	 */
	private List<CommonButton> buttons = new ArrayList<>();
	/**
	 * Selected ids in selection order; this same list object is handed to the listener.
	 */
	private List<Integer> selectedIds = new ArrayList<>();

	private int selectedItem;

	private String selectedTag;

	/**
	 * Starts at 0, so until setLimitSelectCount is called every new selection goes to
	 * onExceedLimit and nothing is added.
	 */
	private int limitSelectCount;

	private OnSelectItemListener selectListener;


	public CommentTagLayout(Context context)
	{
		super(context);
	}

	public CommentTagLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	public void setItems(List<ItemData> items)
	{
		buttons.clear();
		selectedIds.clear();

		for(ItemData item : items)
		{
			final CommonButton btnItem = new CommonButton(getContext());
			btnItem.setTag(item.id);
			btnItem.setSizeAndStyle(3, 3);
			btnItem.setText(item.content);
			// Enabled items get state 1 and disabled ones state 4; a disabled button still has a
			// click listener, but it returns at once.
			btnItem.setButtonState(item.enable ? 1 : 4);
			CommonBackgroundHelper.setPressedAlpha(btnItem, 0.5f, 1.0f);
			btnItem.setPadding(ScreenUtil.dpToPx(getContext(), 13), ScreenUtil.dpToPx(getContext(), 4),
							   ScreenUtil.dpToPx(getContext(), 13), ScreenUtil.dpToPx(getContext(), 6));

			btnItem.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if(!item.enable)
					{
						return;
					}

					setSelectItem((int) btnItem.getTag());

					if(selectListener != null)
					{
						selectListener.onItemClick((int) btnItem.getTag());
						// These run after setSelectItem even when the limit was hit, so
						// onExceedLimit fires first and onSelectionChanged then gets the unchanged
						// list.
						selectListener.onSelectionChanged(selectedIds);
					}
				}
			});

			buttons.add(btnItem);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			this.addView(btnItem, layoutParams);
		}
	}

	public void setLimitSelectCount(int count)
	{
		this.limitSelectCount = count;
	}

	public void setSelectItem(int id)
	{
		this.selectedItem = id;
		this.selectedTag = null;
		// Toggles the id. Example with limit 2 and selection [3, 5]: tapping 7 leaves [3, 5] and
		// reports 2 to onExceedLimit; tapping 5 leaves [3].
		if(selectedIds.indexOf(id) == -1)
		{
			if(selectedIds.size() < limitSelectCount)
			{
				selectedIds.add(id);
			}
			else
			{
				if(selectListener != null)
				{
					selectListener.onExceedLimit(limitSelectCount);
				}
			}
		}
		else
		{
			// Boxing selects remove(Object); remove(int) would treat the id as a list index.
			selectedIds.remove(Integer.valueOf(id));
		}

		// Each button is reset to unselected, then re-marked if its tag matches any selected id.
		for(CommonButton btnItem : buttons)
		{
			setButtonSelected(false, btnItem);

			for(Integer id2 : selectedIds)
			{
				// id2 is unboxed, so this compares values rather than Integer references.
				if(id2 == (int) btnItem.getTag())
				{
					setButtonSelected(true, btnItem);
				}
			}
		}
	}

	public void setButtonSelected(boolean selected, CommonButton button)
	{
		applyButtonStyle(selected ? 1 : 2, button);
	}

	// 0: pressed, 1: selected, 2: unselected
	private void applyButtonStyle(int state, CommonButton button)
	{
		switch(state)
		{
			case 0:
				button.getTvText().setTextColor(getResources().getColor(R.color.brand));
				button.setBackgroundResource(R.drawable.bg_common_group_item_pressed);
				break;
			case 1:
				button.getTvText().setTextColor(getResources().getColor(R.color.brand));
				button.setBackgroundResource(R.drawable.bg_common_group_item_selected);
				break;
			case 2:
				button.getTvText().setTextColor(getResources().getColor(R.color._333333));
				button.setBackgroundResource(R.drawable.bg_common_group_item_unselected);
				break;
			default:
				break;
		}
	}


	public void setOnSelectItemListener(OnSelectItemListener listener)
	{
		this.selectListener = listener;
	}

	/**
	 * Fields are protected, so they are filled from this package; enable defaults to true.
	 */
	public static class ItemData
	{
		protected String content;
		protected int id;
		protected boolean enable = true;
	}

	public interface OnSelectItemListener
	{
		void onItemClick(int itemId);

		void onSelectionChanged(List<Integer> selectedIds);

		void onExceedLimit(int limitCount);
	}
}
