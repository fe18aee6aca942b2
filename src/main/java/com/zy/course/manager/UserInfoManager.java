/*
 * Saves a user's shipping address and links it to a pending order, and also updates profile fields
 * (birthday, sex, identity, grade) on the server. setPendingAddress stores an existing address and
 * order ids in the singleton. submitAddress then validates the address, creates or updates it on
 * the server, and on success submitContactAddress attaches it to whichever order id is set before
 * clearing that state. Requests run on a pool scheduler and their results are handled on the main
 * thread. refreshProfile posts the fetched profile on EventBus as UserMessage.Response. The
 * pending fields are shared singleton state, so setPendingAddress must come before submitAddress
 * for an update instead of a creation.
 */
package com.zy.course.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.util.TextUtil;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.controller.MainToastFactory;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.OrderAddressesResultBean;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.zy.course.event.UserMessage;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public class UserInfoManager {

    /**
     * These three fields are set together by setPendingAddress and cleared together by
     * clearPending after a successful submission.
     */
    private String orderId;
    private String yzOrderId;
    private OrderAddressesResultBean.DataBean.OrderAddressesBean pendingAddress;

    private volatile static UserInfoManager instance;

    private UserInfoManager() {
        //预留私有构造
    }

    /**
     * Double-checked locking on the volatile instance, so concurrent first calls create only one
     * object.
     */
    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Passing a null address makes the next submitAddress create a new server address instead of
     * updating one.
     */
    public void setPendingAddress(OrderAddressesResultBean.DataBean.OrderAddressesBean orderAddressesBean, String orderId, String yzOrderId) {

        this.pendingAddress = orderAddressesBean;
        this.orderId = orderId;
        this.yzOrderId = yzOrderId;
    }

    protected void showToast(String tip) {
        MainToastFactory.getInstance(LiveApplicationLike.application).getToast().withText(tip).show();
    }

    public void submitAddress(IContainer iContainer) {
        // Reads the entry stored under key 66 and casts it; the cast throws if the container holds
        // another type there.
        OrderAddressesResultBean.DataBean.OrderAddressesBean addressesBean = (OrderAddressesResultBean.DataBean.OrderAddressesBean) iContainer.get(66);
        String tipsContent = addressesBean.checkInfo();
        // A non-empty result from checkInfo is shown as a toast and stops the submission before
        // any request is sent.
        if (!TextUtils.isEmpty(tipsContent)) {
            showToast(tipsContent);
        } else {
            String name = addressesBean.getContactName();
            String phone = addressesBean.getContactPhone();
            // The country is fixed, and every submitted address is marked as default (isDefault
            // 1).
            String country = "中国";
            String province = addressesBean.getProvince();
            String city = addressesBean.getCity();
            String district = addressesBean.getDistrict();
            String street = addressesBean.getStreet();
            String detail = addressesBean.getDetail();
            int isDefault = 1;
            // A pending address is updated by its server id; otherwise a new one is created. Both
            // paths continue to submitContactAddress on success.
            if (pendingAddress != null) {
                updateAddress(pendingAddress.getId(), name, phone, country, province, city, district, street, detail, isDefault);
            } else {
                createAddress(name, phone, country, province, city, district, street, detail, isDefault);
            }
        }
    }

    /**
     * On failure the server's reason is shown and the pending state is kept, so the user can
     * submit again.
     */
    private void createAddress(String name, String phone, String country, String province, String city, String district, String street, String detail, int isDefault) {
        NetService.getInstance().getBusinessService().createOrderAddress(name, phone, country, province, city, district, street, detail, isDefault)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean responseBean) {
                        submitContactAddress();
                    }

                    @Override
                    public void onFail(int code, String failReason) {
                        showToastTip(failReason);
                    }
                });
    }

    private void updateAddress(long id, String name, String phone, String country, String province, String city, String district, String street, String detail, int isDefault){
        NetService.getInstance().getBusinessService().updateOrderAddress(id, name, phone, country, province, city, district, street, detail, isDefault)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean responseBean) {
                        submitContactAddress();
                    }

                    @Override
                    public void onFail(int code, String failReason) {
                        showToastTip(failReason);
                    }
                });
    }

    /**
     * The yz order id takes priority over the order id. With neither set, the address is only
     * reported as saved, and pending state is cleared in every success path.
     */
    private void submitContactAddress() {
        if (!TextUtils.isEmpty(yzOrderId)) {
            NetService.getInstance().getBusinessService().updateYZOrderContactAddress(yzOrderId)
                    .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetworkSubscriber<ResultBean>() {
                        @Override
                        protected void onSuccess(@NonNull ResultBean responseBean) {
                            showToastTip("教材已领取，我们尽快邮寄到你手中");
                            clearPending();
                        }

                        @Override
                        public void onFail(int code, String failReason) {
                            showToastTip(failReason);
                        }
                    });
        } else if (!TextUtils.isEmpty(orderId)) {
            NetService.getInstance().getBusinessService().updateOrderContactAddress(orderId)
                    .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetworkSubscriber<ResultBean>() {
                        @Override
                        protected void onSuccess(@NonNull ResultBean resultBean) {
                            showToastTip("教材已领取，我们尽快邮寄到你手中");
                            clearPending();
                        }

                        @Override
                        public void onFail(int code, String failReason) {
                            showToastTip(failReason);
                        }
                    });
        } else {
            showToast("地址已保存");
            clearPending();
        }
    }

    public void updateBirthday(long birthday) {

        // The body is a one-field JSON object; for example, birthday 1000 gives {"birthday":1000}.
        Map<String, Long> reqMap = new HashMap<>();
        reqMap.put("birthday", birthday);
        String reqString = new Gson().toJson(reqMap);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), reqString);

        // The profile is refreshed on success, on failure and on error, so the shown profile
        // follows the server whether or not the change took.
        NetService.getInstance().getBusinessService().updateUserInfo(requestBody)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<UserInfoResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull UserInfoResultBean responseBean) {
                        refreshProfile();
                        showToastTip("生日修改成功");
                    }

                    @Override
                    protected void onFail(int code, String failReason) {
                        refreshProfile();
                        if (TextUtils.isEmpty(failReason)) {
                            // An empty server reason is replaced with a fixed retry message.
                            failReason = "生日修改失败，请重试";
                        }
                        showToastTip(failReason);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToastTip("生日修改失败，请重试");
                        refreshProfile();
                    }
                });
    }

    /**
     * Uses its own endpoint rather than the JSON updateUserInfo body. There is no onError override
     * here, so errors go to NetworkSubscriber's own handling.
     */
    public void updateSex(int sex) {

        NetService.getInstance().getBusinessService().updateUserSex(sex)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<UserInfoResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull UserInfoResultBean responseBean) {
                        refreshProfile();
                        showToastTip("性别修改成功");
                    }

                    @Override
                    public void onFail(int code, String failReason) {
                        refreshProfile();
                        failReason = TextUtil.valueOrDefault(failReason, "性别修改失败，请重试");
                        showToastTip(failReason);
                    }
                });
    }

    /**
     * Sends {"identity": n} through the same updateUserInfo endpoint as birthday. Failures show a
     * fixed message instead of the server's reason and do not refresh the profile.
     */
    public void updateIdentity(int identity) {

        Map<String, Integer> reqMap = new HashMap<>();
        reqMap.put("identity", identity);
        String reqString = new Gson().toJson(reqMap);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), reqString);

        NetService.getInstance().getBusinessService().updateUserInfo(requestBody)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<UserInfoResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull UserInfoResultBean responseBean) {
                        refreshProfile();
                        showToastTip("身份修改成功");
                    }

                    @Override
                    protected void onFail(int code, String failReason) {
                        showToastTip("保存身份信息失败，请重试");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToastTip("保存身份信息失败，请重试");
                    }
                });
    }

    /**
     * The profile is refreshed only on success; failure and error just show a message.
     */
    public void updateGrade(int grade) {

        NetService.getInstance().getBusinessService().updateUserGrade(grade)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<UserInfoResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull UserInfoResultBean responseBean) {
                        refreshProfile();
                        showToastTip("年级修改成功");
                    }

                    @Override
                    public void onFail(int code, String failReason) {
                        if (TextUtils.isEmpty(failReason)) {
                            failReason = "年级修改失败，请重试";
                        }
                        showToastTip(failReason);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToastTip("年级修改失败，请重试");
                    }
                });
    }

    /**
     * No schedulers are set here, so the work runs on whatever thread the Observable from
     * fetchProfile uses, and EventBus subscribers receive the profile from that thread.
     */
    public void refreshProfile() {
        PersonManager.getInstance().fetchProfile()
                .subscribe(new BaseSubscriber<ProfileBean>() {
                    @Override
                    public void onNext(ProfileBean profileBean) {
                        postProfile(profileBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    public void postProfile(ProfileBean profileBean) {
                        EventBus.getDefault().post(new UserMessage.Response(profileBean));
                    }
                });
    }

    /**
     * Resetting all three fields makes the next submitAddress create a new address and skip
     * linking it to an order.
     */
    public void clearPending() {
        pendingAddress = null;
        orderId = null;
        yzOrderId = null;
    }
}
