/*
 * Drives the profile-editing screen as one lazily created shared state. Entering starts
 * ScreenEditProfile and fetches the profile, and each resume fetches it again so that edits made
 * in pushed sub-states show once they return. handleCommand either pushes a sub-state (nickname,
 * real name, old-phone check, grade, school, password, photo editor) or sends a network update
 * directly (sex, birthday, WeChat bind and unbind). refreshProfile hands each fetched ProfileBean
 * to the screen as command 11 under key 4. Changing the avatar takes a round trip: command 0
 * pushes StatePhotoEdit, and the edited image path comes back in the resume cargo.
 */
package com.galvevio.course.module.main.screen.person;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.util.TextUtil;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.state.StateFillSchoolInfo;
import com.galvevio.course.module.main.state.StatePhotoEdit;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.pay.PayManager;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StateEditProfile extends State  {
    /**
     * Shared instance returned by getInstance; it is created on the first call and reused after
     * that, so every push of this state uses the same object.
     */
    private static StateEditProfile instance;

    private StateEditProfile(){

    }

    public static StateEditProfile getInstance() {
        if (instance == null) {
            instance =  new StateEditProfile();
        }
        return instance;
    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager stateManager, State popState, IContainer cargo, IContainer result) {
        // Leaving finishes the receiver through finishWithOption with false, the same call every
        // state in this package makes on exit.
        finishWithOption(receiver,false);
    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager stateManager, State fromState, IContainer cargo, IContainer result) {
        // Starts the screen, then asks for the profile, which reaches the screen later as command
        // 11 from refreshProfile.
        startState(ScreenEditProfile.class);
        refreshProfile();
    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager stateManager, State fromState, IContainer cargo, IContainer result) {
        // Refetches on every resume, so values changed by a sub-state that has popped, such as the
        // nickname, appear here.
        refreshProfile();
        // upload the avatar produced by the photo editor
        if(fromState instanceof StatePhotoEdit && cargo != null){
            // A null cargo, a cargo without key 43, or a return from any other state leads only to
            // the refresh above; the key 43 value is cast to String and passed to uploadAvatar as
            // the path.
            if(cargo.containsKey(43)){
                uploadAvatar((String) cargo.get(43));
            }
        }
    }

    /**
     * This state keeps no fields to save, and onResume reloads the profile anyway.
     */
    @Override
    protected void onPause(ICommandReceiver receiver, StateManager stateManager, State popState, IContainer cargo, IContainer result) {

    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager stateManager, int command, IContainer cargo, IContainer result) {
        // Starts true and is cleared only by the default branch, so the superclass handles only
        // commands that no case matched.
        boolean handled = true;
        switch (command){
            case 0:
                // Needs a non-null cargo with a File under key 5; unlike cases 2611 and 2612 there
                // is no null check here.
                File photoFile = (File) cargo.get(5);
                openPhotoEdit(photoFile);
                break;
            case 2608:
                // Sub-screen commands push the next singleton state and pass this command's cargo
                // and result through unchanged.
                stateManager.pushState(StateModifyNickName.getInstance(),cargo,result);
                break;
            case 2611:
                // Ignored when cargo is null or lacks key 4; the value is cast to Integer and
                // unboxed, so a value of another type under key 4 throws ClassCastException.
                if(null != cargo && cargo.containsKey(4)) {
                    modifySex((Integer) cargo.get(4));
                }
                break;
            case 2612:
                if(null != cargo && cargo.containsKey(4)) {
                    // Here key 4 must hold a Long, because the cast does not accept an Integer.
                    modifyBirthday((Long) cargo.get(4));
                }
                break;
            case 2601:
                stateManager.pushState(StateModifyUserName.getInstance(),cargo,result);
                break;
            case 2602:
                stateManager.pushState(StateVerifyOldPhone.getInstance(),cargo,result);
                break;
            case 2609:
                stateManager.pushState(StateSelectGrade.getInstance(),cargo,result);
                break;
            case 2610:
                stateManager.pushState(StateFillSchoolInfo.getInstance(),cargo,result);
                break;
            case 2604:
                // Only checks for WeChat and posts a warning when it is missing; the bind request
                // itself is sent on command 23, which carries the code under key 60.
                checkWechatInstalled();
                break;
            case 23:
                bindWechat((String) cargo.get(60));
                break;
            case 2605:
                unbindWechat();
                break;
            case 2603:
                stateManager.pushState(StateModifyPassword.getInstance(), cargo, result);
                break;
            default:
                handled = false;
        }
        return handled || super.handleCommand(receiver, stateManager, command, cargo, result);
    }

    /**
     * Sends the new sex value on the IO scheduler and receives callbacks on the main thread.
     * Success and failure both refresh the profile, so after a rejected change the screen shows
     * the value the server still holds.
     */
    private void modifySex(int sex) {
        NetService.getInstance()
                .getApi()
                .updateUserSex(sex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        // The raw subscriber delivers a ResultBean that is cast to
                        // UserInfoResultBean; the bean's contents are never read, and only the
                        // refresh and the toast follow.
                        handleUserInfo((UserInfoResultBean)result);
                    }

                    protected void handleUserInfo(@NonNull UserInfoResultBean bean) {
                        refreshProfile();
                        showToastTip("性别修改成功");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        refreshProfile();
                        showToastTip(TextUtil.valueOrDefault(message,"性别修改失败，请重试"));
                    }
                });
    }

    /**
     * Unlike the other updates, the birthday is sent as a JSON body. A one-entry map is serialized
     * by Gson, so a value of 123456789 becomes {"birthday":123456789}, and it is wrapped as an
     * application/json UTF-8 RequestBody.
     */
    private void modifyBirthday(long birthday) {
        HashMap<String, Long> params = new HashMap<>();
        params.put("birthday", birthday);

        String json = new Gson().toJson(params);
        RequestBody data = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);

        NetService.getInstance()
                .getApi()
                .updateUserBirthday(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        handleUserInfo((UserInfoResultBean)result);
                    }

                    protected void handleUserInfo(@NonNull UserInfoResultBean bean) {
                        refreshProfile();
                        postMessage("生日修改成功");
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        refreshProfile();
                        // A null or empty server message is replaced by the fixed retry text; any
                        // other message is shown as received.
                        postMessage(TextUtils.isEmpty(message) ? "生日修改失败，请重试":message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Throwables from the request arrive here instead of onFail; the
                        // superclass runs first, then the retry text is posted and the profile is
                        // refetched.
                        super.onError(e);
                        postMessage("生日修改失败，请重试");
                        refreshProfile();
                    }
                });
    }

    private void checkWechatInstalled(){
        if(!PayManager.getInstance().isWechatInstalled()){
            postMessage("请检查是否安装微信");
        }
    }

    /**
     * Sends the code that came with command 23. Only success refreshes the profile; onFail posts
     * the server text or a default, and onError posts a network hint.
     */
    private void bindWechat(String code){
        NetService.getInstance()
                .getApi()
                .bindWechat(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        postMessage("绑定成功");
                        refreshProfile();
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        postMessage(TextUtil.valueOrDefault(message, "绑定失败"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        postMessage("绑定失败，请检查网络");
                    }
                });
    }

    /**
     * Works like bindWechat but takes no argument: success posts a message and refreshes, while
     * onFail and onError only post a message.
     */
    private void unbindWechat(){
        NetService.getInstance()
                .getApi()
                .unbindWechat()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        postMessage("解绑成功");
                        refreshProfile();
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        postMessage(TextUtil.valueOrDefault(message, "解绑失败"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        postMessage("解绑失败，请检查网络");
                    }
                });
    }

    /**
     * Subscribes to PersonManager.fetchProfile without choosing schedulers here and forwards each
     * ProfileBean to the screen. It runs on enter, on every resume and after most successful
     * edits.
     */
    private void refreshProfile() {
        PersonManager.getInstance().fetchProfile()
                .subscribe(new BaseSubscriber<ProfileBean>() {
                    @Override
                    public void onNext(ProfileBean profileBean) {
                        handleProfile(profileBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    public void handleProfile(ProfileBean bean) {
                        // The Cargo from Cargo.obtain is filled, sent and released as soon as
                        // sendCommand returns, the same obtain-put-send-release pattern the notify
                        // methods in the sibling states use.
                        Cargo data = Cargo.obtain();
                        data.put(4,bean);
                        sendCommand(11,data,null);
                        data.release();
                    }
                });
    }

    private void openPhotoEdit(File file){
        // Does nothing unless the state is attached, because manager is cast to StateManager for
        // the push. The editor receives the picked file as a Uri under key 38 and a temp image
        // path from FileUtil under key 39.
        if(isAttached()) {
            Cargo data = Cargo.obtain();
            data.put(38, Uri.fromFile(file));
            data.put(39, FileUtil.getTempImagePath());
            ((StateManager)manager).pushState(StatePhotoEdit.getInstance(), data, null);
            data.release();
        }
    }

    /**
     * Uses a plain rx Subscriber, so a response whose isOk is false still arrives in onNext and is
     * handled there, while onError covers thrown failures with one fixed message.
     */
    private void uploadAvatar(String path){
        PersonManager.getInstance().uploadAndUpdateAvatar(path)
                .subscribe(new Subscriber<UserInfoResultBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        postMessage("更改头像失败");
                    }

                    @Override
                    public void onNext(UserInfoResultBean resultBean) {
                        handleUserInfo(resultBean);
                    }

                    public void handleUserInfo(UserInfoResultBean bean){
                        if(bean.isOk()){
                            postMessage("更改头像成功");
                            refreshProfile();
                        }else{
                            // A rejected upload shows the server message or a fixed failure text
                            // and does not refresh the profile.
                            postMessage(TextUtil.valueOrDefault(bean.getMsg(),"更改头像失败"));
                        }
                    }
                });
    }
}
