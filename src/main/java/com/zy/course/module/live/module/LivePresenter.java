/*
 * Sits between the live room view and its model: display calls reach the view only while it is
 * set, state and network work goes to a LiveModel built here, and calls to other components go
 * through LiveRouter to CorePresenter and ChatPresenter. The constructor registers this instance
 * with LiveRouter so others can resolve it; onDestroy releases the model and clears the view.
 */
package com.zy.course.module.live.module;

import com.galvevio.course.module.chat.message.custom.ClazzCartoon;
import com.galvevio.course.module.chat.message.custom.CoinRedPacketsCreateElem;
import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.galvevio.course.module.chat.message.custom.CommonTipsElem;
import com.galvevio.course.module.chat.message.custom.PraiseStudentElem;
import com.galvevio.course.module.chat.message.custom.PraiseTeamElem;
import com.galvevio.course.module.chat.message.custom.VoteCommute;
import com.galvevio.course.service.net.bean.ComboBean;
import com.zy.course.module.live.module.chat.ChatPresenter;
import com.zy.course.module.live.module.core.CorePresenter;
import com.zy.course.module.live.repository.ChatRepository;

import java.util.List;

public class LivePresenter implements LiveContract.IPresenter {

    private LiveContract.IView view;
    private LiveContract.IModel model;

    public LivePresenter(LiveContract.IView view) {
        this.view = view;
        model = new LiveModel(this);
        LiveRouter.register(this);
    }

    @Override
    public void onStart() {
        model.start();
    }

    @Override
    public void enterRoom(String clazzPlanId, boolean shouldEnterLive){

        // Clears the stopped state on CorePresenter before the model enters the room; if no
        // CorePresenter is registered the router skips the callback and entry still proceeds.
        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
            @Override
            public void onResult(CorePresenter target) {
                target.hideStopped();
            }
        });
        model.enterRoom(clazzPlanId, shouldEnterLive);
    }

    public void requestHeartBeat(){
        model.requestHeartBeat();
    }

    @Override
    public void stopHeartBeat() {
        model.stopHeartBeat();
    }

    @Override
    public void requestLiveConfig() {
        model.requestLiveConfig();
    }

    public void enterLive(){
        model.enterLive();
    }

    @Override
    public void showVote(VoteCommute vote) {
        if(view == null){
            return;
        }

        view.showVote(vote);
    }

    @Override
    public void leaveRoom() {
        model.leaveRoom();
    }

    @Override
    public void showNextAward() {
        if(view == null){
            return;
        }
        if(model.getAwardList().size() == 0){
            return;
        }

        // Answer types 1 and 2 also produce a combo built from the award's combo count, type and
        // title, shown before the award itself. For example with a queue of [A (type 1), B], one
        // call shows A's combo and A's award and leaves [B].
        if(model.getAwardList().get(0).getAnswer_info().getAnswer_type() == 1 || model.getAwardList().get(0).getAnswer_info().getAnswer_type() == 2){

            ComboBean combo = new ComboBean(model.getAwardList().get(0).getAnswer_info().getCombo_num(),model.getAwardList().get(0).getAnswer_info().getCombo_type());
            combo.setComboTitle(model.getAwardList().get(0).getAnswer_info().getCombo_title());
            showCombo(combo);

        }

        // The award is displayed before removeFirstAward() because both work on the same head
        // element; reversing them would drop the unseen award and show the next one.
        view.showCoinAward(model.getAwardList().get(0),model.getTeacherSex());
        model.removeFirstAward();
    }

    @Override
    public void showCoinAward(CommonCoinAwardElem coinAwardElem) {
        if(view == null){
            return;
        }

        view.showCoinAward(coinAwardElem,model.getTeacherSex());
    }

    @Override
    public void showCombo(final ComboBean combo) {

        // The combo is saved to the model even when no ChatPresenter is registered; the chat side
        // also receives ChatRepository's current pageIndex with it.
        model.saveCombo(combo);

        LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
            @Override
            public void onResult(ChatPresenter target) {
                target.showCombo(combo, RepositoryManager.getRepository(ChatRepository.class).pageIndex);
            }
        });

    }

    @Override
    public void showPraiseStudents(List<PraiseStudentElem> students) {
        if(view == null){
                return;
        }

        view.showPraiseStudents(students,model.getTeacherSex());

    }

    public void showPraiseTeam(PraiseTeamElem praiseTeamElem){
        if(view == null){
            return;
        }

        view.showPraiseTeam(praiseTeamElem);
    }

    @Override
    public void onDestroy() {
        // Releases the model, then drops the view so later callbacks hit the view == null guards
        // instead of a destroyed view.
        model.release();
        this.view = null;
    }

    @Override
    public void startHeartBeat() {
        model.startHeartBeat();
    }

    @Override
    public void stopTimer() {
        model.stopTimer();
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void showTips(CommonTipsElem commonTipsElem) {
        if (view == null) {
            return;
        }

        view.showTips(commonTipsElem);
    }

    @Override
    public void showCartoon(ClazzCartoon clazzCartoon) {
        if (view == null) {
            return;
        }

        view.showCartoon(clazzCartoon);
    }

    @Override
    public void showMessage(String content) {
        if (view == null) {
            return;
        }

        view.showMessage(content);
    }

    public void handleRedPacket(CoinRedPacketsCreateElem coinRedPacketsCreateElem){
        if(coinRedPacketsCreateElem == null){
            return;
        }

        if(coinRedPacketsCreateElem.getRed_packet_id() != model.getRedPacketId()){
            showRedPacket(coinRedPacketsCreateElem);
        }

    }

    @Override
    public void showRedPacket(CoinRedPacketsCreateElem coinRedPacketsCreateElem) {
        if (coinRedPacketsCreateElem == null){
            return;
        }
        if (view == null) {
            return;
        }

        // The stored id only changes when the packet is actually shown, which requires a class
        // plan. E.g. with stored id 5, packet 7 is shown and the id becomes 7, so a second packet
        // 7 is ignored; without a class plan the id stays 5 and a later packet 7 can still be
        // shown.
        if(model.getRedPacketId() != coinRedPacketsCreateElem.getRed_packet_id()){

            if(model.getClazzPlan() != null){

                model.setRedPacketId(coinRedPacketsCreateElem.getRed_packet_id());
                // The packet object is mutated in place with the teacher's avatar and name from
                // the class plan before the view gets it.
                coinRedPacketsCreateElem.setmTeacherAvatarUrl(model.getClazzPlan().getTeacherAvatarUrl());
                coinRedPacketsCreateElem.setmTeacherName(model.getClazzPlan().getTeacherName());
                view.showRedPacket(coinRedPacketsCreateElem);
            }

        }

    }

    @Override
    public void showDeviceLowDialog() {
        if (view == null) {
            return;
        }

        view.showDeviceLowDialog();
    }

    @Override
    public void startTimer() {
        model.startTimer();
    }

    @Override
    public void releaseNats() {
        model.releaseNats();
    }

    public void showCountdown(int sec){
        if(view == null){
            return;
        }

        view.showCountdown(sec);
    }

    public void hideAwardDialog(){
        if(view == null){
            return;
        }

        view.hideAwardDialog();
    }

}
