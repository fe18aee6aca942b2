/*
 * Builds a fixed list of live-room troubleshooting entries and shows their titles in a vertical
 * RecyclerView inside this FrameLayout. initData fills dataList with nine LiveRoomHelperBean
 * items, each holding a title, a problem description and a bulleted solution text. initComponent
 * then inflates the list layout, sets a LinearLayoutManager and the inner adapter over that list,
 * and adds the result as a child. Each row shows only its title. Tapping a row's info view passes
 * the whole bean to the listener set through setOnLookMoreInfoBtnClickListener.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.adapter.BaseRecyclerAdapter;
import com.galvevio.course.R;
import com.galvevio.course.service.net.bean.LiveRoomHelperBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间常见问题列表View
 */
public class LiveRoomHelperQuestionListView extends FrameLayout {

    RecyclerView mRecyclerView;
    private HelperQuestionAdapter mAdapter;
    ArrayList<LiveRoomHelperBean> dataList;

    public LiveRoomHelperQuestionListView(@NonNull Context context) {
        super(context);
        // initData must run first, because initComponent builds the adapter from dataList.
        initData();
        initComponent();
    }

    public LiveRoomHelperQuestionListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public LiveRoomHelperQuestionListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    private void initData()
    {
        // Entries are added in display order, so position 0 is the buffering entry and position 8
        // is the log-upload entry. Each presentation ends with a newline. Solution lines are
        // joined with "\n" and start with a bullet, so they render as separate lines in a
        // TextView.
        dataList = new ArrayList<LiveRoomHelperBean>();
        LiveRoomHelperBean bean0 = new LiveRoomHelperBean();
        bean0.setTitle("播放卡顿，频繁出现缓冲提示");
        bean0.setPresentation("直播不流畅，没有看到画面和听到声音，同时界面上出现了“缓冲中”的提示。遇到该问题时，可以尝试以下方法解决：\n");
        bean0.setSolution("• 在“缓冲”提示中带有\"老师网络不稳定\"或\"老师已断连\"提示时，属于老师那头引起的卡顿，请稍作等待，网络将自动恢复\n"
                +"• 切换到“标清”模式，标清相对于高清对网络的要求较低\n"
                +"• 检查是否有后台程序在占用网络资源，如有请先临时关闭其他APP\n"
                +"• 如果当前是WIFI网络，是否有其他电脑或手机在占用网络资源（例如在进行下载文件的操作），如有请先临时停止\n"
                +"• 如果当前是WIFI网络，尝试切换到4G网络，检查播放是否正常，如果正常，再按照以上方案去排查WIFI慢的原因。");
        dataList.add(bean0);

        LiveRoomHelperBean bean1 = new LiveRoomHelperBean();
        bean1.setTitle("聊天区提示连接服务器失败");
        bean1.setPresentation("在网络情况不稳定的时候会有可能出现im服务器连接失败的问题，遇到该问题时，可以尝试以下方案解决：\n");
        bean1.setSolution("• 点击聊天区提示连接服务器失败的区域，可以重新尝试连接服务器\n"
                +"• 如果多次\"点击重连\"失败，可以先\"退出登录账号->重新启动app->重新登录账号->进入直播间\"进行恢复");
        dataList.add(bean1);

        LiveRoomHelperBean bean2 = new LiveRoomHelperBean();
        bean2.setTitle("播放卡顿，画面丢帧/声音不流畅");
        bean2.setPresentation("直播不流畅，虽然能播放，但是画面和声音出现一卡一卡的现象。遇到该问题时，一般是当前设备的性能跟不上直播功能了。可以尝试以下方法解决：\n");
        bean2.setSolution("• 检查是否有后台程序正在占用CPU资源，如有建议手动关闭掉。\n"
                +"• 确认当前设备的性能，如型号太久（例如5年前的设备），也可能无法运行顺畅。建议更换新一点的设备观看，咱们支持iOS/Android/PC各平台。");
        dataList.add(bean2);

        LiveRoomHelperBean bean3 = new LiveRoomHelperBean();
        bean3.setTitle("画面黑屏，但声音正常");
        bean3.setPresentation("直播画面呈现长时间的黑屏，只能看到聊天区，但是声音却能正常播放。该问题目前仍在定位中，属于偶现问题。当遇到该问题时，可尝试以下方法解决：\n");
        bean3.setSolution("• 尝试重启本应用，点击以下按钮重启，检查直播是否还是黑屏。如多次重试无效，请联系班主任记录和寻求技术帮助。「重启应用」");
        dataList.add(bean3);

        LiveRoomHelperBean bean4 = new LiveRoomHelperBean();
        bean4.setTitle("没有声音，但画面正常");
        bean4.setPresentation("直播画面正常，但是听不到声音。该问题目前仍在定位中，属于偶现问题。当遇到该问题时，可尝试以下方法解决：\n");
        bean4.setSolution("• 尝试重启本应用，点击以下按钮重启，检查直播是否能听到声音。如多次重试无效，请联系班主任记录和寻求技术帮助。「重启应用」");
        dataList.add(bean4);

        LiveRoomHelperBean bean5 = new LiveRoomHelperBean();
        bean5.setTitle("音画不同步，出现声音快于画面");
        bean5.setPresentation("直播画面和声音不同步，例如老师的嘴型和话语不对齐，该问题属于一般直播应用的常见问题，一般出现在画面和声音解码速度不一致时出现。APP一般会隔一段时间自动调整对齐，如仍感觉明显，可尝试以下方法解决：\n");
        bean5.setSolution("• 点击直播间右上角的刷新按钮来刷新。");
        dataList.add(bean5);

        LiveRoomHelperBean bean6 = new LiveRoomHelperBean();
        bean6.setTitle("测评题的键盘空白/布局错乱");
        bean6.setPresentation("键盘面板出现一片空白或按钮布局错乱时，有可能是因为偶尔的加载失败导致，也可能是因为可用内存不足导致的加载失败，可尝试以下方法解决：\n");
        bean6.setSolution("• 点击键盘上方的“重新加载”按钮重试。\n" +
                "• 如多次重试无效，请点击下方的重置按钮来触发键盘资源重置。「重置键盘资源」");
        dataList.add(bean6);

        LiveRoomHelperBean bean7 = new LiveRoomHelperBean();
        bean7.setTitle("果肉快跑、水果赛卡住/加载报错");
        bean7.setPresentation("进入肉肉快跑、水果赛时，一片空白，或者报错，看不到互动练习画面，可能是因为可用内存不足导致加载失败，也有可能是因为偶尔的资源加载报错、网络访问异常导致，在一些低端的机型上比较容易出现此类问题，可尝试以下方法解决：\n");
        bean7.setSolution("• 清除后台缓存，重启app，再进入直播间。\n" +
                "• 如多次重试无效，或者经常出现此类问题，建议更换其他新一些的设备上课。");
        dataList.add(bean7);

        LiveRoomHelperBean bean8 = new LiveRoomHelperBean();
        bean8.setTitle("日志上传");
        bean8.setPresentation("上传日志，方便定位解决线上问题\n");
        bean8.setSolution("• 点击以下按钮上传日志。");
        dataList.add(bean8);

    }

