/*
 * Shows a tree of choices in a popup as a column of three-column grids, one grid per level, and
 * reports the chosen path when the user confirms. Each SelectItemBean carries two flags: selected
 * marks the pending pick shown in the grids, and current marks the last confirmed pick. A cell
 * click goes through SelectAdapter.selectItem, which moves the selected flag, hides the grids
 * below the old pick and calls back into showGroup to rebind the level and open the chain under
 * the new pick. Cancel and confirm first set dismissState and dismiss the popup; DismissListener
 * then copies current back into selected, or selected into current, redraws and informs
 * OnOperaListener. Clicks on cells and buttons are reported to ActionClickAspect before their
 * action runs.
 */
package com.galvevio.common.component.popupwindow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.contract.SszResetContract;
import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.R;
import com.galvevio.common.utils.ViewUtil;
import com.galvevio.course.statistic.aspect.ActionClickAspect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 多级选择的Selector
 */
public class MultitermSelector extends PopupWindow implements SszResetContract,SszViewContract{

	/**
	 * Context used to build new grid views on demand.
	 */
	private Context context;
	/**
	 * Root beans; renderSelected starts from their children, so the roots themselves never appear
	 * as cells.
	 */
	private List<SelectItemBean> items;
	/**
	 * Holds each grid directly followed by its divider line; setGroupVisibility relies on this
	 * pairing.
	 */
	private LinearLayout itemContainer;
	/**
	 * One grid per group key, created lazily in showGroup and reused afterwards, so levels that
	 * share a key share a grid.
	 */
	private Map<String,SelectGridView> gridViews;
	/**
	 * 1 means the popup is being dismissed by confirm; any other value makes DismissListener treat
	 * the dismissal as a cancel.
	 */
	int dismissState;
	/**
	 * Receives the cancel or confirm result after the popup has closed.
	 */
	private OnOperaListener listener;

	/**
	 * Rebuilds every visible level from the selected flags, starting with each root's children and
	 * following the selected chain downward.
	 */
	private void renderSelected(){
		if(items != null){
			for(SelectItemBean item:items){
				// getSelectedChild marks the first child selected when none is, so rendering also
				// fixes a default pick on each level.
				showGroup(item.getSelectedChild(),item.getChildren());
			}
		}
	}

	/**
	 * Shows one level, then recurses into the children of selectedItem; for root, then A, then
	 * leaf B it shows the root's children and A's children, and stops at B because B has no
	 * children.
	 */
	private void showGroup(@Nullable SelectItemBean selectedItem,@Nullable List<? extends SelectItemBean> items) {
		if(items == null || items.isEmpty()){
			return;
		}
		// The whole level takes its grid and title from the first item's group key, so all items
		// of one level are expected to share it.
		String groupKey = items.get(0).getGroupKey();
		SelectGridView gridView = gridViews.get(groupKey);
		if (gridView == null) {
			gridView = new SelectGridView(context);
			gridViews.put(groupKey,gridView);
			gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// The divider must be added right after its grid, because setGroupVisibility finds it
			// at the next index.
			itemContainer.addView(gridView);
			int padding = ResourcesManager.getInstance().dpToPx(15);
			itemContainer.addView(ViewUtil.createHorizontalLine(context,padding,padding,1, ResourcesManager.getInstance().getColor(R.color.divide_line_color)));
			// A cell click passes the clicked item and its own level list, so the same grid is
			// rebound and the chain under the new pick is shown below it.
			gridView.setItemSelectListener(new OnItemSelectListener<SelectItemBean>() {
				@Override
				public void onItemSelected(SelectItemBean item,List<SelectItemBean> items) {
					showGroup(item,items);
				}
			});
		}
		// When reached from a click, items is the adapter's own list, which setData recognises and
		// only redraws.
		gridView.bindGroup(groupKey,items);
		// Visibility is set again here because hideGroups may have hidden this grid after an
		// earlier pick.
		setGroupVisibility(groupKey,View.VISIBLE);
		if(selectedItem!=null){
			showGroup(selectedItem.getSelectedChild(),selectedItem.getChildren());
		}
	}
	/**
	 * Hides every level under item by walking its selected chain; getSelectedChild may mark a
	 * first child selected on the way.
	 */
	private void hideGroups(@Nullable SelectItemBean item) {
		while (item != null && item.getChildren() != null && !item.getChildren().isEmpty()) {
			setGroupVisibility(item.getChildren().get(0).getGroupKey(), View.GONE);
			item = item.getSelectedChild();
		}
	}

