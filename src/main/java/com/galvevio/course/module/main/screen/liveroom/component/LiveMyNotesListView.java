/*
 * Shows a panel of screenshot notes under two tabs, loaded page by page. Requests go out as
 * command 1622 through the observer, and the results come back into receiveCommand. requestData
 * starts over at page 1, while loadMore asks for the next page; the hasNext flag stops a second
 * page request until a response arrives. Every list change goes through notifyData, which diffs
 * the current list against the new one and applies only the changes. The statistics scan runs
 * while the panel is shown.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.common.adapter.BaseRecyclerAdapter;
import com.galvevio.course.R;
import com.galvevio.course.helper.SafeLinearLayoutManager;
import com.galvevio.course.module.chat.message.custom.ScreenShotDeleteElem;
import com.galvevio.course.service.net.bean.ScreenShotNoteBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScan;
import com.galvevio.course.utils.TimeUtil;
import com.zy.course.module.live.repository.TempRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Receives note results and delete events through receiveCommand, and forwards row taps to the
 * OnScreenShotClick listener.
 */
public class LiveMyNotesListView extends FrameLayout implements View.OnClickListener, ICommandReceiver ,BaseRecyclerAdapter.OnItemClickLitener{

	/**
	 * Page size, sent under key 139 with every request.
	 */
	private final int REQUEST_COUNT = 10;
	private final IObserver mObserver;
	private OnScreenShotClick listener;
	private TextView tv_teacherTab;
	private TextView tv_MyTab;
	private RecyclerView mNotesList;
	private SwipeRefreshLayout sl_reflash;
	private ScreenShotNoteAdapter mAdapter;
	/**
	 * Tab filter sent under key 55. It is 0 until the first selectTab, 1 for tv_teacherTab and 2
	 * for tv_MyTab.
	 */
	private int type;
	/**
	 * The page last asked for. It is reset to 1 by requestData and raised by loadMore.
	 */
	private int pageIndex;
	private SafeLinearLayoutManager mLinearLayoutManager;
	private LinearLayout ll_empty;
	/**
	 * Taken from the last response, and cleared while a next page is pending. Only this flag
	 * gates loadMore.
	 */
	private boolean hasNext;
	/**
	 * Loaded once on first use and shared by both tabs as the underline of the selected one.
	 */
	private Drawable bottomDrawable;

	/**
	 * Opens the full-size oss_url of the tapped row, not the thumbnail shown in the list; does
	 * nothing without a listener.
	 */
	@Override
	public void onItemClick(View view, int position) {
		if(listener!=null){
			listener.showBigPic(mAdapter.getData().get(position).getOss_url());
		}
	}

	@Override
	public void onItemLongClick(View view, int position) {

	}

	public interface OnScreenShotClick {

		void showBigPic(String url);
	}

	/**
	 * clazz_plan_id is read once, when the view is created, so a later change to
	 * TempRepository.clazzPlanId is not reported.
	 */
	private ActionScan actionScan = SszStatisticsManager.Scan().setEventClass("liveroom")
			.setEventName("live_room_secret_book_main_duration")
			.setPageEventName("live_room_secret_book_main_income")
			.put("clazz_plan_id", TempRepository.clazzPlanId);
	/**
	 * mObserver must be set before initView, because initView selects the first tab and that
	 * already sends a request.
	 */
	public LiveMyNotesListView(@NonNull Context context, IObserver observer) {
		super(context);
		mObserver = observer;
		initView();
		initListenter();
	}