    private void initComponent() {

        // Inflated with no parent, so the layout's root layout_ attributes are not applied.
        // addView later gives it this FrameLayout's default layout parameters instead.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_liveroom_helper_list, null);
        mRecyclerView = rootView.findViewById(R.id.rv_Tasklist);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mAdapter = new HelperQuestionAdapter(R.layout.item_liveroom_helper_questionlist, dataList);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        addView(rootView);

    }


    /**
     * 常见问题列表适配器
     */
    class HelperQuestionAdapter extends BaseRecyclerAdapter<LiveRoomHelperBean, BaseRecyclerAdapter.BaseViewHolder> {

        public HelperQuestionAdapter(int layoutResId, @Nullable List<LiveRoomHelperBean> data) {
            super(layoutResId, data);
        }

        /**
         * Only the title is bound here. The click handler captures this row's bean, so the
         * listener gets the entry itself rather than a position to look up.
         */
        @Override
        protected void bindTheData(BaseViewHolder holder, LiveRoomHelperBean question, final int position) {

            TextView textTitle = (TextView) holder.itemView.findViewById(R.id.text_title);

            TextView queInfo = (TextView) holder.itemView.findViewById(R.id.get_Info);
            // Gives each row's info view a distinct tag, for example "btn_info_3" at position 3.
            queInfo.setTag("btn_info_" + position);
            queInfo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The outer listener field is read when the click happens, so a listener set
                    // after binding still receives clicks. While it is null, taps do nothing.
                    if (listener != null) {
                        listener.onBtnClick(question);
                    }
                }
            });


            textTitle.setText(question.getTitle());
        }

        /**
         * Returning the position gives every row its own view type. RecyclerView then pools
         * holders per position and never reuses one row's holder for another row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

    }

    //查看详情按钮点击接口
    public interface OnLookMoreInfoBtnClick {
        /**
         * Receives the full bean, including the presentation and solution text that the row itself
         * does not display.
         */
        void onBtnClick(LiveRoomHelperBean question);
    }

    /**
     * Shared with the adapter's click handlers. At most one listener is held, and a later call
     * replaces it.
     */
    private OnLookMoreInfoBtnClick listener;

    public void setOnLookMoreInfoBtnClickListener(OnLookMoreInfoBtnClick listener) {
        this.listener = listener;
    }
}
