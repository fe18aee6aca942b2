/*
 * Loads the current order address from the network and shows it on the edit-address screen.
 * initData reads the optional order ids from the arguments and starts loadAddress, which runs the
 * request on a thread-pool scheduler and delivers the result on the main thread. On success, the
 * address and both ids go to UserInfoManager as the pending address, and the address is then
 * packed into a Cargo for the screen. On failure, the pending address is set to null with the same
 * ids and the error message is shown as a toast.
 */
package com.zy.course.module.login;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvevio.base.model.Cargo;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.module.main.screen.editaddress.ScreenEditAddress;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.OrderAddressesResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.course.base.BaseFragment;
import com.zy.course.manager.UserInfoManager;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 更新地址信息
 *
 */
public class EditAddressFragment extends BaseFragment {

    /**
     * Built in createEmptyView, so every use in initData and later relies on that having run
     * first.
     */
    private ScreenEditAddress screen;
    private OrderAddressesResultBean.DataBean.OrderAddressesBean orderAddress;
    private String orderId;
    private String yzOrderId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        screen.reportPageScene();
        screen.checkStatistic();
        // Both ids are optional; an absent key leaves the field null, and that null is what
        // setPendingAddress receives.
        if (getArguments().containsKey("yz_order_id")) {
            yzOrderId = getArguments().getString("yz_order_id");
        }
        if (getArguments().containsKey("order_id")) {
            orderId = getArguments().getString("order_id");
        }
        loadAddress();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenEditAddress(getContext());
        return screen;
    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    private void loadAddress() {
        NetService.getInstance().getBusinessService()
                .getOrderAddresses()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {

                    @Override
                    protected void onSuccess(@NonNull ResultBean bean) {
                        handleAddresses((OrderAddressesResultBean) bean);
                    }

                    // Reached only through onSuccess, which casts the generic ResultBean to
                    // OrderAddressesResultBean first.
                    protected void handleAddresses(@NonNull OrderAddressesResultBean bean) {
                        orderAddress = bean.getCurrentOrderAddressesBean();
                        UserInfoManager.getInstance().setPendingAddress(orderAddress, orderId, yzOrderId);
                        refreshContent();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // Failure still passes both ids, with a null address in place of the
                        // fetched one.
                        UserInfoManager.getInstance().setPendingAddress(null, orderId, yzOrderId);
                        showToastTip(errorMsg);
                    }
                });
    }

    private void refreshContent() {
        Cargo cargo = Cargo.create();
        // 66: 当前订单地址
        cargo.put(66, orderAddress);
        // The content view may not exist yet; then nothing is filled, though the pending address
        // was already recorded.
        if (screen.getContentView() != null) {
            screen.getContentView().fillData(cargo);
        }
        // fillData has to read what it needs before returning, because the cargo is emptied right
        // after.
        cargo.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        screen.unsubscribeAll();
        screen.onHidden();
    }

}
