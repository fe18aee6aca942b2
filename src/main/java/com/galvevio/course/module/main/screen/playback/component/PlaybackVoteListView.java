/*
 * Shows two tabs, vote and note, over one RecyclerView and swaps the adapter's backing list when
 * the user switches tabs. The hosting screen supplies both lists through setData. The first call
 * selects the vote tab; later calls only reload the tab already shown. VoteViewBinder binds each
 * row and receives this view, whose onClick forwards a clicked view's Integer tag to
 * VoteListCallback as an id. show and hide toggle visibility and start or stop a viewing-duration
 * statistics scan tagged with the current class plan id.
 */
package com.galvevio.course.module.main.screen.playback.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.component.multitype.MultiTypeAdapter;
import com.galvevio.course.R;
import com.galvevio.course.module.main.screen.playback.binder.VoteViewBinder;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScan;
import com.zy.course.module.video.module.replay.LivePlaybackFragment;

import java.util.ArrayList;
import java.util.List;

public class PlaybackVoteListView extends FrameLayout implements View.OnClickListener {

    private View voteButton;
    private View noteButton;
    private View voteIndicator;
    private View noteIndicator;
    private RecyclerView recyclerView;
    /**
     * 0 means no tab has been chosen yet; setData checks this to decide whether to select the vote
     * tab.
     */
    private int currentTab = 0;
    private MultiTypeAdapter adapter;

    private ArrayList<LiveReplayBean.DataBean.ClazzPlanBean.TestBean> voteList;
    private List<LiveReplayBean.DataBean.ClazzPlanBean.TestBean> noteList;
    private VoteListCallback callback;

    /**
     * The tab ids are final fields with constant values, so they are allowed as switch case labels
     * in selectTab.
     */
    private final int voteTab = 1;
    private final int noteTab = 2;

    /**
     * One scan object is reused for every show and hide pair; its start and stop calls bracket the
     * time the list is visible.
     */
    private ActionScan scan = SszStatisticsManager.Scan()
            .setEventClass("replay")
            .setEventName("replay_cepin_view_duration")
            .setPageEventName("replay_cepin_view_income");


    public PlaybackVoteListView(@NonNull Context context) {
        super(context);
    }

    public PlaybackVoteListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaybackVoteListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child views come from the XML that contains this view, so the lookups and listener setup
     * wait until inflation has finished.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        voteButton = findViewById(R.id.llVote);
        noteButton = findViewById(R.id.llNote);
        voteIndicator = findViewById(R.id.voteIndicator);
        noteIndicator = findViewById(R.id.noteIndicator);

        setupClickListeners();
        initRecyclerView();

    }


    private void setupClickListeners() {
        voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(voteTab);
            }
        });

        noteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(noteTab);
            }
        });
    }

    private void selectTab(int tab) {
        // Tapping the tab that is already active returns early, so the list is not reloaded.
        if (currentTab == tab) {
            return;
        }

        currentTab = tab;

        switch (currentTab) {
            case voteTab:
                voteIndicator.setSelected(true);
                noteIndicator.setSelected(false);
                refreshList();
                break;
            case noteTab:
                voteIndicator.setSelected(false);
                noteIndicator.setSelected(true);
                refreshList();
                break;
        }
    }

    private void refreshList() {
        // The adapter points at whichever list matches currentTab, so switching tabs copies
        // nothing; notifyDataSetChanged then rebinds every row.
        adapter.setItems(currentTab == voteTab ? voteList : noteList);
        adapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.playbackVoteListView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MultiTypeAdapter();
        // The binder gets this view as the click listener passed to it.
        adapter.register(LiveReplayBean.DataBean.ClazzPlanBean.TestBean.class, new VoteViewBinder(this));
        recyclerView.setAdapter(adapter);
    }

    public void setData(ArrayList<LiveReplayBean.DataBean.ClazzPlanBean.TestBean> voteList,
                        List<LiveReplayBean.DataBean.ClazzPlanBean.TestBean> noteList) {
        this.voteList = voteList;
        this.noteList = noteList;

        // On the first call currentTab is 0, so selectTab sets the indicators and loads the vote
        // list; once a tab is set, the new data only reloads that tab.
        if (currentTab > 0) {
            refreshList();
        } else {
            selectTab(voteTab);
        }
    }

    @Override
    public void onClick(View v) {
        // The cast assumes the tag is an Integer id; views without a tag are ignored.
        if (callback != null && v != null && v.getTag() != null) {
            callback.onItemTagSelected((Integer) v.getTag());
        }
    }

    public void setCallback(VoteListCallback callback) {
        this.callback = callback;
    }

    public interface VoteListCallback {
        void onItemTagSelected(int id);
    }


    public void show() {
        setVisibility(VISIBLE);
        // The plan id is read from the playback fragment's static field on each show, so every
        // scan carries the plan open at that moment.
        scan.setKey3("clazz_plan_id", LivePlaybackFragment.clazzPlanId).onScanStart();
    }

    public void hide() {
        setVisibility(GONE);
        scan.onScanStop();
    }
}
