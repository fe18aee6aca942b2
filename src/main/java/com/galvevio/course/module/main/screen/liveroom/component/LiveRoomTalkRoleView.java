/*
 * Role picker for a two-person dialogue test. Construction inflates the layout, binds the views
 * and at once requests the talk detail for the test id and type; on success, the role names fill
 * the two labels. A click on either role image records the chosen index on the fetched data and
 * hands the label text and that data to the Listener. Nothing can be picked until the request has
 * stored the data.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.R;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.TalkDetailResultBean;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 对话角色选择界面
 */
public class LiveRoomTalkRoleView extends FrameLayout {

    /** talkRoleA */
    @BindView(R.id.talkRoleA)
    ImageView mTalkRoleA;

    /** talkRoleB */
    @BindView(R.id.talkRoleB)
    ImageView mTalkRoleB;

    /** tvTalkRoleA */
    @BindView(R.id.tvTalkRoleA)
    TextView mTvTalkRoleA;

    /** tvTalkRoleB */
    @BindView(R.id.tvTalkRoleB)
    TextView mTvTalkRoleB;


    /**
     * Null until the detail request succeeds; clicks are ignored while it is null.
     */
    private TalkDetailResultBean.Data mData;

    // test Id
    private final int mTestId;

    /**
     * Passed unchanged to the detail request together with the test id.
     */
    private int mType = 1;

    public LiveRoomTalkRoleView(@NonNull Context context, int testId, int type) {
        super(context);
        mTestId = testId;
        mType = type;
        initComponent();
    }

    private void initComponent() {
        inflate(getContext(), R.layout.liveroom_talk_role_view, this);
        ButterKnife.bind(this);
        // 获取发言人
        getTalkDetail();

    }
    // 获取对话发言人
    private void getTalkDetail() {
     // Work runs on the shared thread pool and results come back on the main thread, so the
     // callbacks below can touch the labels.
     NetService.getInstance().getBusinessService().getTalkDetail(mTestId,mType,System.currentTimeMillis()).observeOn(AndroidSchedulers.mainThread())
             .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .subscribe(new NetworkSubscriber<TalkDetailResultBean>("conversation_test/detail", null) {
                    @Override
                    protected void onSuccess(@androidx.annotation.NonNull TalkDetailResultBean talkDetailBean) {
                        try {
                            mData = talkDetailBean.getData();
                            List<String> roleList = mData.getRoles();
                            int len = roleList.size();
                            // Index 0 fills label A and every later index overwrites label B, so
                            // roles [x, y, z] show x and z; with a single role, B keeps its layout
                            // text.
                            for(int i=0; i<len; i++) {
                                if(i==0) {
                                    mTvTalkRoleA.setText(roleList.get(i));
                                } else {
                                    mTvTalkRoleB.setText(roleList.get(i));
                                }
                            }
                        } catch (Exception e) {
                            ExceptionUtil.report(e);
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        // The server message is shown and mData stays null, so the role images
                        // stay inactive.
                        showToastTip(msg);
                    }
                });
    }

    @OnClick({R.id.talkRoleA, R.id.talkRoleB})
    public void onViewClicked(View view) {
        if(mData == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.talkRoleA:
                // The index is written into the shared data object, so the listener receives the
                // choice inside data as well as in the label text.
                mData.selectRoleIndex = 0;
                if(mListener != null) {
                    mListener.onSelectRole(mTvTalkRoleA.getText().toString(), mData);
                }
                break;
            case R.id.talkRoleB:
                mData.selectRoleIndex = 1;
                if(mListener != null) {
                    mListener.onSelectRole(mTvTalkRoleB.getText().toString(), mData);
                }
                break;


            default:
                break;
        }
    }

    public int getTestId() {
        return mTestId;
    }

    private Listener mListener;

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public interface Listener {
        void onSelectRole(String role, TalkDetailResultBean.Data data);
    }

}
