/*
 * Shows the account and security page, whose rows open the phone and password pages or start
 * WeChat binding or unbinding. Data moves in a loop: the fragment calls the presenter, the
 * presenter fetches the profile and posts a UserMessage.Response on the EventBus, and
 * onMessageEvent updates the row text and the isWechatBound flag. That flag decides what the next
 * WeChat tap does. WeChat authorization results arrive as a login-response broadcast carrying
 * errCode and code extras, and a zero errCode hands the code to the presenter. The receiver is
 * registered in initData and unregistered in onDetach, so those two must stay paired.
 */
package com.zy.course.module.personal.module.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.util.TextUtil;
import com.galvevio.common.component.popupwindow.BottomOperaSelectPopupWindow;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.pay.PayManager;
import com.zy.course.R;
import com.zy.course.base.BaseEventFragment;
import com.zy.course.event.UserMessage;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonSingleItemLayout;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountFragment extends BaseEventFragment
{
    /**
     * Bound in initViews and null before it; onMessageEvent writes into phoneItem and wechatItem.
     */
    private CommonSingleItemLayout phoneItem;
    private CommonSingleItemLayout passwordItem;
    private CommonSingleItemLayout wechatItem;

    private WeixinLoginBroadcastReceiver weixinLoginReceiver;

    /**
     * The presenter has no reference back to this fragment, so its results reach the page only as
     * EventBus messages.
     */
    private AccountContract.IPresenter presenter = new AccountPresenter();

    /**
     * Only onMessageEvent sets this, and it stays false until the first profile arrives, so a tap
     * before then starts authorization rather than showing the unbind popup.
     */
    private boolean isWechatBound = false;

    /**
     * Created on first use by getUnbindPopup and reused for later taps.
     */
    private BottomOperaSelectPopupWindow unbindPopup;

    @Override
    protected MainActionBar createActionBar()
    {
        return new CommonActionBar(getContext(), "账号与安全");
    }

    @Override
    protected void initViews(View root)
    {
        super.initViews(root);

        phoneItem = root.findViewById(R.id.item_phone);
        passwordItem = root.findViewById(R.id.item_password);
        wechatItem = root.findViewById(R.id.item_wechat);

        phoneItem.setTitle("绑定手机号");
        phoneItem.showDivider();
        passwordItem.setTitle("更改密码");
        passwordItem.showDivider();
        wechatItem.setTitle("使用微信登录");
        wechatItem.showDivider();

        phoneItem.setOnClickListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_phone").record();
                RouteManager.getInstance().parseRoute(new PageRoute.VerifyOldPhone(context));
            }
        });

        passwordItem.setOnClickListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_password").record();
                RouteManager.getInstance().parseRoute(new PageRoute.ModifyPassword(context));
            }
        });

        wechatItem.setOnClickListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_link_wechat").record();

                // Bound accounts get the unbind confirmation at the bottom of the page; unbound
                // ones start WeChat authorization, whose result comes back through
                // WeixinLoginBroadcastReceiver.
                if (isWechatBound)
                {
                    getUnbindPopup().showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
                else
                {
                    // A false return means the auth request was not sent, so no broadcast will
                    // follow and the user gets a toast instead.
                    if (!PayManager.getInstance().sendAuthRequest())
                    {
                        showEventToast("请检查是否安装微信");
                    }
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        super.initData(savedInstanceState);

        weixinLoginReceiver = new WeixinLoginBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvevio.course.login.response");
        // From Android 13 (TIRAMISU) registerReceiver accepts an export flag;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            getActivity().registerReceiver(weixinLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            getActivity().registerReceiver(weixinLoginReceiver, filter);
        }

        // First profile load; its result fills the phone and WeChat rows through onMessageEvent.
        presenter.loadProfile();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Unregisters the instance created in initData; Android throws IllegalArgumentException
        // for a receiver that was never registered, so initData must have run first.
        getActivity().unregisterReceiver(weixinLoginReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Reloads whenever the page becomes visible again, so binding changes made elsewhere show
        // up.
        if (!hidden)
        {
            presenter.loadProfile();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    protected int getContentLayoutId()
    {
        return R.layout.layout_page_personal_account;
    }

    private class WeixinLoginBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("com.galvevio.course.login.response".equals(action))
            {
                // Defaults to -1 when the extra is missing, so a broadcast without errCode counts
                // as failure.
                int errCode = intent.getIntExtra("errCode", -1);
                String wxAccessToken = intent.getStringExtra("code");
                // The code is stored under key 60 before errCode is checked, so this runs for
                // failed and null results too.
                Cargo.create().put(60, wxAccessToken);
                // Only errCode 0 binds; any other value is dropped without a message.
                if (errCode == 0)
                {
                    presenter.bindWechat(wxAccessToken);
                }
            }
        }
    }

    /**
     * MAIN thread mode delivers this on the UI thread, which the setContent calls below require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserMessage.Response message)
    {
        ProfileBean profile = message.getProfile();
        // A null profile or user leaves both rows and isWechatBound as they were.
        if (profile != null && profile.getUser() != null)
        {
            ProfileBean.UserBean user = profile.getUser();
            // The phone number is masked before display; TextUtils.isEmpty is true for both null
            // and "", and either case shows "未绑定" (not bound).
            String phone = TextUtil.maskPhoneNumber(user.getPhone());
            phoneItem.setContent(TextUtils.isEmpty(phone) ? "未绑定" : phone);
            // The account counts as bound exactly when the user has a WeChat auth object.
            isWechatBound = user.getWeChatUserAuth() != null;
            wechatItem.setContent(isWechatBound ? "已经绑定" : "未绑定");
        }
    }

    /**
     * Builds the popup once with a warning tip and a single "解除绑定" (unbind) option whose id is 1;
     * later calls return the same instance.
     */
    private BottomOperaSelectPopupWindow getUnbindPopup()
    {
        if (unbindPopup == null)
        {
            unbindPopup = new BottomOperaSelectPopupWindow(getContext());
            unbindPopup.showTip();
            unbindPopup.setTip("解除绑定后，继续使用此微信登录将无法查看和使用当前账号内容");

            List<BottomOperaSelectPopupWindow.SelectItemBean> itemBeans = new ArrayList<>();
            itemBeans.add(new BottomOperaSelectPopupWindow.SelectItemBean(1, "解除绑定"));

            unbindPopup.setItems(itemBeans);
            unbindPopup.setOnOperaListener(new BottomOperaSelectPopupWindow.OnOperaListener()
            {
                @Override
                public void onSelect(BottomOperaSelectPopupWindow.SelectItemBean item)
                {
                    switch (item.getId())
                    {
                        case 1:
                            // Starts the unbind; when it succeeds, the presenter reloads the
                            // profile and onMessageEvent flips isWechatBound back to false.
                            presenter.unbindWechat();
                            break;
                        case 2:
                            getUnbindPopup().dismiss();
                            break;
                    }
                }

                @Override
                public void onCancel()
                {

                }
            });
        }
        return unbindPopup;
    }
}
