/*
 * Shows a right-side, full-height panel that lists screenshot notes under two tabs and pages them
 * in from the host through OnDialogListener. Choosing a tab or pulling to refresh resets the page
 * to 1 and asks the listener for that tab's first page. Scrolling near the end asks for the next
 * page while hasNextPage is set and no load is pending. The host answers with showNoteData for a
 * fresh list or appendNoteData for a further page, and removeDeletedNote drops one item by
 * screenshot id. Every list change goes through updateNoteList, which diffs the adapter's current
 * data against the new list so only changed rows are redrawn.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.galvevio.common.adapter.BaseRecyclerAdapter;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.helper.SafeLinearLayoutManager;
import com.galvevio.course.module.chat.message.custom.ScreenShotDeleteElem;
import com.galvevio.course.service.net.bean.ScreenShotNoteBean;
import com.galvevio.course.utils.TimeUtil;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoteListDialog extends BaseDialog<DialogGroup.Live> {
    /**
     * Stays -1 until the first selectTab call, then holds 1 for the teacher tab or 2 for the "my"
     * tab; it is sent as the type argument of onPageRequested.
     */
    private int selectedTab = -1;
    private TextView tabTeacher;
    private TextView tabMy;
    private LinearLayout emptyLayout;
    private RecyclerView noteRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    private SafeLinearLayoutManager layoutManager;
    private Drawable tabUnderlineDrawable;

    private ScreenShotNoteAdapter noteAdapter;
    /**
     * Taken from the last response's has_next flag; the scroll listener reads it before asking for
     * more.
     */
    private boolean hasNextPage;
    /**
     * Set when a next-page request goes out and cleared when any response arrives, so repeated
     * scroll events do not send duplicate requests.
     */
    private boolean loadingMore;
    /**
     * Last page number requested from the listener.
     */
    private int pageNumber = 0;

    private OnDialogListener dialogListener;

    public NoteListDialog(@NonNull Context context, OnDialogListener listener) {
        super(context);
        dialogListener = listener;
        getWindow().setWindowAnimations(R.style.LiveRightDialogAnim);
        getWindow().setDimAmount(0f);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_notes_list);
        // Wrap-content width and full height, pinned to the right edge with no dim behind it, so
        // the rest of the screen stays visible; a touch outside closes the dialog.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.RIGHT);
        hideStatusBar();
        setCanceledOnTouchOutside(true);
        tabTeacher = findViewById(R.id.tab_teacher);
        tabMy = findViewById(R.id.tab_my);
        emptyLayout = findViewById(R.id.layout_empty);
        refreshLayout = findViewById(R.id.layout_refresh);
        noteRecyclerView = findViewById(R.id.rv_note);
        // Debounced so quick repeated taps do not send several page requests.
        tabTeacher.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                selectTab(tabTeacher);
            }
        });
        tabMy.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                selectTab(tabMy);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                refreshNotes();
            }
        });
        layoutManager = new SafeLinearLayoutManager(getContext());
        noteRecyclerView.setLayoutManager(layoutManager);
        noteAdapter = new ScreenShotNoteAdapter(R.layout.item_my_note, new ArrayList<>());
        noteAdapter.setOnItemClickLitener(new BaseRecyclerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                String url = null;
                // Any failure while reading the item at this position, such as an index past the
                // current data, leaves url null, so no note is opened.
                try {
                    url = noteAdapter.getData().get(position).getOss_url();
                } catch (Throwable e) {
                }
                if (url != null) {
                    dialogListener.onNoteSelected(url);
                }
            }
        });
        noteRecyclerView.setAdapter(noteAdapter);
        noteRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 20 items and the last fully visible item at position 19, 20 - 19 =
                // 1, which is under 2, so the next page is requested. If no item is fully visible
                // the position is -1, so an empty list gives 0 - (-1) = 1 and also triggers
                // loading when hasNextPage is set.
                int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int itemCount = noteAdapter.getData().size();
                if (itemCount - lastVisiblePosition < 2) {
                    if (hasNextPage) {
                        loadMoreNotes();
                    }
                }
            }

        });
        // Opens on the teacher tab, which also sends the first page request.
        selectTab(tabTeacher);
    }

    /**
     * Replaces the whole list with a first page and clears the refresh spinner and the
     * pending-load flag. When the screenshot list is null, the empty view is shown and the adapter
     * data is left as it was.
     */
    public void showNoteData(ScreenShotNoteBean noteBean) {
        refreshLayout.setRefreshing(false);
        loadingMore = false;
        hasNextPage = noteBean.getData().isHas_next();
        // The cast needs getScreenshots to return an ArrayList; any other List type throws
        // ClassCastException here.
        ArrayList<ScreenShotNoteBean.DataBean.ScreenshotsBean> shotsBeans = (ArrayList<ScreenShotNoteBean.DataBean.ScreenshotsBean>) noteBean.getData().getScreenshots();
        if (shotsBeans == null) {
            emptyLayout.setVisibility(View.VISIBLE);
            noteRecyclerView.setVisibility(View.GONE);
        } else {
            updateNoteList(shotsBeans);
            if (noteAdapter.getData().size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                noteRecyclerView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                noteRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds a further page after the current items. The current data is copied first, so the diff
     * still compares the untouched old list with the longer new one.
     */
    public void appendNoteData(ScreenShotNoteBean noteBean) {
        hasNextPage = noteBean.getData().isHas_next();
        loadingMore = false;
        ArrayList<ScreenShotNoteBean.DataBean.ScreenshotsBean> originList = new ArrayList<>(noteAdapter.getData());
        if (noteBean.getData().getScreenshots() != null) {
            originList.addAll(noteBean.getData().getScreenshots());
            updateNoteList(originList);
            // The spinner is only cleared when the page carried a screenshot list.
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Checks every item, so if several share the deleted id the last matching index wins; with no
     * match nothing changes.
     */
    public void removeDeletedNote(final ScreenShotDeleteElem deleteElem) {
        int index = -1;
        for (ScreenShotNoteBean.DataBean.ScreenshotsBean bean : noteAdapter.getData()) {
            if (bean.getId() == deleteElem.getScreenshot_id()) {
                index = noteAdapter.getData().indexOf(bean);
            }
        }
        if (index != -1) {
            // Removal works on a copy, so updateNoteList can diff the old list against the
            // shortened one.
            ArrayList<ScreenShotNoteBean.DataBean.ScreenshotsBean> originList = new ArrayList<>(noteAdapter.getData());
            originList.remove(index);
            updateNoteList(originList);
        }
    }

    private void selectTab(View view) {
        tabTeacher.setSelected(false);
        tabMy.setSelected(false);
        // The underline drawable is built once and given bounds at its minimum size, because
        // setCompoundDrawables draws nothing without bounds.
        if (tabUnderlineDrawable == null) {
            tabUnderlineDrawable = getContext().getResources().getDrawable(R.drawable.tab_select);
            tabUnderlineDrawable.setBounds(0, 0, tabUnderlineDrawable.getMinimumWidth(), tabUnderlineDrawable.getMinimumHeight());
        }
        if (view != null) {
            view.setSelected(true);
        }

        // The underline and selectedTab only change when switching to the other tab; refreshNotes
        // below runs regardless, so tapping the current tab reloads its page 1.
        if (view == tabTeacher && selectedTab != 1) {
            tabTeacher.setCompoundDrawables(null, null, null, tabUnderlineDrawable);
            tabMy.setCompoundDrawables(null, null, null, null);
            selectedTab = 1;
        } else if (view == tabMy && selectedTab != 2) {
            tabMy.setCompoundDrawables(null, null, null, tabUnderlineDrawable);
            tabTeacher.setCompoundDrawables(null, null, null, null);
            selectedTab = 2;
            // refreshNotes sets pageNumber back to 1 right after this, so this increment never
            // reaches a request.
            pageNumber++;
        }
        refreshNotes();
    }

    /**
     * Public so the host can force a reload; when no listener is set nothing is requested.
     */
    public void refreshNotes() {
        pageNumber = 1;
        if (dialogListener != null) {
            dialogListener.onPageRequested(selectedTab, pageNumber);
        }
    }

    private void loadMoreNotes() {
        if (dialogListener != null && !loadingMore) {
            loadingMore = true;
            // Pre-increment, so after a refresh the requests go to page 2, 3 and so on.
            dialogListener.onPageRequested(selectedTab, ++pageNumber);
        }
    }

    private void updateNoteList(ArrayList<ScreenShotNoteBean.DataBean.ScreenshotsBean> list) {
        // The diff must run against the adapter's data before setData replaces it, and detectMoves
        // is on so reordered items are reported as moves.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MyCallback(noteAdapter.getData(), list), true);
        noteAdapter.setData(list);
        diffResult.dispatchUpdatesTo(noteAdapter);
    }

    /**
     * Treats two notes as the same item when their ids match, and as unchanged only when both the
     * full image URL and the thumbnail URL are equal.
     */
    private class MyCallback extends DiffUtil.Callback {
        private List<ScreenShotNoteBean.DataBean.ScreenshotsBean> oldNotes;

        private List<ScreenShotNoteBean.DataBean.ScreenshotsBean> newNotes;

        MyCallback(List<ScreenShotNoteBean.DataBean.ScreenshotsBean> oldNotes, List<ScreenShotNoteBean.DataBean.ScreenshotsBean> newNotes) {
            this.oldNotes = oldNotes;
            this.newNotes = newNotes;
        }

        @Override
        public int getOldListSize() {
            return oldNotes.size();
        }

        @Override
        public int getNewListSize() {
            return newNotes.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldNotes.get(oldItemPosition).getId() == newNotes.get(newItemPosition).getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldNotes.get(oldItemPosition).getOss_url().equals(newNotes.get(newItemPosition).getOss_url()) && oldNotes.get(oldItemPosition).getThumbnail_oss_url().equals(newNotes.get(newItemPosition).getThumbnail_oss_url());
        }
    }

    private class ScreenShotNoteAdapter extends BaseRecyclerAdapter<ScreenShotNoteBean.DataBean.ScreenshotsBean, BaseRecyclerAdapter.BaseViewHolder> {

        public ScreenShotNoteAdapter(int layoutResId, List<ScreenShotNoteBean.DataBean.ScreenshotsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void bindTheData(BaseViewHolder holder, ScreenShotNoteBean.DataBean.ScreenshotsBean item, int position) {
            bindNoteItem((BaseViewHolder) holder, item, position);
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Loads the thumbnail with a placeholder and no fade, then shows the screenshot's date and
         * time from its ISO timestamp; when parsing returns null the two text views are left as
         * they were.
         */
        protected void bindNoteItem(BaseViewHolder viewHolder, ScreenShotNoteBean.DataBean.ScreenshotsBean bean, final int position) {
            ImageView noteImg = (ImageView) viewHolder.getView(R.id.iv_note_img);
            TextView dateTv = (TextView) viewHolder.getView(R.id.tv_date);
            TextView timeTv = (TextView) viewHolder.getView(R.id.tv_time);
            Glide.with(getContext())
                    .load(bean.getThumbnail_oss_url())
                    .placeholder(R.drawable.ic_screen_shot_place_holder)
                    .dontAnimate()
                    .into(noteImg);
            Date screenShotTime = TimeUtil.parseIsoDate(bean.getScreenshot_time());
            if (screenShotTime != null) {
                dateTv.setText(TimeUtil.formatDateDot(screenShotTime.getTime()));
                timeTv.setText(TimeUtil.formatHourMinute(screenShotTime.getTime()));
            }
        }
    }

    public interface OnDialogListener {
        /**
         * type is 1 for the teacher tab and 2 for the "my" tab; page starts at 1 and rises by one
         * for each further page.
         */
        void onPageRequested(final int type, int page);

        /**
         * Receives the full-size image URL of the tapped note.
         */
        void onNoteSelected(String url);
    }
}
