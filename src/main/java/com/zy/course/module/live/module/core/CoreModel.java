/*
 * Keeps live playback settings and state in repositories looked up through RepositoryManager on
 * every call, not in fields of this class. Most values live in CommonRepository, player fields in
 * CoreRepository, layout in LayoutRepository and the network delay in a static TempRepository
 * field. Getters therefore return whatever the repositories hold at call time. setPlayUrls stores
 * the url list and picks the bitrate and title from it. checkPlayerStatus starts CoreRepository's
 * status check and hands each result to CorePresenter.onPlayerStatusChanged on the Android main
 * thread.
 */
package com.zy.course.module.live.module.core;

import com.galvevio.course.service.net.bean.ClazzPlanDetailBean;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.CommonRepository;
import com.zy.course.module.live.repository.CoreRepository;
import com.zy.course.module.live.repository.LayoutRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.video.BaseModel;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class CoreModel extends BaseModel<CorePresenter> implements CoreContract.IModel{


    public CoreModel(CorePresenter presenter) {
        super(presenter);
    }
    private CommonRepository getCommonRepository(){
        return RepositoryManager.getRepository(CommonRepository.class);
    }
    private CoreRepository getCoreRepository() {
        return   RepositoryManager.getRepository(CoreRepository.class);
    }
    @Override
    public LayoutRepository.LayoutDataBean getLayoutData() {
        return RepositoryManager.getRepository(LayoutRepository.class).layout;
    }
    @Override
    public void setUseLiveUrl(boolean useLiveUrl) {
        this.getCommonRepository().useLiveUrl = useLiveUrl;
    }

    @Override
    public boolean isUseLiveUrl() {
        return this.getCommonRepository().useLiveUrl;
    }
    @Override
    public void setPlayUrls(List<ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl> playUrls) {
        if(playUrls == null || playUrls.size() < 1){
            return;
        }
        RepositoryManager.getRepository(CommonRepository.class).playUrls = playUrls;
        // With no saved bitrate (null or empty), the first entry whose defaultX is 1 is chosen;
        // otherwise it is the first entry whose bitrate equals the saved one. When nothing
        // matches, setBitrate is not called here and the stored bitrate is left as it was.
        // Example: saved 720 with entries {480, defaultX 1} and {720, defaultX 0} selects 720;
        // with nothing saved the same list selects 480.
        String bitrate = RepositoryManager.getRepository(CommonRepository.class).getSavedBitrate();
        for(int i = 0;i < RepositoryManager.getRepository(CommonRepository.class).playUrls.size();i ++){
            ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl item = RepositoryManager.getRepository(CommonRepository.class).playUrls.get(i);
            if(bitrate == null || bitrate.equals("")){
                if(item.getDefaultX() == 1){
                    RepositoryManager.getRepository(CommonRepository.class).setBitrate(item.getBitrate());
                    break;
                }
            }else{
                if(bitrate.equals(item.getBitrate())){
                    RepositoryManager.getRepository(CommonRepository.class).setBitrate(item.getBitrate());
                    break;
                }
            }
        }
        // The title follows the same rule in a separate pass, so it can come from a different
        // entry than the bitrate, for example when only the title was saved and it matches a
        // non-default entry.
        String title = RepositoryManager.getRepository(CommonRepository.class).getSavedTitle();
        for(int i = 0;i < RepositoryManager.getRepository(CommonRepository.class).playUrls.size();i ++){
            ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl item = RepositoryManager.getRepository(CommonRepository.class).playUrls.get(i);
            if(title == null || title.equals("")){
                if(item.getDefaultX() == 1){
                    RepositoryManager.getRepository(CommonRepository.class).setTitle(item.getTitle());
                    break;
                }
            }else{
                if(title.equals(item.getTitle())){
                    RepositoryManager.getRepository(CommonRepository.class).setTitle(item.getTitle());
                    break;
                }
            }
        }
    }

    /**
     * The definition is the bitrate string held in CommonRepository; CorePresenter.applyDefinition
     * compares it with a fixed label.
     */
    @Override
    public String getDefinition() {
        return this.getCommonRepository().bitrate;
    }

    @Override
    public String getBackupUrl() {
        return this.getCommonRepository().flvUrl;
    }

    @Override
    public String getLiveUrl() {
        return this.getCommonRepository().rtmpUrl;
    }

    @Override
    public void setNetworkState(int networkState) {
        this.getCommonRepository().networkState =  networkState;
    }

    @Override
    public int getNetworkState() {
        return this.getCommonRepository().networkState;
    }

    @Override
    public void setBufferThreshold(long threshold) {
        // Zero and negative thresholds are ignored and the previous value is kept, so
        // CorePresenter.updateBufferingStatus compares against the last positive threshold set, or
        // the repository's initial value.
        if(threshold > 0) {
            this.getCommonRepository().bufferThreshold = threshold;
        }
    }

    @Override
    public long getBufferThreshold() {
        return this.getCommonRepository().bufferThreshold;
    }

    @Override
    public void setDownloadSpeed(int downloadSpeed) {
        this.getCommonRepository().downloadSpeed = downloadSpeed;
    }

    @Override
    public int getDownloadSpeed() {
        return this.getCommonRepository().downloadSpeed;
    }

    @Override
    public void setTimestamps(long lastTimestamp,long elapsedTime) {
        this.getCommonRepository().lastTimestamp = lastTimestamp;
        // The net delay goes into a static field of TempRepository, so it is shared process-wide
        // rather than held per repository.
        TempRepository.netDelay = elapsedTime;
    }

    @Override
    public void setTeacherOnline(boolean online) {
        this.getCommonRepository().teacherOnline = online;
    }

    /**
     * The ready flag is stored as given in CoreRepository.isPaused, with no inversion:
     * setPlayerReady(true) sets isPaused to true.
     */
    @Override
    public void setPlayerReady(boolean ready) {
        RepositoryManager.getRepository(CoreRepository.class).isPaused = ready;
    }

    @Override
    public void checkPlayerStatus() {
        // Each check result is captured in the final parameter and handed over through a new
        // one-item Observable per result.
        RepositoryManager.getRepository(CoreRepository.class).startStatusCheck(new CoreRepository.OnPlayerStatusCheckListener() {
            @Override
            public void onCheckResult(final boolean result) {
                // deliver the result on the main thread
                Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // The result is passed in onCompleted rather than onNext, and the emitted
                        // true is ignored; because just emits one item and then completes, the
                        // presenter is called once per check result.
                        presenter.onPlayerStatusChanged(result);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                });
            }
        });
    }

    /**
     * The Subscription from each delivery in checkPlayerStatus is not kept, so a result already
     * scheduled on the main thread is not cancelled here.
     */
    @Override
    public void cancelPlayerStatusCheck() {
        RepositoryManager.getRepository(CoreRepository.class).stopStatusCheck();
    }

    @Override
    public void setSyncOffset(int syncOffset) {
        RepositoryManager.getRepository(CoreRepository.class).syncOffset = syncOffset;
    }
}