	/**
	 * Shows or hides a grid together with the divider that follows it; an unknown key is ignored.
	 */
	private void setGroupVisibility(String groupKey, int visibility) {
		SelectGridView gridView = gridViews.get(groupKey);
		if (gridView != null) {
			gridView.setVisibility(visibility);
			View divider = itemContainer.getChildAt(itemContainer.indexOfChild(gridView) + 1);
			// getChildAt returns null for an index past the last child.
			if (divider != null) {
				divider.setVisibility(visibility);
			}
		}
	}
	/**
	 * 将所有选项的选中状态恢复为当前选项
	 */
	private void applyAllSelection() {
		// Used on cancel, so the pending picks made before dismissal are discarded.
		if (items != null) {
			for (SelectItemBean item : items) {
				applySelection(item);
			}
		}
	}


	/**
	 * 递归地将选中状态恢复为当前选项，并且去掉原选中项的选中状态
	 */
	private void applySelection(@Nullable SelectItemBean item) {
		if (item != null) {
			// Clearing comes before marking, so when the selected and current child are the same
			// bean it ends up selected again; both getters may also mark the first child when no
			// flag is set.
			SelectItemBean selectedChild = item.getSelectedChild();
			if (selectedChild != null) {
				selectedChild.setSelected(false);
			}
			SelectItemBean currentChild = item.getCurrentChild();
			if (currentChild != null) {
				currentChild.setSelected(true);
			}
			// Every child is visited, not only the current one, so pending picks in branches off
			// the current path are reset as well.
			List<? extends SelectItemBean> children = item.getChildren();
			if (children != null) {
				for (SelectItemBean child : children) {
					applySelection(child);
				}
			}
		}
	}

	/**
	 * 取消选择，只会消失Selector，不发生选择回调
	 */
	final void cancel(){
		// 0 routes the following onDismiss to onCancelled.
		dismissState = 0;
		dismiss();
	}
	/**
	 * 取消选择的弹窗消失后，会调用这个方法，需要将所有的选择状态重置回其原有状态
	 */
	final void onCancelled() {
		//将选中状态恢复为当前选项
		applyAllSelection();
		//将选择状态在UI上面展现出来
		renderSelected();
		// Called only after the grids have been redrawn with the restored picks.
		if(listener!=null){
			listener.onCancel();
		}
	}

	/**
	 * 获取每一层当前的结点
	 */
	public List<SelectItemBean> getSelectedItems() {
		// Concatenates each root's chain in root order; two roots with a two-level chain each give
		// four items. It reads current flags, so it reflects the confirmed state, not pending
		// picks.
		List<SelectItemBean> selectedItems = new ArrayList<>();
		if (this.items != null) {
			for (SelectItemBean item : this.items) {
				selectedItems.addAll(collectSelectedChain(item));
			}
		}
		return selectedItems;
	}

	/**
	 * 递归调用，收集所有的当前选项（从上到下）
	 */
	private List<SelectItemBean> collectSelectedChain(@Nullable SelectItemBean item) {
		List<SelectItemBean> selectedItems = new ArrayList<>();
		if (item != null) {
			SelectItemBean currentChild = item.getCurrentChild();
			// A level without children adds nothing, so a top item with chain A then leaf B yields
			// [A, B].
			if (currentChild != null) {
				selectedItems.add(currentChild);
			}
			// Recursing on null returns an empty list, which ends the chain.
			selectedItems.addAll(collectSelectedChain(currentChild));
		}
		return selectedItems;
	}
	/**
	 * 将所有选中的选项记为当前选项
	 */
	private void applyAllReverseSelection() {
		// Used on confirm before renderSelected and getSelectedItems, both of which read the flags
		// set here.
		if (items != null) {
			for (SelectItemBean bean : items) {
				applyReverseSelection(bean);
			}
		}
	}

