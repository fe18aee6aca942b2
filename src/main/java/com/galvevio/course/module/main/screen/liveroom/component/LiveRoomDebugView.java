/*
 * Builds a FrameLayout that inflates a list and a button, and fills the list with labelled
 * entries. Clicking an entry opens a tips dialog, a sign challenge dialog, an award dialog or an
 * achievement screen, each built from hard-coded sample data. The constructor inflates, binds
 * views, sets up the adapter and only then calls initMenu, which needs all of those in place. The
 * button shows or hides the list, and addItem appends more entries later. NatsMsg is a separate
 * Gson-annotated holder that the view itself never reads.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.annotations.SerializedName;
import com.galvevio.common.component.multitype.MultiTypeAdapter;
import com.galvevio.course.R;
import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.galvevio.course.module.main.screen.liveroom.helper.AchievementHelper;
import com.galvevio.course.module.main.screen.liveroom.helper.BonusHelper;
import com.galvevio.course.service.net.bean.AttendanceRecordResponseBean;
import com.galvevio.course.service.net.bean.GetHonorLogResultBean;
import com.zy.course.module.live.widget.dialog.BaseBonusDialog;
import com.zy.course.module.live.widget.dialog.SignChallengeDialog;
import com.zy.course.ui.dialog.other.CommonTipsDialog;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomDebugView extends FrameLayout
{
    /**
     * The context handed to the constructor; the layout manager and every dialog opened from the
     * menu use it.
     */
    private Context mContext;
    /**
     * Filled by ButterKnife.bind in the constructor; the unbinder sets it back to null.
     */
    @BindView(R.id.rv_menu)
    RecyclerView mRvMenu;

    /**
     * Given mMenuList in initMenu; addItem changes the list and then asks this adapter to redraw.
     */
    private MultiTypeAdapter mMenuAdapter;
    private List<LiveDebugItemViewBinder.Model> mMenuList;

    public LiveRoomDebugView(@NonNull Context context)
    {
        super(context);
        mContext = context;

        // Using this view as the root attaches the layout's children directly, so the bind call
        // below can find rv_menu and btn_show_menu among them.
        LayoutInflater.from(getContext()).inflate(R.layout.liveroom_debug_view, this);

        // Must come after inflation, because the generated binder looks up required views and
        // fails if they are absent.
        ButterKnife.bind(this);

        mMenuList = new ArrayList<>();

        mMenuAdapter = new MultiTypeAdapter();
        // Model is the only item type registered, which matches everything initMenu and addItem
        // put in the list.
        mMenuAdapter.register(LiveDebugItemViewBinder.Model.class, new LiveDebugItemViewBinder());

        mRvMenu.setLayoutManager(new LinearLayoutManager(mContext));
        mRvMenu.setAdapter(mMenuAdapter);

        // Runs last because it uses mMenuList, mMenuAdapter and mContext, all assigned above.
        initMenu();
    }

    /**
     * Can be called at any time after construction; notifyDataSetChanged redraws every row rather
     * than only the new one.
     */
    public void addItem(LiveDebugItemViewBinder.Model item)
    {
        mMenuList.add(item);
        mMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Each entry pairs a label with a listener, and the listener builds its sample data only when
     * clicked, so construction creates no dialogs. Entries appear in the order they are added. The
     * method is called once from the constructor; calling it again would add every entry a second
     * time.
     */
    private void initMenu()
    {
        mMenuList.add(new LiveDebugItemViewBinder.Model("显示通用弹窗", new LiveDebugItemViewBinder.OnItemClickListener()
        {
            @Override
            public void onClick()
            {
                // Passes only a title and leaves the other two model fields null; the next two
                // entries also pass body text and a header drawable.
                CommonTipsDialog dialog = new CommonTipsDialog(mContext, new CommonTipsDialog.Model("乱发图，关禁闭", null, null));
                dialog.show();
            }
        }));

        mMenuList.add(new LiveDebugItemViewBinder.Model("显示敏感词弹窗", new LiveDebugItemViewBinder.OnItemClickListener()
        {
            @Override
            public void onClick()
            {
                CommonTipsDialog dialog = new CommonTipsDialog(mContext, new CommonTipsDialog.Model(
                        "不友善发言，打屁股",
                        "哈哈哈哈哈哈啊哈哈哈哈哈哈哈啊哈哈好啊好啊",
                        "1.念在初犯，仅扣除10金币，禁言5分钟\n2.多次不友善发言，我们会找家长的哦",
                        R.drawable.bg_common_tips_top_sensitive));
                dialog.show();
            }
        }));

        mMenuList.add(new LiveDebugItemViewBinder.Model("显示黄图弹窗", new LiveDebugItemViewBinder.OnItemClickListener()
        {
            @Override
            public void onClick()
            {
                CommonTipsDialog dialog = new CommonTipsDialog(mContext, new CommonTipsDialog.Model("乱发图，关禁闭", null, "1.念在初犯，仅扣除50金币\n2.多次乱发图，我们会找家长的哦", R.drawable.bg_common_tips_top_pornographic));
                dialog.show();
            }
        }));

        mMenuList.add(new LiveDebugItemViewBinder.Model("显示打卡挑战弹窗", new LiveDebugItemViewBinder.OnItemClickListener()
        {
            @Override
            public void onClick()
            {
                // Assembles a full attendance response by hand with five Rule entries and eighteen
                // Sign entries. The first six signs use a seven-argument constructor; the rest use
                // six arguments.
                AttendanceRecordResponseBean bean = new AttendanceRecordResponseBean();
                AttendanceRecordResponseBean.Data data = new AttendanceRecordResponseBean.Data();
                List<AttendanceRecordResponseBean.Rule> rules = new ArrayList<>();
                rules.add(new AttendanceRecordResponseBean.Rule(3, 6));
                rules.add(new AttendanceRecordResponseBean.Rule(6, 12));
                rules.add(new AttendanceRecordResponseBean.Rule(9, 12));
                rules.add(new AttendanceRecordResponseBean.Rule(12, 12));
                rules.add(new AttendanceRecordResponseBean.Rule(15, 12));

                data.setRule(rules);

                List<AttendanceRecordResponseBean.Sign> signs = new ArrayList<>();
                signs.add(new AttendanceRecordResponseBean.Sign(1, 1, 0, 0, 1, 0, 10));
                signs.add(new AttendanceRecordResponseBean.Sign(1, 1, 0, 0, 1, 0, 20));
                signs.add(new AttendanceRecordResponseBean.Sign(1, 1, 0, 0, 1, 0, 30));
                signs.add(new AttendanceRecordResponseBean.Sign(1, 1, 0, 0, 1, 0, 40));
                signs.add(new AttendanceRecordResponseBean.Sign(1, 1, 0, 0, 1, 0, 50));
                signs.add(new AttendanceRecordResponseBean.Sign(10, 1, 0, 0, 1, 0, 60));
                signs.add(new AttendanceRecordResponseBean.Sign(1, 1, 0, 0, 1, 0));
                signs.add(new AttendanceRecordResponseBean.Sign(1, 1, 0, 0, 1, 0));
                signs.add(new AttendanceRecordResponseBean.Sign(1, 1, 0, 0, 1, 0));
                signs.add(new AttendanceRecordResponseBean.Sign(1, 1, 0, 0, 0, 0));
                signs.add(new AttendanceRecordResponseBean.Sign(10, 1, 1, 0, 0, 0));
                signs.add(new AttendanceRecordResponseBean.Sign(1, 1, 0, 0, 1, 0));
                signs.add(new AttendanceRecordResponseBean.Sign(10, 1, 0, 0, 1, 0));
                signs.add(new AttendanceRecordResponseBean.Sign(1, 1, 0, 0, 1, 0));
                signs.add(new AttendanceRecordResponseBean.Sign(1, 1, 0, 0, 1, 0));
                signs.add(new AttendanceRecordResponseBean.Sign(1, 1, 0, 0, 1, 0));
                signs.add(new AttendanceRecordResponseBean.Sign(1, 1, 0, 0, 1, 0));
                signs.add(new AttendanceRecordResponseBean.Sign(1, 1, 0, 0, 1, 0));

                data.setSign(signs);
                // The remaining fields are fixed placeholder values, so the dialog always shows
                // the same content.
                data.setLost_lately(0);
                data.setRule_text_detail("123");
                data.setShare_qrcode("www.baidu.com");
                data.setTop_percent(90.4f);
                data.setLearning_duration(0);
                data.setPubg_time(0);
                data.setAov_time(0);

                bean.setData(data);

                // The dialog receives the assembled bean, the string "123" and null as its last
                // argument.
                SignChallengeDialog dialog = new SignChallengeDialog(mContext, "123", bean, null);
                dialog.show();
            }
        }));

        mMenuList.add(new LiveDebugItemViewBinder.Model("显示金币奖励弹窗1", new LiveDebugItemViewBinder.OnItemClickListener()
        {
            @Override
            public void onClick()
            {
                // The three rank-award entries call the same helper with the same text and differ
                // only in the two int arguments: (1, 0), (2, 8) and (3, 8).
                BonusHelper.showRankAward(1, 0, "本届冠军为XXX");
            }
        }));

        mMenuList.add(new LiveDebugItemViewBinder.Model("显示金币奖励弹窗2", new LiveDebugItemViewBinder.OnItemClickListener()
        {
            @Override
            public void onClick()
            {
                BonusHelper.showRankAward(2, 8, "本届冠军为XXX");
            }
        }));

        mMenuList.add(new LiveDebugItemViewBinder.Model("显示金币奖励弹窗3", new LiveDebugItemViewBinder.OnItemClickListener()
        {
            @Override
            public void onClick()
            {
                BonusHelper.showRankAward(3, 8, "本届冠军为XXX");
            }
        }));

        mMenuList.add(new LiveDebugItemViewBinder.Model("显示金币奖励弹窗4", new LiveDebugItemViewBinder.OnItemClickListener()
        {
            @Override
            public void onClick()
            {
                // This award model sets show_btn to 1 and sets no coin count. The next entry sets
                // show_btn to 0 and coin_num to 9, so the two cover both values of that flag.
                CommonCoinAwardElem elem = new CommonCoinAwardElem();
                elem.setPic_url("");
                elem.setShow_btn(1);
                elem.setIs_self(1);
                elem.setText("你真棒！");
                BonusHelper.showBonusDialog(new BaseBonusDialog.Model(elem));
            }
        }));

        mMenuList.add(new LiveDebugItemViewBinder.Model("显示金币奖励弹窗5", new LiveDebugItemViewBinder.OnItemClickListener()
        {
            @Override
            public void onClick()
            {
                CommonCoinAwardElem elem = new CommonCoinAwardElem();
                elem.setPic_url("");
                elem.setShow_btn(0);
                elem.setCoin_num(9);
                elem.setIs_self(1);
                CommonCoinAwardElem.AnswerInfo info = new CommonCoinAwardElem.AnswerInfo();
                info.setWrong_num(1);

                elem.setText("你真棒！");
                BonusHelper.showBonusDialog(new BaseBonusDialog.Model(elem));
            }
        }));

        mMenuList.add(new LiveDebugItemViewBinder.Model("显示成就页1", new LiveDebugItemViewBinder.OnItemClickListener()
        {
            @Override
            public void onClick()
            {
                // The three achievement entries differ only in comboNum (7, 25 and 10) and in the
                // number of identical honours (1, 3 and 4).
                GetHonorLogResultBean.Data data = new GetHonorLogResultBean.Data();
                data.setComboNum(7);
                data.setExcellent_url("https://static.example/QQ20190701-0.png");
                data.setExcellent_text("我是优秀文案啦\n哈哈哈哈");
                data.setQrcode("http://wx.example");

                List<GetHonorLogResultBean.Honor> honors = new ArrayList<>();
                honors.add(new GetHonorLogResultBean.Honor(6, "学习100分钟啦"));
                data.setHonors(honors);

                // Both callbacks are empty, so pressing leave or dismissing the screen does
                // nothing beyond what the helper itself does.
                AchievementHelper.showLeaveRoomAchievement(data, new AchievementHelper.OnAchievementDialogCallback()
                {
                    @Override
                    public void onClickLeaveButton()
                    {

                    }

                    @Override
                    public void onDismissDialog()
                    {

                    }
                });
            }
        }));

        mMenuList.add(new LiveDebugItemViewBinder.Model("显示成就页2~3", new LiveDebugItemViewBinder.OnItemClickListener()
        {
            @Override
            public void onClick()
            {
                GetHonorLogResultBean.Data data = new GetHonorLogResultBean.Data();
                data.setComboNum(25);
                data.setExcellent_url("https://static.example/course-static/e06290ae71bd4248b960ca6af07e1eb8.png");
                data.setExcellent_text("我是优秀文案啦\n哈哈哈哈");
                data.setQrcode("http://wx.example");

                List<GetHonorLogResultBean.Honor> honors = new ArrayList<>();
                honors.add(new GetHonorLogResultBean.Honor(6, "学习100分钟啦"));
                honors.add(new GetHonorLogResultBean.Honor(6, "学习100分钟啦"));
                honors.add(new GetHonorLogResultBean.Honor(6, "学习100分钟啦"));
                data.setHonors(honors);

                AchievementHelper.showLeaveRoomAchievement(data, new AchievementHelper.OnAchievementDialogCallback()
                {
                    @Override
                    public void onClickLeaveButton()
                    {

                    }

                    @Override
                    public void onDismissDialog()
                    {

                    }
                });
            }
        }));

        mMenuList.add(new LiveDebugItemViewBinder.Model("显示成就页4", new LiveDebugItemViewBinder.OnItemClickListener()
        {
            @Override
            public void onClick()
            {
                GetHonorLogResultBean.Data data = new GetHonorLogResultBean.Data();
                data.setComboNum(10);
                data.setExcellent_url("https://static.example/course-static/e06290ae71bd4248b960ca6af07e1eb8.png");
                data.setExcellent_text("我是优秀文案啦\n哈哈哈哈");
                data.setQrcode("http://wx.example");

                List<GetHonorLogResultBean.Honor> honors = new ArrayList<>();
                honors.add(new GetHonorLogResultBean.Honor(6, "学习100分钟啦"));
                honors.add(new GetHonorLogResultBean.Honor(6, "学习100分钟啦"));
                honors.add(new GetHonorLogResultBean.Honor(6, "学习100分钟啦"));
                honors.add(new GetHonorLogResultBean.Honor(6, "学习100分钟啦"));
                data.setHonors(honors);

                AchievementHelper.showLeaveRoomAchievement(data, new AchievementHelper.OnAchievementDialogCallback()
                {
                    @Override
                    public void onClickLeaveButton()
                    {

                    }

                    @Override
                    public void onDismissDialog()
                    {

                    }
                });
            }
        }));

        // Hands the filled list to the adapter and refreshes it, so the rows are present the first
        // time the list is shown.
        mMenuAdapter.setItems(mMenuList);
        mMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Reached through the generated binder's debounced listener, which passes the clicked view in.
     */
    @OnClick(R.id.btn_show_menu)
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_show_menu:
                // A visible list becomes GONE, and any other state becomes VISIBLE. Because GONE
                // is used rather than INVISIBLE, the hidden list also gives up its space in the
                // FrameLayout.
                mRvMenu.setVisibility(mRvMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * A plain holder whose three fields Gson maps to the JSON keys type, display and custom.
     * Because custom is declared as Object, its shape is left to whoever builds the message.
     */
    public static class NatsMsg
    {
        @SerializedName("type")
        private String type;

        @SerializedName("display")
        private boolean display;

        @SerializedName("custom")
        private Object custom;

        /**
         * Sets all three fields at once; the setters below can replace each one afterwards.
         */
        public NatsMsg(String type, boolean display, Object custom)
        {
            this.type = type;
            this.display = display;
            this.custom = custom;
        }

        public String getType()
        {
            return type;
        }

        public void setType(String type)
        {
            this.type = type;
        }

        public boolean isDisplay()
        {
            return display;
        }

        public void setDisplay(boolean display)
        {
            this.display = display;
        }

        public Object getCustom()
        {
            return custom;
        }

        public void setCustom(Object custom)
        {
            this.custom = custom;
        }

        public static class CustomBean
        {
        }
    }
}
