/*
 * Shows the class's teams as a horizontal row of columns, with buttons that forward clicks to an
 * optional OnBtnClickListener. The constructor inflates the layout and wires a RecyclerView, an
 * item decoration and ClazzPkRankingAdapter over mTeamTankList. requestData loads the rankings in
 * the background and, on the main thread, refills the shared lists, sets the last-champion text
 * and hands the adapter the user's contribution. Binding then highlights the row whose team id
 * equals mTeamId, feeding the decoration its position, energy and avatar. Other teams draw a
 * cartoon from ImageArray without repeats, and bar heights and widths are scaled to the data.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.adapter.BaseRecyclerAdapter;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClazzPkTeamRankingListBean;
import com.galvevio.course.service.storage.StorageService;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.android.schedulers.AndroidSchedulers;

public class ClazzPkRankingchartView extends LinearLayout {

    /**
     * The adapter holds this same instance, so requestData clears and refills it instead of
     * replacing it, and the adapter sees the new rows after notifyDataSetChanged.
     */
    private ArrayList<ClazzPkTeamRankingListBean.DataBean.TeamRankingListBean> mTeamTankList = new ArrayList<>();
    /**
     * Refilled on each successful load and passed as this live list to toMyContribute, so a holder
     * of it sees later reloads.
     */
    private ArrayList<ClazzPkTeamRankingListBean.DataBean.PersonalRankingListBean> mPersonRankList = new ArrayList<>();

    private ClazzPkRankingAdapter mAdapter;
    private RecyclerView mRankingList;
    private LinearLayoutManager manager;
    private ClazzPkRankingListItemDecoration itemDecoration;
    private TextView to_myWard;
    private TextView to_tasklist;
    private OnBtnClickListener listener;
    private TextView text_lastChampion;
    private ImageView image_explain;

    /**
     * Assigned after initComponent runs, which is harmless because rows are only bound once
     * requestData has filled the list.
     */
    private final int mTeamId;
    /**
     * These -1 values only seed the decoration before any data arrives; the adapter later pushes
     * the real position and energy through its setters.
     */
    int pos = -1;
    int energy = -1;
    /**
     * Pool of cartoon drawables for other teams; it shrinks as bars are bound and initImageData
     * refills it.
     */
    int[] ImageArray;
    String avater;

    public ClazzPkRankingchartView(@NonNull Context context, int teamid) {
        super(context);
        // Inflated without a parent, so layout_ attributes on the layout's root are not applied
        // and the view gets this LinearLayout's default params.
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_clazzpk_ranking, null);
        addView(view);
        initComponent(view);
        mTeamId = teamid;
    }

    private void initComponent(ViewGroup view) {

        initImageData();
        mRankingList = view.findViewById(R.id.rv_rank_team);
        to_myWard = view.findViewById(R.id.to_myWard);
        to_tasklist = view.findViewById(R.id.to_tasklist);
        text_lastChampion = view.findViewById(R.id.text_lastChampion);
        image_explain = view.findViewById(R.id.image_explain);

        manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRankingList.setLayoutManager(manager);
        itemDecoration = new ClazzPkRankingListItemDecoration(pos, energy);
        mRankingList.addItemDecoration(itemDecoration);
        mAdapter = new ClazzPkRankingAdapter(R.layout.item_clazzpk_chart, mTeamTankList);
        mRankingList.setAdapter(mAdapter);

        // Each of the three buttons forwards to the listener and does nothing while no listener is
        // set.
        to_myWard.setOnClickListener(new OnClickListener() {
            @Override

            public void onClick(View view) {
                if(listener != null){
                    listener.toMyContribute(mPersonRankList);
                }
            }
        });
        to_tasklist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.toTaskList();
                }
            }
        });
        image_explain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.toExplain();
                }
            }
        });
    }

    /**
     * Resets the pool to all five cartoons. Because requestData calls this before loading, each
     * load can hand out all five again.
     */
    public void initImageData() {

        ImageArray = new int[]{
                R.drawable.ic_clazzpk_rank_cartoon1,
                R.drawable.ic_clazzpk_rank_cartoon2,
                R.drawable.ic_clazzpk_rank_cartoon3,
                R.drawable.ic_clazzpk_rank_cartoon4,
                R.drawable.ic_clazzpk_rank_cartoon5,
        };
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public interface OnBtnClickListener {

        void toMyContribute(ArrayList<ClazzPkTeamRankingListBean.DataBean.PersonalRankingListBean> mPersonRankList);

        void toTaskList();

        void toExplain();
    }

    /**
     * The request runs on the thread-pool scheduler and its callbacks run on the main thread, so
     * onSuccess can update views directly.
     */
    public void requestData(int testId) {
        initImageData();
        NetService.getInstance().getBusinessService()
                .getClazzPkRankingListBean(testId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ClazzPkTeamRankingListBean>("points_contest/student/ranking_list", null) {
                    @Override
                    protected void onFail(int Code, String msg) {
                    }

                    @Override
                    protected void onSuccess(@NonNull ClazzPkTeamRankingListBean bean) {
                        // A response with no data is ignored entirely, including the champion
                        // text.
                        if (bean.getData() != null) {
                            // The explain image URL goes into a static field of TempRepository
                            // rather than into this view.
                            TempRepository.explainImageUrl = bean.getData().getExplainImg();
                            ClazzPkTeamRankingListBean.DataBean.LastChampionBean lastChampion = bean.getData().getLast_champion();
                            if (lastChampion != null) {
                                text_lastChampion.setText(String.format("上届冠军%s", lastChampion.getName()));
                            } else {
                                text_lastChampion.setText("上届冠军虚位以待~");
                            }
                            mTeamTankList.clear();
                            mTeamTankList.addAll(bean.getData().getTeam_ranking_list());
                            mPersonRankList.clear();
                            mPersonRankList.addAll(bean.getData().getPersonal_ranking_list());
                            // The contribution must be set before notifyDataSetChanged so that
                            // rebinding the own team's bar already sees it.
                            mAdapter.setMyContribution(bean.getData().getMy_contribution());
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                });
    }

    class ClazzPkRankingAdapter extends BaseRecyclerAdapter<ClazzPkTeamRankingListBean.DataBean.TeamRankingListBean, BaseRecyclerAdapter.BaseViewHolder> {

        private Float mMyContribution;

        public ClazzPkRankingAdapter(int layoutResId, List<ClazzPkTeamRankingListBean.DataBean.TeamRankingListBean> data) {
            super(layoutResId, data);
        }

        /**
         * Every position gets its own view type, so RecyclerView only reuses a holder for the same
         * position. A cartoon or height set for one team therefore does not carry over to another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        protected void bindTheData(BaseViewHolder holder, ClazzPkTeamRankingListBean.DataBean.TeamRankingListBean item, int position) {
            TextView text_teamName = (TextView) holder.getView(R.id.text_teamName);
            TextView text_EnergyNum = (TextView) holder.getView(R.id.text_EnergyNum);
            TextView text_RankNum = (TextView) holder.getView(R.id.text_RankNum);
            ImageView image_cartoon = (ImageView) holder.getView(R.id.image_cartoon);
            LinearLayout ll_column = (LinearLayout) holder.getView(R.id.ll_column);

            // Names longer than five characters keep the first two and last two: "ABCDEFG" becomes
            // "AB...FG", while a five-character name is shown whole.
            String teamName = item.getTeam_name().length() > 5 ? String.format("%s...%s", item.getTeam_name().substring(0, 2), item.getTeam_name().substring(item.getTeam_name().length() - 2)) : item.getTeam_name();
            text_teamName.setText(teamName);
            text_EnergyNum.setText(String.valueOf(item.getTotal_points()));
            text_RankNum.setText(String.format("第%s名", item.getSeq()));
            if (item.getTeam_id() == mTeamId) {
                ll_column.setBackgroundColor(Color.parseColor("#FFD03F"));
                image_cartoon.setImageResource(R.drawable.ic_clazzpk_myclazz_cartoon);
                // Only when a contribution is known does the decoration get this bar's position
                // and the contribution truncated to int, e.g. 12.7f gives 12.
                if (mMyContribution != null) {
                    itemDecoration.setPosition(position);
                    itemDecoration.setEnergy(mMyContribution.intValue());
                    // The face URL from stored personal preferences is loaded as a bitmap
                    // asynchronously, so the decoration gets the avatar only when onResourceReady
                    // runs, after this bind has returned.
                    Glide.with(ClazzPkRankingchartView.this.getContext()).load(StorageService.getInstance(LiveApplicationLike.application).getPersonPreferences().getFaceUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            itemDecoration.setAvater(resource);
                            RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(ClazzPkRankingchartView.this.getContext().getResources(), resource);
                            circle.setCircular(true);
                            itemDecoration.setAvater(circle.getBitmap());
                        }
                    });
                }
            } else {
                ll_column.setBackgroundColor(Color.parseColor("#FFE73F"));
                // Each bind of another team uses up one image, and a rebind takes a fresh one.
                // Once the pool is empty, image_cartoon is left as it is.
                if (ImageArray != null && ImageArray.length != 0) {
                    // 随机取一张卡通图并从数组中移除，避免重复
                    int a = randInt(0, ImageArray.length - 1);
                    image_cartoon.setImageResource(ImageArray[a]);
                    ImageArray = delete(a, ImageArray);
                }
            }

            // Bars scale so the first entry is 90dp tall. E.g. with 90dp = 270px and 300 points
            // first, the coefficient is 0.9, so 100 points gives 90px.
            float coefficient = ((ScreenUtil.dpToPx(ClazzPkRankingchartView.this.getContext(), 90.0F) * 1.0f) / mTeamTankList.get(0).getTotal_points()) * 1.0f;
            int columnHeight = (int) (item.getTotal_points() * coefficient);
            // A computed height below 15dp is raised to 15dp. E.g. 20 points at 0.9 gives 18px,
            // which becomes 45px on a 3x screen.
            int leastHeight = columnHeight < ScreenUtil.dpToPx(ClazzPkRankingchartView.this.getContext(), 15.0F) ? ScreenUtil.dpToPx(ClazzPkRankingchartView.this.getContext(), 15.0F) : columnHeight;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_column.getLayoutParams();
            layoutParams.height = leastHeight;
            ll_column.setLayoutParams(layoutParams);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // Columns split the RecyclerView's current width evenly, e.g. 1000px over 4 teams
            // gives 250px each.
            params.width = mRankingList.getWidth() / mTeamTankList.size();
            holder.itemView.setLayoutParams(params);
        }

        /**
         * May be null, in which case binding the own team leaves the decoration's position and
         * energy untouched.
         */
        public void setMyContribution(Float myContribution) {
            mMyContribution = myContribution;
        }
    }

    /**
     * Both bounds are inclusive: randInt(0, 4) computes nextInt(5) + 0, giving 0 to 4. A new
     * Random is created on every call.
     */
    public static int randInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt(max - min + 1) + min;
    }

    /**
     * Shifts the elements after index left inside the passed array, then copies all but the last
     * into a new array. E.g. [A,B,C,D,E] with index 1 leaves the input as [A,C,D,E,E] and returns
     * [A,C,D,E]. The array must be non-empty, which the caller checks.
     */
    public int[] delete(int index, int[] array) {
        int[] others = new int[array.length - 1];
        for (int i = index; i < array.length - 1; i++) {
            array[i] = array[i + 1];
        }
        System.arraycopy(array, 0, others, 0, others.length);
        return others;
    }
}