	/**
	 * 递归地将选中的选项记为当前选项，并且去掉原当前选项的标记
	 */
	private void applyReverseSelection(@Nullable SelectItemBean item) {
		if (item != null) {
			// Mirror of applySelection: the old current child is cleared before the selected one
			// is marked, so an unchanged pick stays current.
			SelectItemBean currentChild = item.getCurrentChild();
			if (currentChild != null) {
				currentChild.setCurrent(false);
			}
			SelectItemBean selectedChild = item.getSelectedChild();
			if (selectedChild != null) {
				selectedChild.setCurrent(true);
			}
			List<? extends SelectItemBean> children = item.getChildren();
			if (children != null) {
				for (SelectItemBean child : children) {
					applyReverseSelection(child);
				}
			}
		}
	}
	/**
	 * 选择完毕，点击确定，可以回调选择事件
	 */
	final void confirm(){
		// 1 routes the following onDismiss to onConfirmed, which resets it to 0.
		dismissState = 1;
		dismiss();
	}
	/**
	 * 确认选择的弹窗消失后，会调用这个方法，将对应选择的回调出来
	 */
	final void onConfirmed() {
		// 将所有选中的选项记为当前选项
		applyAllReverseSelection();

		// 将选择状态在UI上面展现出来
		renderSelected();

		// 发起回调
		if(listener!=null){
			// getSelectedItems reads the current flags just updated, so the callback receives the
			// confirmed path from top to bottom.
			listener.onConfirm(getSelectedItems());
		}
	}


	/**
	 * One level of the tree: a title showing the group key above a three-column grid of cells,
	 * with cell clicks forwarded to itemSelectListener.
	 */
	class SelectGridView<T extends SelectItemBean> extends LinearLayout implements SszViewContract {
		public SelectGridView(Context context) {
			super(context);
			// initLayout must run first, because initStyle colours the titleView it creates.
			initLayout();
			initStyle();
			initClick();
			initExtra();
		}

		@Override
		public void initLayout() {
			this.setOrientation(VERTICAL);
			this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			titleView = new TextView(getContext());
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			titleParams.topMargin = titleParams.bottomMargin = ResourcesManager.getInstance().dpToPx(10);
			titleParams.leftMargin = ResourcesManager.getInstance().dpToPx(15);
			titleView.setLayoutParams(titleParams);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(14));

			recyclerView = new RecyclerView(getContext());
			LinearLayout.LayoutParams recyclerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			recyclerLayoutParams.bottomMargin = ResourcesManager.getInstance().dpToPx(14);
			recyclerView.setLayoutParams(recyclerLayoutParams);
			// Three columns; GridItemDecoration computes the column as position % 3, so both must
			// change together.
			recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
			recyclerView.addItemDecoration(new GridItemDecoration());
			recyclerView.setNestedScrollingEnabled(false);
			recyclerView.setHasFixedSize(true);
			recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
			adapter = new SelectAdapter();
			recyclerView.setAdapter(adapter);

			addView(titleView);
			addView(recyclerView);
		}

		@Override
		public void initClick() {

		}

		@Override
		public void initStyle() {
			titleView.setTextColor(ResourcesManager.getInstance().getColor(R.color.text_color_main));
		}

		@Override
		public void initExtra() {

		}

		private TextView titleView;

		private RecyclerView recyclerView;

		private OnItemSelectListener itemSelectListener;

		private SelectAdapter adapter;

		public void setItemSelectListener(OnItemSelectListener selectListener){
			this.itemSelectListener = selectListener;
		}
		/**
		 * The title text is the raw group key.
		 */
		public void bindGroup(String groupKey, List<T> items){
			titleView.setText(groupKey);
			setItems(items);
		}
		public void setItems(List<T> items) {
			adapter.setData(items);
		}
		/**
		 * Item的Title显示
		 */
		class SelectItemView extends AppCompatTextView implements SszViewContract {

			/**
			 * Bean shown by this cell; null until bind is called.
			 */
			private T item;

			public SelectItemView(Context context) {
				super(context);
				initLayout();
				initStyle();
				initClick();
				initExtra();
			}

