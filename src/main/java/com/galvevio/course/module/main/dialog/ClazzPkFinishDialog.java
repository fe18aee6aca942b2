/*
 * Full-screen dialog that cannot be cancelled and shows the final class-contest rankings for a
 * plan id. On a show with an empty list it fetches a ranking summary on a pool thread and handles
 * it on the main thread. It copies the team and personal lists and rebuilds the one rankingList
 * the adapter reads, and the two tabs later rebuild that list. Once data arrives, a chain of award
 * dialogs starts, and each dismissal re-enters dismissListener, which uses rewardStep to pick the
 * next award. Clicks and visibility changes are reported to tracking aspects through join points
 * prepared in static initializers.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.adapter.BaseRecyclerAdapter;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.R;
import com.galvevio.course.module.main.screen.liveroom.helper.BonusHelper;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClazzPkFinishRankBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.aspect.ActionClickAspect;
import com.galvevio.course.statistic.aspect.ActionViewAspect;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import rx.android.schedulers.AndroidSchedulers;

public class ClazzPkFinishDialog extends BaseDialog<DialogGroup.Live> implements View.OnClickListener {

    private LinearLayoutManager layoutManager;
    private RecyclerView rankList;
    private ClazzPkFinishRankAdapter rankAdapter;
    private View closeView;
    private boolean enabled = true;
    /**
     * Copies of the two lists from the last response. The tabs rebuild rankingList from these
     * without fetching again.
     */
    private ArrayList<ClazzPkFinishRankBean.DataBean.TeamRankingListBean> teamRankingList = new ArrayList<>();
    private ArrayList<ClazzPkFinishRankBean.DataBean.PersonalRankingListBean> personalRankingList = new ArrayList<>();
    /**
     * This is the single list instance handed to the adapter, so it is only cleared and refilled,
     * never replaced.
     */
    private ArrayList<ClazzPkFinishRankBean.DataBean.RankingListBean> rankingList = new ArrayList<>();
    private TextView clazzTabView;
    private TextView personTabView;
    private TextView championView;
    private int planId;

    public ClazzPkFinishDialog(@NonNull Context context, int planId) {
        super(context);
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        // Android requires window features to be requested before content is set, so this must
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout layout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_clazzpk_finish_bg_layout, null);
        setContentView(layout);
        // The window is sized after the content is set so the dialog fills the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        this.planId = planId;
        // Back presses and outside taps do not close the dialog, so the close view is the only way
        // out of the dialog.
        setCancelable(false);
        // This needs the inflated layout, so it runs last.
        bindViews(layout);
    }

    private void bindViews(ViewGroup container) {
        rankList = container.findViewById(R.id.rv_RankList);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rankList.setLayoutManager(layoutManager);
        // The adapter keeps this reference to rankingList, and later changes show only after
        // notifyDataSetChanged.
        rankAdapter = new ClazzPkFinishRankAdapter(R.layout.item_clazzpk_finish_rank, rankingList);
        rankList.setAdapter(rankAdapter);
        closeView = container.findViewById(R.id.iv_close);
        clazzTabView = container.findViewById(R.id.clazzTab);
        personTabView = container.findViewById(R.id.personTab);
        championView = container.findViewById(R.id.last_champion);

        closeView.setOnClickListener(this);
        clazzTabView.setOnClickListener(this);
        personTabView.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // A fetch happens whenever the shown list is empty. That covers the first show, and also a
        // later show if the last response gave an empty list for the selected tab.
        if (null != rankingList && rankingList.size() == 0) {
            fetchRank(planId);
        }

        // The page view is recorded on every show, whether or not a fetch starts.
        SszStatisticsManager.Page()
                .setEventClass("liveroom")
                .setEventName("classpk_final_rank_list_income")
                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                .record();
    }

    /**
     * The request runs on the pool scheduler and the result is delivered on the main thread, so
     * the handlers below can touch views directly.
     */
    public void fetchRank(int planId) {
        NetService.getInstance()
                .getBusinessService()
                .getClazzPkFinishRank(planId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber("points_contest/student/ranking_list_summary", null) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The result is assumed to be a ClazzPkFinishRankBean, and a different
                        // type would fail this cast.
                        handleRankData((ClazzPkFinishRankBean) resultBean);
                    }

                    // On failure the lists and views keep whatever they held before.
                    @Override
                    protected void onFail(int errorCode, String msg) {
                        //nothing to do
                    }

                    // A response with null data changes nothing, so no award chain starts.
                    protected void handleRankData(@NonNull ClazzPkFinishRankBean rankBean) {
                        if (null != rankBean.getData()) {
                            // The bean is kept so dismissListener can read my_team and mvp when
                            // later award dialogs close.
                            ClazzPkFinishDialog.this.rankBean = rankBean;
                            teamRankingList.clear();
                            teamRankingList.addAll(rankBean.getData().getTeam_ranking_list());
                            personalRankingList.clear();
                            personalRankingList.addAll(rankBean.getData().getPersonal_ranking_list());
                            // Each response resets the view to the team ranking with the class tab
                            // selected.
                            buildRankingList(teamRankingList, null);
                            selectTab(clazzTabView);
                            rankAdapter.notifyDataSetChanged();

                            // Award type 1 carries 0 coins and the champion name. Its dismissal
                            // enters dismissListener with rewardStep at 0, which starts the chain.
                            BonusHelper.showRankAwardDialog(1, 0, rankBean.getData().getChampion().getName(), dismissListener);
                            SszStatisticsManager.Page()
                                    .setEventClass("liveroom")
                                    .setEventName("classpk_final_champion_income")
                                    .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                                    .record();
                            championView.setText(rankBean.getData().getChampion().getName());
                        }
                    }
                });
    }

    /**
     * The last response with non-null data, read by dismissListener.
     */
    ClazzPkFinishRankBean rankBean;

    /**
     * Award chain position: 0 before the class award, 1 before the MVP check, and 2 or 3
     * afterwards.
     */
    int rewardStep;

    // Each award dialog is dismissed into this listener, which shows the next award step
    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        // Trace: the champion dialog closes at step 0, so the step becomes 1 and the class award
        // is shown. That closes at step 1, so the step becomes 2, and for an MVP the MVP award is
        // shown and the step becomes 3. Closing that dialog reaches default, which resets the step
        // to 0. Without MVP the step stays at 2 and no dialog follows.
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Any exception here, for example from a null my_team or mvp, is reported instead of
            // leaving the dismiss callback.
            try {
                switch (rewardStep) {
                    case 0:
                        rewardStep++;
                        // Type 2 shows the class's award coins and a text with the class rank, and
                        // passes the same listener to keep the chain going.
                        BonusHelper.showRankAwardDialog(2, rankBean.getData().getMy_team().getAward_coins(), String.format("我们班是第%s名", rankBean.getData().getMy_team().getRank()), dismissListener);
                        SszStatisticsManager.Page()
                                .setEventClass("liveroom")
                                .setEventName("classpk_final_class_reward_income")
                                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                                .record();
                        break;
                    case 1:
                        rewardStep++;
                        SszStatisticsManager.Click()
                                .setEventClass("liveroom")
                                .setEventName("classpk_final_persen_reward_click")
                                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                                .record();

                        // The MVP step advances rewardStep a second time only when a dialog is
                        // shown, so its dismissal lands in default.
                        if (rankBean.getData().getMvp().getIs_mvp() == 1) {
                            BonusHelper.showRankAwardDialog(3, rankBean.getData().getMvp().getAward_coins(), "恭喜你成为本班mvp", dismissListener);
                            rewardStep++;
                            SszStatisticsManager.Page()
                                    .setEventClass("liveroom")
                                    .setEventName("classpk_final_persen_reward_income")
                                    .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                                    .record();
                        }
                        break;
                    default:
                        SszStatisticsManager.Click()
                                .setEventClass("liveroom")
                                .setEventName("classpk_final_class_reward_click")
                                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                                .record();
                        // The reset lets a later chain start again from the class award step.
                        rewardStep = 0;
                        break;
                }

            } catch (Exception e) {
                ExceptionUtil.report(e);
            }
        }
    };

    /**
     * Clears rankingList, then appends the non-null entries of each non-null argument, with team
     * entries first. For example, (null, [a, null, b]) gives [a, b].
     */
    public void buildRankingList(ArrayList<ClazzPkFinishRankBean.DataBean.TeamRankingListBean> teamRankingList,
                                 ArrayList<ClazzPkFinishRankBean.DataBean.PersonalRankingListBean> personalRankingList) {

        rankingList.clear();

        if (null != teamRankingList) {
            for (ClazzPkFinishRankBean.DataBean.TeamRankingListBean bean : teamRankingList) {

                if (null != bean) {
                    rankingList.add(bean);
                }
            }
        }

        if (null != personalRankingList) {
            for (ClazzPkFinishRankBean.DataBean.PersonalRankingListBean bean : personalRankingList) {

                if (null != bean) {
                    // Personal entries get their name from student_name, so the adapter can read
                    // getName for both kinds of entry.
                    bean.setName(bean.getStudent_name());
                    rankingList.add(bean);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The click is reported to the aspect before any handling. Any throwable it raises
            // propagates unchecked and skips the rest of the handler.
            ActionClickAspect.aspectOf().onClickFromDialog(Factory.makeJP(onClickJoinPoint, this, this, v), v);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

        // Clicking a tab that is already selected does nothing, which avoids a needless rebuild
        // and refresh.
        if (v == clazzTabView && !clazzTabView.isSelected()) {
            selectTab(clazzTabView);
            buildRankingList(teamRankingList, null);
            rankAdapter.notifyDataSetChanged();
        }

        if (v == personTabView && !personTabView.isSelected()) {
            selectTab(personTabView);
            buildRankingList(null, personalRankingList);
            rankAdapter.notifyDataSetChanged();
        }

        // Closing records a click event and dismisses. It does not touch rewardStep or the lists.
        if (v == closeView) {
            SszStatisticsManager.Click()
                    .setEventClass("liveroom")
                    .setEventName("classpk_final_rank_list_click")
                    .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                    .record();
            dismiss();
        }
    }

    /**
     * Both tabs are cleared first, so at most one stays selected. Passing null leaves neither tab
     * selected.
     */
    private void selectTab(TextView selectedView) {
        personTabView.setSelected(false);
        clazzTabView.setSelected(false);
        if (null != selectedView) {
            selectedView.setSelected(true);
        }
    }

    /**
     * Static description of the onClick execution, used each time a join point is built in
     * onClick.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        // This runs when the class initializes, before onClick can use onClickJoinPoint.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ClazzPkFinishDialog.java", ClazzPkFinishDialog.class);

        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.galvevio.course.module.main.dialog.ClazzPkFinishDialog",
                "android.view.View", "v", "", "void"), 216);
    }

    /**
     * Inner adapter that binds rankingList entries, which may be team or personal entries, into
     * rank rows.
     */
    class ClazzPkFinishRankAdapter extends BaseRecyclerAdapter {

        public ClazzPkFinishRankAdapter(int layoutResId, List<ClazzPkFinishRankBean.DataBean.RankingListBean> data) {
            super(layoutResId, data);
        }

        /**
         * RecyclerView pools holders by view type, and here each position has its own type. A
         * holder is therefore reused only for the same position, and styling set for row 0 stays
         * with row 0.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        protected void bindRankItem(BaseViewHolder holder, ClazzPkFinishRankBean.DataBean.RankingListBean item, int position) {
            // A null item gets its row hidden through a tracked GONE (8) visibility change.
            if (null == item) {
                View itemView = holder.itemView;
                JoinPoint joinPoint = Factory.makeJP(visibilityPointItem, this, itemView, Conversions.intObject(8));
                try {
                    ActionViewAspect.aspectOf().onBaseDialogViewShow(joinPoint, 8);
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
                itemView.setVisibility(View.GONE);
            }

            TextView nameView = (TextView) holder.getView(R.id.text_Name);
            TextView rankView = (TextView) holder.getView(R.id.text_older);
            ImageView medalIcon = (ImageView) holder.getView(R.id.image_Achieve);
            TextView contribution = (TextView) holder.getView(R.id.text_contribution);
            ImageView gift = (ImageView) holder.getView(R.id.image_energy);

            // Each tracked visibility change first builds a join point with the target view and
            // value (0 is VISIBLE, 8 is GONE) and reports it, then applies it.
            JoinPoint joinPoint = Factory.makeJP(energyIconShowPoint, this, gift, Conversions.intObject(0));
            try {
                ActionViewAspect.aspectOf().onBaseDialogViewShow(joinPoint, 0);
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
            gift.setVisibility(View.VISIBLE);
            rankView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            // The first row is highlighted with its own background, orange contribution text and a
            // bold name.
            if (position == 0) {
                holder.itemView.setBackgroundResource(R.drawable.bg_clazzpk_finish_mine_item);
                contribution.setTextColor(Color.parseColor("#FFA149"));
                nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            // Seq 1 to 3 show the gold, silver or copper medal and hide the number. Any other seq
            // hides the medal and shows the number. For example, seq 2 gives a silver medal with
            // no number, and seq 5 gives the text "5".
            switch (item.getSeq()) {
                case 1:
                    JoinPoint joinPoint2 = Factory.makeJP(goldIconShowPoint, this, medalIcon, Conversions.intObject(0));
                    try {
                        ActionViewAspect.aspectOf().onBaseDialogViewShow(joinPoint2, 0);
                    } catch (Throwable throwable) {
                        throw rethrow(throwable);
                    }
                    medalIcon.setVisibility(View.VISIBLE);
                    medalIcon.setImageResource(R.drawable.ic_achieve_gold);

                    JoinPoint joinPoint3 = Factory.makeJP(goldTextHidePoint, this, rankView, Conversions.intObject(8));
                    try {
                        ActionViewAspect.aspectOf().onBaseDialogViewShow(joinPoint3, 8);
                    } catch (Throwable throwable) {
                        throw rethrow(throwable);
                    }
                    rankView.setVisibility(View.GONE);
                    break;
                case 2:
                    JoinPoint joinPoint4 = Factory.makeJP(silverIconShowPoint, this, medalIcon, Conversions.intObject(0));
                    try {
                        ActionViewAspect.aspectOf().onBaseDialogViewShow(joinPoint4, 0);
                    } catch (Throwable throwable) {
                        throw rethrow(throwable);
                    }
                    medalIcon.setVisibility(View.VISIBLE);
                    medalIcon.setImageResource(R.drawable.ic_achieve_silver);

                    JoinPoint joinPoint5 = Factory.makeJP(silverTextHidePoint, this, rankView, Conversions.intObject(8));
                    try {
                        ActionViewAspect.aspectOf().onBaseDialogViewShow(joinPoint5, 8);
                    } catch (Throwable throwable) {
                        throw rethrow(throwable);
                    }
                    rankView.setVisibility(View.GONE);
                    break;

                case 3:
                    JoinPoint joinPoint6 = Factory.makeJP(copperIconShowPoint, this, medalIcon, Conversions.intObject(0));
                    try {
                        ActionViewAspect.aspectOf().onBaseDialogViewShow(joinPoint6, 0);
                    } catch (Throwable throwable) {
                        throw rethrow(throwable);
                    }
                    medalIcon.setVisibility(View.VISIBLE);
                    medalIcon.setImageResource(R.drawable.ic_achieve_copper);

                    JoinPoint joinPoint7 = Factory.makeJP(copperTextHidePoint, this, rankView, Conversions.intObject(8));
                    try {
                        ActionViewAspect.aspectOf().onBaseDialogViewShow(joinPoint7, 8);
                    } catch (Throwable throwable) {
                        throw rethrow(throwable);
                    }
                    rankView.setVisibility(View.GONE);
                    break;
                default:
                    JoinPoint joinPoint8 = Factory.makeJP(noRankIconHidePoint, this, medalIcon, Conversions.intObject(8));
                    try {
                        ActionViewAspect.aspectOf().onBaseDialogViewShow(joinPoint8, 8);
                    } catch (Throwable throwable) {
                        throw rethrow(throwable);
                    }
                    medalIcon.setVisibility(View.GONE);

                    JoinPoint joinPoint9 = Factory.makeJP(noRankTextShowPoint, this, rankView, Conversions.intObject(0));
                    try {
                        ActionViewAspect.aspectOf().onBaseDialogViewShow(joinPoint9, 0);
                    } catch (Throwable throwable) {
                        throw rethrow(throwable);
                    }
                    rankView.setVisibility(View.VISIBLE);
                    break;
            }

            // The number text is set even when it is hidden by the medal cases.
            rankView.setText(String.valueOf(item.getSeq()));
            nameView.setText(item.getName());
            contribution.setText(String.valueOf(item.getContribution()));
        }

        /**
         * Entries are cast to RankingListBean, which works for both team and personal entries.
         */
        @Override
        protected void bindTheData(RecyclerView.ViewHolder holder, Object data, int position) {
            bindRankItem((BaseViewHolder) holder, (ClazzPkFinishRankBean.DataBean.RankingListBean) data, position);
        }

    }

    /**
     * Static parts for each tracked setVisibility call in bindRankItem, with one per call.
     */
    private static JoinPoint.StaticPart visibilityPointItem;
    private static JoinPoint.StaticPart energyIconShowPoint;
    private static JoinPoint.StaticPart goldIconShowPoint;
    private static JoinPoint.StaticPart goldTextHidePoint;
    private static JoinPoint.StaticPart silverIconShowPoint;
    private static JoinPoint.StaticPart silverTextHidePoint;
    private static JoinPoint.StaticPart copperIconShowPoint;
    private static JoinPoint.StaticPart copperTextHidePoint;
    private static JoinPoint.StaticPart noRankIconHidePoint;
    private static JoinPoint.StaticPart noRankTextShowPoint;

    static {
        // Static blocks run in textual order, so these fields are set after onClickJoinPoint and
        // before any row is bound.
        initJoinPoint();
    }

    private static void initJoinPoint() {

        // The adapter class, not the dialog, is the lexical class of these join points.
        Factory factory = new Factory("ClazzPkFinishDialog.java", ClazzPkFinishRankAdapter.class);
        visibilityPointItem = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.view.View", "int", "visibility", "", "void"), 261);

        energyIconShowPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 268);

        goldIconShowPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 279);

        goldTextHidePoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 281);

        silverIconShowPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 284);

        silverTextHidePoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 286);

        copperIconShowPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 289);

        copperTextHidePoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 291);

        noRankIconHidePoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 294);

        noRankTextShowPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 295);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked at runtime, so the original throwable is thrown as it
        // is. The RuntimeException return type only lets call sites write throw.
        throw (T) thrown;
    }
}
