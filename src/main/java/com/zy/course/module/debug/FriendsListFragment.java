/*
 * Shows the user's masters list and marks entries that have a matching one-to-one chat
 * conversation. initData starts an asynchronous load and registers for event-bus messages; on
 * success the masters list is replaced and passed to the screen under key 4. A chat event with
 * code 6 carries a conversation list. Each C2C conversation whose peer matches a master sends
 * command 20 with that master's index to the screen. The masters list is shared by the network
 * callback and the event handler, both on the main thread.
 */
package com.zy.course.module.debug;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.module.main.screen.chat.ScreenFriendsList;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.MasterListBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.zy.course.base.BaseFragment;
import com.zy.course.event.ChatMessage;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

public class FriendsListFragment extends BaseFragment
{
	private ScreenFriendsList screen;
	/**
	 * Replaced whole on each load; indexes from findMasterIndex are positions in this list.
	 */
	private ArrayList<MasterListBean.DataBean> masters = new ArrayList<>();

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		screen.reportPageScene();
		screen.checkStatistic();
		loadMasters();
		// Matched by the unregister in onDestroyView.
		EventBus.getDefault().register(this);
	}

	@Override
	protected View createEmptyView()
	{
		screen = new ScreenFriendsList(getContext());
		return screen;
	}

	public void loadMasters()
	{
		NetService.getInstance().getBusinessService().getMyMaters()
				  .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				  .observeOn(AndroidSchedulers.mainThread())
				  .subscribe(new NetworkSubscriber()
				  {
					  @Override
					  protected void onSuccess(@NonNull ResultBean bean)
					  {
						  handleMasters((MasterListBean) bean);
					  }

					  protected void handleMasters(@NonNull MasterListBean bean)
					  {
						  masters.clear();
						  masters.addAll(bean.getData());
						  Cargo cargo = Cargo.create();
						  cargo.put(4, masters);
						  screen.applyContainerState(cargo);
					  }

					  @Override
					  protected void onFail(int code, String msg)
					  {
						  showToastTip(msg);
					  }
				  });
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		screen.unsubscribeAll();
		screen.onHidden();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(ChatMessage message)
	{
		int code = message.getCode();
		IContainer container = message.getData();

		if(code == 6)
		{
			// Events that arrive before the masters load are ignored and are not replayed later.
			if(masters.size() == 0)
			{
				return;
			}

			// The value under key 37 is cast unchecked to a conversation list.
			List<TIMConversation> conversationList = (List<TIMConversation>) container.get(37);

			for(TIMConversation conversation : conversationList)
			{
				// Conversations of any other type are skipped.
				if(conversation.getType() == TIMConversationType.C2C)
				{
					if(findMasterIndex(conversation.getPeer()) != -1)
					{
						int index = findMasterIndex(conversation.getPeer());
						Cargo cargo = Cargo.create();
						cargo.put(120, Integer.valueOf(index));
						screen.handleCommand(20, cargo, null);
						cargo.clear();
					}
				}
			}
		}
	}

	public int findMasterIndex(String masterId)
	{
		if(masters.size() == 0)
		{
			return -1;
		}

		for(MasterListBean.DataBean masterBean : masters)
		{
			// A peer matches when it equals "imt_" followed by the master id; for example, master
			// id 42 matches peer "imt_42".
			if(("imt_" + masterBean.getMaster_id()).equals(masterId))
			{
				// indexOf returns the position of the first element equal to this bean.
				return masters.indexOf(masterBean);
			}
		}
		return -1;
	}

	@Override
	protected void initViews(View rootView)
	{

	}

	@Override
	protected int getLayoutId()
	{
		return 0;
	}
}