			@Override
			public void initLayout() {
				this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourcesManager.getInstance().dpToPx(32)));
				this.setSingleLine();
				this.setEllipsize(TextUtils.TruncateAt.END);
				this.setGravity(Gravity.CENTER);
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(14));
			}

			@Override
			public void initStyle() {
				// Text colour and background both follow the view's selected state, which bind
				// copies from the bean.
				int[][] states = new int[][]{
						new int[]{android.R.attr.state_selected},
						new int[]{-android.R.attr.state_selected},
				};
				int[] colors = new int[]{ResourcesManager.getInstance().getColor(R.color.multiterm_selector_item_selected_text_color),
						ResourcesManager.getInstance().getColor(R.color.multiterm_selector_item_unselected_text_color)
				};
				this.setTextColor(new ColorStateList(states, colors));

				StateListDrawable bgDrawable = new StateListDrawable();
				GradientDrawable selectedDrawable = new GradientDrawable();
				selectedDrawable.setColor(ResourcesManager.getInstance().getColor(R.color.multiterm_selector_item_selected_bg_color));
				selectedDrawable.setCornerRadius(ResourcesManager.getInstance().dpToPx(2));
				bgDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);

				GradientDrawable unselectedDrawable = new GradientDrawable();
				unselectedDrawable.setColor(ResourcesManager.getInstance().getColor(R.color.multiterm_selector_item_unselected_bg_color));
				unselectedDrawable.setCornerRadius(ResourcesManager.getInstance().dpToPx(2));
				bgDrawable.addState(new int[]{-android.R.attr.state_selected}, unselectedDrawable);
				this.setBackgroundDrawable(bgDrawable);
				// Starts with the unselected look until bind applies the bean's flag.
				this.setSelected(false);
			}

			@Override
			public void initClick() {
				// Each listener instance builds its own join-point description in the initializer
				// below, using the fixed values shown.
				setOnClickListener(new View.OnClickListener() {
					// 点击埋点使用的连接点信息
					private final JoinPoint.StaticPart onClickStaticPart;

					{
						Factory factory = new Factory("MultitermSelector.java", getClass());
						onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
								"com.galvevio.common.component.popupwindow.MultitermSelector$SelectGridView$SelectItemView$1",
								"android.view.View", "v", "", "void"), 588);
					}

					@Override
					public void onClick(View v) {
						try {
							// The click is reported to both aspect methods before the selection
							// changes.
							JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
							ActionClickAspect.aspectOf().cutClickFromPopupWindow(joinPoint, v);
							ActionClickAspect.aspectOf().onClickFromView(joinPoint, v);
							// Uses the enclosing grid's adapter, so the pick applies to this
							// level's list.
							adapter.selectItem(item);
						} catch (Throwable throwable) {
							// rethrow never returns; the throw keyword here only satisfies the
							// compiler.
							throw rethrow(throwable);
						}
					}

					// The unchecked cast to E lets any Throwable, checked exceptions included,
					// leave onClick unchanged and unwrapped.
					private <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
						throw (E) thrown;
					}
				});
			}

			@Override
			public void initExtra() {

			}

			/**
			 * A null item leaves the previous text and selected state in place.
			 */
			public void bind(T item){
				this.item = item;
				if(item != null){
					this.setText(item.getTitle());
					this.setSelected(item.isSelected());
				}
			}
		}

		class GridItemDecoration extends RecyclerView.ItemDecoration {

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				int itemTop = ResourcesManager.getInstance().dpToPx(6);
				int itemBottom = ResourcesManager.getInstance().dpToPx(6);
				outRect.top = itemTop;
				outRect.bottom = itemBottom;
				// Column from layout position: position 4 gives 1, a middle column with 7.5dp on
				// each side; position 3 gives 0, the first column with 15dp outside and 7.5dp
				// inside.
				int vPosition = parent.getChildLayoutPosition(view) % 3;
				if (vPosition == 0) {
					//第一列
					outRect.left = ResourcesManager.getInstance().dpToPx(15);
					outRect.right = ResourcesManager.getInstance().dpToPx(7.5f);

				} else if (vPosition == 2) {
					//最后一列
					outRect.left = ResourcesManager.getInstance().dpToPx(7.5f);
					outRect.right = ResourcesManager.getInstance().dpToPx(15);
				} else {
					//中间列
					outRect.left = ResourcesManager.getInstance().dpToPx(7.5f);
					outRect.right = ResourcesManager.getInstance().dpToPx(7.5f);
				}
			}
		}

		class SelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

			/**
			 * Holds references to the level's beans, so flag changes made here are seen by the
			 * whole tree.
			 */
			private List<T> items = new ArrayList<>();

			public void setData(List<T> items) {
				// The identity check matters when the adapter's own list comes back through the
				// click callback, since clearing it first would empty it before addAll. A null
				// list keeps the old data but still redraws.
				if (items != null && this.items != items) {
					this.items.clear();
					this.items.addAll(items);
				}
				notifyDataSetChanged();
			}
			/**
			 * Clears the selected flag on every cell of this level, remembering the last one that
			 * had it, then hides the levels below that old pick before marking the new one.
			 */
			public void selectItem(T item){
				SelectItemBean previous = null;
				for(SelectItemBean comboSelectItemBean:items){
					if(comboSelectItemBean.isSelected()){
						previous = comboSelectItemBean;
					}
					comboSelectItemBean.setSelected(false);
				}
				// Hiding runs before the listener shows the new chain, so grids used by both
				// chains end up visible.
				hideGroups(previous);
				item.setSelected(true);
				if(itemSelectListener!=null && item!=null){
					// The listener receives this adapter's list, not a copy.
					itemSelectListener.onItemSelected(item,items);
				}
			}
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				return new SelectItemViewHolder(new SelectItemView(getContext()));
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				SelectItemViewHolder viewHolder = (SelectItemViewHolder) holder;
				// Cells read the bean's flag on every bind, so notifyDataSetChanged in setData is
				// what repaints the highlight.
				viewHolder.selectItemView.bind(items.get(position));
			}

			@Override
			public int getItemCount() {
				return items.size();
			}

			class SelectItemViewHolder extends RecyclerView.ViewHolder {

				SelectItemView selectItemView;

				public SelectItemViewHolder(SelectItemView selectItemView) {
					super(selectItemView);
					this.selectItemView = selectItemView;
				}
			}

		}
	}

	/**
	 * Holds the selector that its button listeners act on.
	 */
	class ConfirmView extends LinearLayout implements SszViewContract{

		MultitermSelector selector;
		protected ConfirmView(){
			super(null);

		}

		private static class CancelButtonListener implements View.OnClickListener {

			/**
			 * Built once per class in the static block, using the fixed values shown.
			 */
			private static final JoinPoint.StaticPart onClickStaticPart;
			MultitermSelector.ConfirmView confirmView;

			static {
				Factory factory = new Factory("MultitermSelector.java", CancelButtonListener.class);
				onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.galvevio.common.component.popupwindow.MultitermSelector$ConfirmView$1", "android.view.View", "v", "", "void"), 703);
			}

			@Override
			public void onClick(View v) {
				try {
					JoinPoint joinPoint = Factory.makeJP(onClickStaticPart,this,this,v);
					ActionClickAspect.aspectOf().cutClickFromPopupWindow(joinPoint, v);
					ActionClickAspect.aspectOf().onClickFromView(joinPoint,v);
					// Records the click, then cancels through the selector so no confirm callback
					// follows.
					confirmView.selector.cancel();
				} catch (Throwable throwable) {
					throw rethrow(throwable);
				}
			}

			private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
		}

		private static class ConfirmButtonListener implements View.OnClickListener {
			private static final JoinPoint.StaticPart onClickStaticPart;
			MultitermSelector.ConfirmView confirmView;

			static {
				Factory factory = new Factory("MultitermSelector.java", ConfirmButtonListener.class);
				onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.galvevio.common.component.popupwindow.MultitermSelector$ConfirmView$2", "android.view.View", "v", "", "void"), 709);
			}

			@Override
			public void onClick(View v) {
				try {
					JoinPoint joinPoint = Factory.makeJP(onClickStaticPart,this,this,v);
					ActionClickAspect.aspectOf().cutClickFromPopupWindow(joinPoint, v);
					ActionClickAspect.aspectOf().onClickFromView(joinPoint,v);
					// Records the click, then confirms through the selector.
					confirmView.selector.confirm();
				} catch (Throwable throwable) {
					throw rethrow(throwable);
				}
			}

			private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
		}
	}
	/**
	 * Called from the dismiss handler: onCancel after picks are restored, onConfirm with the
	 * confirmed path from top to bottom.
	 */
	public interface OnOperaListener{
		void onCancel();
		void onConfirm(List<SelectItemBean> items);
	}
	/**
	 * A node of the selection tree; a node with null or empty children ends its chain.
	 */
	public static abstract class SelectItemBean {
		/**
		 * Item当前已选择项
		 */
		private boolean selected;
		/**
		 * 是否是上次选择项
		 */
		private boolean current;
		/**
		 * 下级选项
		 */
		private List<? extends SelectItemBean> children;


		/**
		 * Names the level this bean belongs to; showGroup uses the first child's key as the grid
		 * title and map key.
		 */
		public String getGroupKey(){
			return groupKey;
		}


		/**
		 * 组标题
		 */
		private String groupKey;


		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public boolean isCurrent() {
			return current;
		}

		public void setCurrent(boolean current) {
			this.current = current;
		}
		public List<? extends SelectItemBean> getChildren() {
			return children;
		}


		/**
		 * Text shown on the cell.
		 */
		public abstract String getTitle();

		/**
		 * 可能为null
		 * 逻辑：遍历所有子项，取上次选择项，如果没有，将第一项标记为上次选择项并返回
		 */
		public SelectItemBean getCurrentChild() {
			// Because a missing current child is filled in with the first one, callers such as
			// collectSelectedChain fix a default path of first children the first time they walk
			// an untouched tree.
			SelectItemBean item = null;
			if (children == null) {
				return item;
			}
			// 上次选择
			for (SelectItemBean bean : children) {
				if (bean.isCurrent()) {
					item = bean;
					break;
				}
			}

			if (item == null && !children.isEmpty()) {
				//保证选中一个，默认选中第一个
				item = children.get(0);
				item.setCurrent(true);
			}
			return item;
		}

		/**
		 * 可能为null
		 * 逻辑：遍历所有子项，取已选中项，如果没有，将第一项设为选中并返回
		 */
		public SelectItemBean getSelectedChild() {
			// The first flagged child in list order wins, so if several are selected the earliest
			// is returned.
			SelectItemBean item = null;
			if (children == null) {
				return item;
			}

			for (SelectItemBean bean : children) {
				if (bean.isSelected()) {
					item = bean;
					break;
				}
			}

			if (item == null && !children.isEmpty()) {
				//保证选中一个，默认选中第一个
				item = children.get(0);
				item.setSelected(true);
			}
			return item;
		}




	}
	@interface SelectedState {}
	/**
	 * Receives the clicked bean and its level list, which showGroup uses to rebind that level.
	 */
	interface OnItemSelectListener<T extends SelectItemBean>{
		void onItemSelected(SelectItemBean item,List<T> itemBeans);
	}

	/**
	 * Cancel action that, unlike the button listeners, reports the click only to
	 * cutClickFromPopupWindow.
	 */
	private static class CancelClickListener implements View.OnClickListener {
		private static final JoinPoint.StaticPart onClickStaticPart;
		MultitermSelector selector;

		static {
			Factory factory = new Factory("MultitermSelector.java", CancelClickListener.class);
			onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.galvevio.common.component.popupwindow.MultitermSelector$1", "android.view.View", "v", "", "void"), 131);
		}

		@Override
		public void onClick(View v) {
			try {
				JoinPoint joinPoint = Factory.makeJP(onClickStaticPart,this,this,v);
				ActionClickAspect.aspectOf().cutClickFromPopupWindow(joinPoint, v);
				selector.cancel();
			} catch (Throwable throwable) {
				throw rethrow(throwable);
			}
		}

		private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * Runs after every dismissal and picks the follow-up from dismissState.
	 */
	private static class DismissListener implements PopupWindow.OnDismissListener{

		MultitermSelector selector;

		@Override
		public void onDismiss(){
			// Any state other than 1 counts as a cancel, so a dismissal not started by confirm
			// restores the previous picks.
			if (selector.dismissState != 1) {
				selector.onCancelled();
			} else {
				selector.onConfirmed();
				// Reset after the callback, so the next dismissal defaults to cancel.
				selector.dismissState = 0;
			}
		}
	}
}
