/*
 * A right-edge panel dialog with three tabs that fetch and list a student ranking, a team ranking
 * or coin records for the class plan held in TempRepository. A tap on a tab header goes to
 * selectTab, which moves the indicator and calls loadRanking. loadRanking bumps rankRequestSeq and
 * sends one of two requests; they run on a pool thread and reply on the main thread. Only the
 * reply to the latest load passes to a bind method, which maps it to LiveRoomRankingBean rows with
 * an item type. showRankList then refills the shared rankList that the adapter reads. The
 * constructor opens the student tab, so the first request starts while the dialog is being built.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.CoinRecordBean;
import com.galvevio.course.service.net.bean.GetRankingListResultBean;
import com.galvevio.course.service.net.bean.LiveRoomRankingBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.StudentRankingBean;
import com.galvevio.course.service.net.bean.TeamRankingBean;
import com.zy.course.R;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;
import com.zy.mvvm.adapter.LiveRankAdapter;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class LiveControlRankDialog extends BaseDialog<DialogGroup.Live> {

    private RecyclerView rankRecycler;

    private RelativeLayout studentItem;
    private RelativeLayout teamItem;
    private RelativeLayout coinItem;

    private View studentTab;
    private View teamTab;
    private View coinTab;

    private LiveRankAdapter rankAdapter;

    /**
     * The adapter is given this instance in the constructor; showRankList refills it in place with
     * clear and addAll and never reassigns it.
     */
    private List<LiveRoomRankingBean> rankList = new ArrayList<>();

    /** Counts tab loads; only the reply to the latest one is bound. */
    private int rankRequestSeq;

    public LiveControlRankDialog(@NonNull Context context) {
        super(context);
        // The window slides in from the right, has no dim and fills the height at its content's
        // width. A touch outside closes it.
        getWindow().setWindowAnimations(R.style.LiveRightDialogAnim);
        getWindow().setDimAmount(0);
        // Android requires requestWindowFeature before setContentView; after it, the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_rank);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.RIGHT);
        hideStatusBar();
        setCanceledOnTouchOutside(true);

        studentItem = findViewById(R.id.item_student);
        studentTab = findViewById(R.id.tab_student);
        teamItem = findViewById(R.id.item_team);
        teamTab = findViewById(R.id.tab_team);
        rankRecycler = findViewById(R.id.rv_rank);
        coinItem = findViewById(R.id.item_coin);
        coinTab = findViewById(R.id.tab_coin);

        rankRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        rankAdapter = new LiveRankAdapter(rankList);
        rankRecycler.setAdapter(rankAdapter);
        // The empty layout is passed with a null parent, so it has no layout params from a
        // container until the adapter places it.
        rankAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.layout_live_rank_empty, null));

        // tab types: 1 = students, 2 = teams, 3 = coin records
        studentItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                selectTab(1);
            }
        });
        teamItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                selectTab(2);
            }
        });
        // Unlike the other two tabs, this one has a plain listener with no debounce, so quick
        // repeated taps each start a coin request. The sequence check in loadRanking keeps only
        // the last reply.
        coinItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(3);
            }
        });

        // This opens on the student tab and sends its request right away.
        selectTab(1);
    }

    /**
     * All three indicators are hidden first, so at most one shows. A type outside 1 to 3 hides
     * them all and still calls loadRanking, which takes the ranking-list branch and binds nothing.
     */
    private void selectTab(int type) {
        studentTab.setVisibility(View.GONE);
        teamTab.setVisibility(View.GONE);
        coinTab.setVisibility(View.GONE);
        switch (type) {
            case 1:
                studentTab.setVisibility(View.VISIBLE);
                break;
            case 2:
                teamTab.setVisibility(View.VISIBLE);
                break;
            case 3:
                coinTab.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        loadRanking(type);
    }

    private void loadRanking(int type) {
        // The counter goes up before the plan-id check, so even a skipped load makes older replies
        // stale. For example, students (seq 1) then coin (seq 2): a late student reply sees 1 != 2
        // and is dropped.
        final int seq = ++rankRequestSeq;
        // With no stored clazz plan id nothing is fetched; the tab indicator still switches while
        // the list keeps its old rows.
        if (TempRepository.clazzPlanId == null) return;
        if (type == 3) {
            NetService.getInstance().getBusinessService().getCoinHistory(TempRepository.clazzPlanId)
                    .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetworkSubscriber("coin/history", null) {
                        @Override
                        protected void onSuccess(@NonNull ResultBean bean) {
                            if (seq != rankRequestSeq) return;
                            // The cast assumes getCoinHistory replies with a CoinRecordBean.
                            handleCoinRecords((CoinRecordBean) bean);
                        }

                        protected void handleCoinRecords(@NonNull CoinRecordBean data) {
                            bindCoinRecords(data.getData());
                        }

                        @Override
                        protected void onFail(int code, String msg) {
                            // Failures skip the sequence check, so a stale request can still show
                            // a toast. The list is left unchanged.
                            ToastUtil.showToast(context, msg);
                        }
                    });
        } else {
            // The student and team tabs share this one request. handleRankingList uses the
            // captured type to choose which part of the reply to bind.
            NetService.getInstance().getBusinessService().getRankingList(TempRepository.clazzPlanId)
                    .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetworkSubscriber() {
                        @Override
                        protected void onSuccess(@NonNull ResultBean bean) {
                            if (seq != rankRequestSeq) return;
                            handleRankingList((GetRankingListResultBean) bean);
                        }

                        protected void handleRankingList(@NonNull GetRankingListResultBean data) {
                            GetRankingListResultBean.Data listData = data.getData();
                            // With no data in the reply, the rows from the previous tab stay on
                            // screen.
                            if (listData == null) return;
                            switch (type) {
                                case 1:
                                    bindStudentRanking(listData.getTeamStudentRank());
                                    break;
                                case 2:
                                    bindTeamRanking(listData.getTeamRank());
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        protected void onFail(int code, String msg) {
                            ToastUtil.showToast(context, msg);
                        }
                    });
        }

    }

    /**
     * A null list leaves the current rows, and an empty list clears them. Ranks 1 to 3 get item
     * type 3 and any other rank gets type 1. For example, rank 2 gives 3, while rank 4 or 0 gives
     * 1.
     */
    private void bindStudentRanking(List<StudentRankingBean> data) {
        if (data == null) return;
        List<LiveRoomRankingBean> list = new ArrayList<>();
        for (StudentRankingBean d : data) {
            LiveRoomRankingBean bean = new LiveRoomRankingBean();
            bean.setId(d.getStudentId());
            bean.setName(d.getUsername());
            bean.setChange(d.getChange());
            bean.setRank(d.getRank());
            bean.setNum(d.getNum());
            if (bean.getRank() >= 1 && bean.getRank() <= 3) {
                bean.setItemType(3);
            } else {
                bean.setItemType(1);
            }
            list.add(bean);
        }
        showRankList(list);
    }

    /**
     * This matches bindStudentRanking but uses team types: ranks 1 to 3 give 4, every other rank
     * gives 2.
     */
    private void bindTeamRanking(List<TeamRankingBean> data) {
        if (data == null) return;
        List<LiveRoomRankingBean> list = new ArrayList<>();
        for (TeamRankingBean d : data) {
            LiveRoomRankingBean bean = new LiveRoomRankingBean();
            bean.setId(d.getId());
            bean.setName(d.getName());
            bean.setChange(d.getChange());
            bean.setRank(d.getRank());
            bean.setNum(d.getNum());
            if (bean.getRank() >= 1 && bean.getRank() <= 3) {
                bean.setItemType(4);
            } else {
                bean.setItemType(2);
            }
            list.add(bean);
        }
        showRankList(list);
    }

    /**
     * Coin rows carry only time, action and amount, with no id, name or rank, and all use item
     * type 5.
     */
    private void bindCoinRecords(List<CoinRecordBean.Data> data) {
        if (data == null) return;
        List<LiveRoomRankingBean> list = new ArrayList<>();
        for (CoinRecordBean.Data d : data) {
            LiveRoomRankingBean bean = new LiveRoomRankingBean();
            bean.setTime(d.getTime());
            bean.setAction(d.getAction());
            bean.setNum(d.getNum());
            bean.setItemType(5);
            list.add(bean);
        }
        showRankList(list);
    }

    /**
     * The whole list is replaced and notifyDataSetChanged redraws every row.
     */
    private void showRankList(List<LiveRoomRankingBean> list) {
        rankList.clear();
        rankList.addAll(list);
        rankAdapter.notifyDataSetChanged();
    }
}