	private void initListenter() {
		tv_teacherTab.setOnClickListener(this);
		tv_MyTab.setOnClickListener(this);
		SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The spinner is stopped again when a 1156 or 1157 response arrives.
				sl_reflash.setRefreshing(true);
				requestData();
			}
		};

		RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Asks for more when at most one row is left below the last fully shown one. With
				// 10 rows and index 9 shown, 10-9=1 triggers loadMore; index 8 gives 2 and does
				// not.
				int lastVisibleItem = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
				int totalItemCount = mAdapter.getData().size();
				if (totalItemCount - lastVisibleItem < 2 && hasNext) {
					loadMore();
				}
			}
		};

		mNotesList.addOnScrollListener(scrollListener);
		sl_reflash.setOnRefreshListener(refreshListener);

	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_my_notes_list, null);
		tv_teacherTab = view.findViewById(R.id.tv_teacherTab);
		tv_MyTab = view.findViewById(R.id.tv_MyTab);
		mNotesList = view.findViewById(R.id.rv_Note_list);
		sl_reflash = view.findViewById(R.id.sl_reflash);
		ll_empty = view.findViewById(R.id.ll_empty);
		mLinearLayoutManager = new SafeLinearLayoutManager(getContext());
		// Starts with an empty list; rows only appear after a 1156 response.
		mAdapter = new ScreenShotNoteAdapter(R.layout.item_my_note, new ArrayList<ScreenShotNoteBean.DataBean.ScreenshotsBean>());
		mAdapter.setOnItemClickLitener(this);
		mNotesList.setLayoutManager(mLinearLayoutManager);
		mNotesList.setAdapter(mAdapter);
		addView(view);
		// Marks the initial tab and sends the first page request.
		selectTab(tv_teacherTab);
	}


	public boolean isShow() {
		return getVisibility() == VISIBLE;
	}

	public void hide() {
		setVisibility(GONE);
		actionScan.onScanStop();
	}

	public void show() {
		setVisibility(VISIBLE);
		requestData();
		actionScan.onScanStart(ActionScan.ScanType.SCAN);
	}


	private void selectTab(View view) {

		tv_teacherTab.setSelected(false);
		tv_MyTab.setSelected(false);
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set once to
		// its minimum size.
		if (bottomDrawable == null) {
			bottomDrawable = getResources().getDrawable(R.drawable.tab_select);
			bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(), bottomDrawable.getMinimumHeight());

		}
		if (view != null) {
			view.setSelected(true);
		}
		// The type check skips only the redraw and type change. Tapping the tab that is already
		// selected still reloads page 1.
		if (view == tv_teacherTab && type != 1) {
			tv_teacherTab.setCompoundDrawables(null, null, null, bottomDrawable);
			tv_MyTab.setCompoundDrawables(null, null, null, null);
			type = 1;
		} else if (view == tv_MyTab && type != 2) {
			tv_MyTab.setCompoundDrawables(null, null, null, bottomDrawable);
			tv_teacherTab.setCompoundDrawables(null, null, null, null);
			type = 2;
		}
		requestData();
	}

	// keys: 55 = note type, 138 = page index, 139 = page size; 1622 requests the notes
	private void requestData() {
		// Any reload starts again from the first page. The next loadMore then asks for page 2.
		pageIndex = 1;
		Cargo cargo = Cargo.create();
		cargo.put(55, type);
		cargo.put(138, pageIndex);
		cargo.put(139, REQUEST_COUNT);
		mObserver.handleCommand(1622, cargo, null);
		// The cargo is emptied as soon as handleCommand returns, so its values are only there
		// during that call.
		cargo.clear();
	}

	private void loadMore() {
		// Cleared so that further scroll events do not send the same page again; the next 1157
		// response sets it from has_next.
		hasNext = false;
		Cargo cargo = Cargo.create();
		cargo.put(55, type);
		// Pre-increment: after requestData sent page 1, this sends 2, then 3, and so on.
		cargo.put(138, ++pageIndex);
		cargo.put(139, REQUEST_COUNT);
		mObserver.handleCommand(1622, cargo, null);
		cargo.clear();
	}

	@Override
	public void onClick(View v) {
		selectTab(v);
	}

	private class MyCallback extends DiffUtil.Callback {
		private List<ScreenShotNoteBean.DataBean.ScreenshotsBean> old_data;
		private List<ScreenShotNoteBean.DataBean.ScreenshotsBean> new_data;

		MyCallback(List<ScreenShotNoteBean.DataBean.ScreenshotsBean> old_data, List<ScreenShotNoteBean.DataBean.ScreenshotsBean> new_data) {
			this.old_data = old_data;
			this.new_data = new_data;
		}


		@Override
		public int getOldListSize() {
			return old_data.size();
		}

		@Override
		public int getNewListSize() {
			return new_data.size();
		}

		@Override
		public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
			// Rows are matched by screenshot id, so DiffUtil can move rows instead of rebuilding
			// them.
			return old_data.get(oldItemPosition).getId() == new_data.get(newItemPosition).getId();
		}


		@Override
		public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
			// A matched row is redrawn only if its full or thumbnail URL changed.
			return old_data.get(oldItemPosition).getOss_url().equals(new_data.get(newItemPosition).getOss_url()) &&
					old_data.get(oldItemPosition).getThumbnail_oss_url().equals(new_data.get(newItemPosition).getThumbnail_oss_url());
		}
	}

	@Override
	public boolean receiveCommand(int i, IContainer iContainer, IContainer iContainer1) {
		// True for every handled command, even when its payload is missing. Only the default case
		// returns false.
		boolean ret = true;
		switch (i) {
			// first page of notes received
			case 1156:
				if (iContainer != null && iContainer.containsKey(4)) {
					sl_reflash.setRefreshing(false);
					ScreenShotNoteBean bean = (ScreenShotNoteBean) iContainer.get(4);
					hasNext = bean.getData().isHas_next();
					notifyData((ArrayList<ScreenShotNoteBean.DataBean.ScreenshotsBean>) bean.getData().getScreenshots());
					// The empty view replaces the list when page 1 has no rows.
					if(mAdapter.getData().size()==0){
						ll_empty.setVisibility(VISIBLE);
						mNotesList.setVisibility(GONE);
					}else {
						ll_empty.setVisibility(GONE);
						mNotesList.setVisibility(VISIBLE);
					}
				}
				break;
			// next page of notes received
			case 1157:
				if (iContainer != null && iContainer.containsKey(4)) {
					ScreenShotNoteBean bean = (ScreenShotNoteBean) iContainer.get(4);
					hasNext = bean.getData().isHas_next();
					// A new list is built so notifyData can diff the old adapter data against old
					// rows plus the new page.
					List<ScreenShotNoteBean.DataBean.ScreenshotsBean> list = new ArrayList<>();
					list.addAll(mAdapter.getData());
					list.addAll(bean.getData().getScreenshots());
					notifyData((ArrayList<ScreenShotNoteBean.DataBean.ScreenshotsBean>) list);
					sl_reflash.setRefreshing(false);
				}
				break;
			// Reloads page 1, but only while the panel is visible.
			case 1158:
				if (isShow()) {
					requestData();
				}
				break;
			// a screenshot was deleted
			case 1159:
				if (iContainer != null && iContainer.containsKey(4)) {
					// Deletes that arrive while the panel is hidden are dropped. The next show
					// reloads page 1 anyway.
					if (!isShow()) {
						break;
					}
					ScreenShotDeleteElem elem = (ScreenShotDeleteElem) iContainer.get(4);
					int index = findIndexbyId(elem.getScreenshot_id());
					// An id not in the loaded pages is ignored.
					if (index != -1) {
						List<ScreenShotNoteBean.DataBean.ScreenshotsBean> list = new ArrayList<>();
						list.addAll(mAdapter.getData());
						list.remove(index);
						notifyData((ArrayList<ScreenShotNoteBean.DataBean.ScreenshotsBean>) list);
					}
				}
				break;
			default:
				ret = false;
				break;
		}
		return ret;
	}

	/**
	 * Returns the position of the first row with this id, or -1 when no loaded row has it.
	 */
	public int findIndexbyId(int screenshot_id) {
		int index = -1;
		for (ScreenShotNoteBean.DataBean.ScreenshotsBean bean : mAdapter.getData()) {
			if (bean.getId() == screenshot_id) {
				return mAdapter.getData().indexOf(bean);
			}
		}
		return index;
	}

	private void notifyData(ArrayList<ScreenShotNoteBean.DataBean.ScreenshotsBean> data) {
		// The diff is taken before setData replaces the old list, and the updates are sent after
		// it, so the adapter already reports the new size.
		DiffUtil.DiffResult result = DiffUtil.calculateDiff(new MyCallback(mAdapter.getData(), data), true);
		mAdapter.setData(data);
		result.dispatchUpdatesTo(mAdapter);
	}

	class ScreenShotNoteAdapter extends BaseRecyclerAdapter<ScreenShotNoteBean.DataBean.ScreenshotsBean, BaseRecyclerAdapter.BaseViewHolder> {


		public ScreenShotNoteAdapter(int layoutResId, List<ScreenShotNoteBean.DataBean.ScreenshotsBean> data) {
			super(layoutResId, data);
		}

		/**
		 * Each position is its own view type, so a row holder is only reused for the same
		 * position.
		 */
		@Override
		public int getItemViewType(int position) {
			return position;
		}

		@Override
		protected void bindTheData(BaseViewHolder helper, ScreenShotNoteBean.DataBean.ScreenshotsBean item, int position) {
			ImageView iv_note = (ImageView) helper.getView(R.id.iv_note_img);
			TextView tv_date = (TextView) helper.getView(R.id.tv_date);
			TextView tv_time = (TextView) helper.getView(R.id.tv_time);
			Glide.with(LiveMyNotesListView.this.getContext()).load(item.getThumbnail_oss_url()).placeholder(R.drawable.ic_screen_shot_place_holder).dontAnimate().into(iv_note);
			Date screen_shot_time = TimeUtil.parseIsoDate(item.getScreenshot_time());
			// When the time cannot be parsed, the date and time texts are left unchanged.
			if (screen_shot_time != null) {
				tv_date.setText(TimeUtil.formatDateDot(screen_shot_time.getTime()));
				tv_time.setText(TimeUtil.formatHourMinute(screen_shot_time.getTime()));
			}
		}
	}

	/**
	 * The listener is optional; taps are dropped while it is null.
	 */
	public void setScreenShotClick(OnScreenShotClick listener){
		this.listener = listener;
	}
}
