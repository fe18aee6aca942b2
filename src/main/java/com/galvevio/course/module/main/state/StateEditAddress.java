/*
 * Lets the user edit or create their order address and attach it to a pending contact address. On
 * entry it opens ScreenEditAddress, loads the current order address and sends it to the screen as
 * command 2500 under key 66. It also stores up to two optional contact-address ids from param.
 * Command 3100 validates the edited address, then updates the loaded address or creates a new one.
 * On success, submitContactAddress links it to the yz id if set, else to the plain id, and then
 * pops the state. Network calls run on io and report on the main thread, and server failures show
 * the server's message as a toast.
 */
package com.galvevio.course.module.main.state;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.module.main.screen.editaddress.ScreenEditAddress;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.OrderAddressesResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StateEditAddress extends State {

    /**
     * Created on the first getInstance call and shared by every entry, so all fields below outlive
     * a single visit.
     */
    private static StateEditAddress instance;

    public static StateEditAddress getInstance() {
        if (instance == null) {
            instance = new StateEditAddress();
        }
        return instance;
    }

    /**
     * Filled by the loadOrderAddresses response. When it is null at command 3100 a new address is
     * created instead of updated. It is not cleared on exit, so it keeps the previous value until
     * the next load returns.
     */
    private OrderAddressesResultBean.DataBean.OrderAddressesBean currentAddress;
    /**
     * Cleared to empty on exit and set on entry only when key 80 is present. yzContactAddressId
     * follows the same rule with key 93.
     */
    private String contactAddressId;
    private String yzContactAddressId;

    @Override protected void onResume(ICommandReceiver receiver, StateManager stateManager, State childState, IContainer param, IContainer result) {

    }

    @Override protected void onPause(ICommandReceiver receiver, StateManager stateManager, State childState, IContainer param, IContainer result) {

    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager stateManager, State childState, IContainer variable, IContainer constant) {
        // The ids are reset after finishing, so a later entry without those keys starts with both
        // empty.
        finishWith(receiver);
        contactAddressId = "";
        yzContactAddressId = "";
    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager stateManager, State preState, IContainer param, IContainer result) {
        startState(ScreenEditAddress.class);
        // The load starts before the ids are read from param. Its response only touches
        // currentAddress, so the order does not matter.
        loadOrderAddresses();
        if (param != null) {
            if (param.containsKey(93)) {
                this.yzContactAddressId = param.get(93);
            }
            if (param.containsKey(80)) {
                this.contactAddressId = param.get(80);
            }
        }
    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager stateManager, int commandId, IContainer param, IContainer result) {
        switch (commandId) {
            case 3100:
                // Key 66 carries the edited address. checkInfo returns a non-empty message when a
                // field fails validation, and that message is shown instead of saving.
                OrderAddressesResultBean.DataBean.OrderAddressesBean orderAddressesBean = param.get(66);
                String checkInfo = orderAddressesBean.checkInfo();
                if (!TextUtils.isEmpty(checkInfo)) {
                    postMessage(checkInfo);
                } else {
                    String name = orderAddressesBean.getContactName();
                    String contactPhone = orderAddressesBean.getContactPhone();
                    // The country is a fixed name and is never taken from the edited address.
                    String country = "中国";
                    String province = orderAddressesBean.getProvince();
                    String city = orderAddressesBean.getCity();
                    String region = orderAddressesBean.getDistrict();
                    String street = orderAddressesBean.getStreet();
                    String address = orderAddressesBean.getDetail();
                    // Every save, whether an update or a create, sends isDefault as 1.
                    int isDefault = 1;
                    // With a loaded address, its id is kept and the server record is overwritten.
                    // Otherwise a new record is created. Both paths call submitContactAddress on
                    // success.
                    if (currentAddress != null) {
                        long addressId = currentAddress.getId();
                        updateAddress(addressId, name, contactPhone, country, province, city, region, street, address, isDefault);
                    } else {
                        createAddress(name, contactPhone, country, province, city, region, street, address, isDefault);
                    }
                }
        }
        // The base class is always called as well, including after handling 3100.
        return super.handleCommand(receiver, stateManager, commandId, param, result);
    }

    private void loadOrderAddresses() {
        NetService.getInstance()
                .getApi()
                .getOrderAddresses()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber(receiver) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The cast relies on getOrderAddresses producing an
                        // OrderAddressesResultBean.
                        handleAddresses((OrderAddressesResultBean) resultBean);
                    }

                    protected void handleAddresses(@NonNull OrderAddressesResultBean bean) {
                        // Replaces the previous value and pushes it to the screen, whatever
                        // getCurrentOrderAddressesBean returned.
                        currentAddress = bean.getCurrentOrderAddressesBean();
                        notifyAddressChanged();
                    }

                    @Override
                    public void onFail(int i, String s) {
                        // On failure currentAddress keeps its old value and only the server
                        // message is shown.
                        showToastTip(s);
                    }
                })
        ;
    }

    private void updateAddress(long id,
                               String name,
                               String contactPhone,
                               String country,
                               String province,
                               String city,
                               String region,
                               String street,
                               String address,
                               int isDefault) {
        NetService.getInstance()
                .getApi()
                .updateOrderAddress(id, name, contactPhone, country, province, city, region, street, address, isDefault)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>(receiver) {

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The address is linked to a contact address only after the server has
                        // accepted the save.
                        submitContactAddress();
                    }

                    @Override
                    public void onFail(int i, String s) {
                        showToastTip(s);
                    }
                })
        ;
    }

    private void createAddress(String name,
                               String contactPhone,
                               String country,
                               String province,
                               String city,
                               String region,
                               String street,
                               String address,
                               int isDefault) {
        NetService.getInstance()
                .getApi()
                .createOrderAddress(name, contactPhone, country, province, city, region, street, address, isDefault)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>(receiver) {

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // Same follow-up as an update, so creating and updating end the same way.
                        submitContactAddress();
                    }

                    @Override
                    public void onFail(int i, String s) {
                        showToastTip(s);
                    }
                })
        ;
    }

    private void submitContactAddress() {
        // The yz id takes priority. The plain contact-address id is used only when the yz id is
        // empty. With neither id, the address is just saved.
        if (!TextUtils.isEmpty(yzContactAddressId)) {
            NetService.getInstance()
                    .getApi().updateYZOrderContactAddress(yzContactAddressId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetworkSubscriber<ResultBean>(receiver) {
                        @Override
                        protected void onSuccess(@NonNull ResultBean resultBean) {
                            // The state is popped only on success. On failure it stays open and
                            // shows the server message.
                            showToastTip("教材已领取，我们尽快邮寄到你手中");
                            pop();
                        }

                        @Override
                        public void onFail(int i, String s) {
                            showToastTip(s);
                        }
                    })
            ;
        } else if (!TextUtils.isEmpty(contactAddressId)) {
            NetService.getInstance()
                    .getApi().updateOrderContactAddress(contactAddressId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetworkSubscriber<ResultBean>(receiver) {
                        @Override
                        protected void onSuccess(@NonNull ResultBean resultBean) {
                            showToastTip("教材已领取，我们尽快邮寄到你手中");
                            pop();
                        }

                        @Override
                        public void onFail(int i, String s) {
                            showToastTip(s);
                        }
                    })
            ;
        } else {
            // With no id to link, a short confirmation is posted and the state closes straight
            // away.
            postMessage("地址已保存");
            pop();
        }

    }

    private void notifyAddressChanged() {
        // Command 2500 uses key 66, the same key the screen sends the edited address back under in
        // command 3100.
        Cargo data = Cargo.obtain();
        data.put(66, currentAddress);
        receiver.receiveCommand(2500, data, null);
        data.release();
    }
}
