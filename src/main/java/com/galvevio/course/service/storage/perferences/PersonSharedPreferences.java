/*
 * Stores data of one user in a preferences file named after that user's id, chosen when the object
 * is constructed. Values kept per lesson, topic or news item append that id to a fixed key prefix.
 * Several beans are stored as Gson JSON strings and parsed back on read. A few keys also append
 * the user id from PersonManager, taken at call time, so their set, get and clear must run while
 * the same user is current.
 */
package com.galvevio.course.service.storage.perferences;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.screen.chat.bean.NotificationChangeBean;
import com.galvevio.course.service.net.bean.ClazzFileBean;
import com.galvevio.course.service.net.bean.ClazzSecretBean;
import com.galvevio.course.service.net.bean.DeviceTestRequestCacheBean;
import com.galvevio.course.service.net.bean.RecommendGrade;
import com.galvevio.course.service.net.bean.SplashConfigBean;
import com.galvevio.course.service.storage.StorageService;

public class PersonSharedPreferences extends BaseSharedPreferences{

    public PersonSharedPreferences(Context context){
        super(context);
    }

    // One preferences file per user; "fixed" when no user id is stored
    @Override
    protected String getPreferencesName() {
        // This runs from the base constructor, so the file is fixed for this instance. A user who
        // logs in later is written to the file chosen at construction until a new instance is
        // made.
        String userId = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getUserId();
        return "person_" + (TextUtils.isEmpty(userId) ? "fixed" : userId);
    }

    /**
     * The key is "live_answer_" plus the lesson id, so lesson "123" gives "live_answer_123" and
     * each lesson keeps only its last answer.
     */
    public void setLiveAnswer(String lessonId, String answer){
        proxy.putString("live_answer_" + lessonId, answer);
    }

    public String getLiveAnswer(String lessonId){
        return proxy.getString("live_answer_" + lessonId, "");
    }

    /**
     * The bean is stored as Gson JSON under a per-topic key and parsed back by
     * getGroupNotification.
     */
    public void setGroupNotification(String topic_id, NotificationChangeBean notification) {
        proxy.putString("group_notification_" + topic_id, new Gson().toJson(notification));
    }

    public NotificationChangeBean getGroupNotification(String topic_id) {
        String notificationJson = proxy.getString("group_notification_" + topic_id, "");
        // A topic with nothing stored yields null rather than an empty bean.
        if (TextUtils.isEmpty(notificationJson)) {
            return null;
        }
        return new Gson().fromJson(notificationJson, NotificationChangeBean.class);
    }

    public void setFaceUrl(String url){
        proxy.putString("face_url", url);
    }

    public String getFaceUrl(){
        return proxy.getString("face_url", "");
    }

    public void setReplayProgress(String lessonId, int position){
        proxy.putInt("replay_progress_" + lessonId, position);
    }

    /**
     * 0 when the lesson has no saved position.
     */
    public int getReplayProgress(String lessonId){
        return proxy.getInt("replay_progress_" + lessonId, 0);
    }

    public int getReplayHadWatch(String newsKey) {
        // The key is "replay_had_watch" joined directly to newsKey. The setter below builds it the
        // same way, so the two must change together.
        return proxy.getInt("replay_had_watch"+ newsKey, 0);
    }

    public void setReplayHadWatch(String newsKey, int hadWatch) {
        proxy.putInt("replay_had_watch"+ newsKey, hadWatch);
    }


    public void setSplashScreenConfig(SplashConfigBean splashConfigBean){
        // The key is "splash_screen_config_" plus the PersonManager user id, so user 42 gives
        // "splash_screen_config_42". The getter returns the raw JSON string, or "" when absent,
        // and leaves parsing to the caller.
        proxy.putString(String.format("%s_%s", "splash_screen_config", PersonManager.getInstance().getUserId()), new Gson().toJson(splashConfigBean));
    }

    public String getSplashScreenConfig(){
        return proxy.getString(String.format("%s_%s", "splash_screen_config", PersonManager.getInstance().getUserId()), "");
    }

    public void clearSplashScreenConfig() {
        proxy.remove(String.format("%s_%s", "splash_screen_config", PersonManager.getInstance().getUserId()));
    }

    public void setRecommendGrade(RecommendGrade recommendGrade) {
        // Stored under "recommend_grade_" plus the current user id; clearRecommendGrade removes
        // the same key.
        proxy.putString(String.format("%s_%s", "recommend_grade", PersonManager.getInstance().getUserId()), new Gson().toJson(recommendGrade));
    }

    public void clearRecommendGrade() {
        proxy.remove(String.format("%s_%s", "recommend_grade", PersonManager.getInstance().getUserId()));
    }

    /**
     * This key carries no user id and is kept per user only through the file name.
     */
    public void setDeviceInfoCache(DeviceTestRequestCacheBean deviceInfo){
        proxy.putString("device_info_cache", new Gson().toJson(deviceInfo,
                DeviceTestRequestCacheBean.class));
    }

    public DeviceTestRequestCacheBean getDeviceInfoCache(){
        String deviceJson = proxy.getString("device_info_cache", "");
        // Nothing stored yields null instead of a parsed bean; the two class-file getters below do
        // the same.
        if(TextUtils.isEmpty(deviceJson)){
            return null;
        }
        return new Gson().fromJson(deviceJson, DeviceTestRequestCacheBean.class);
    }

    public void setClazzFileList(ClazzFileBean fileListBean){
        proxy.putString("clazz_file_list", new Gson().toJson(fileListBean,
                ClazzFileBean.class));
    }

    public ClazzFileBean getClazzFileList(){
        String clazzFile = proxy.getString("clazz_file_list", "");
        if(TextUtils.isEmpty(clazzFile)){
            return null;
        }
        return new Gson().fromJson(clazzFile, ClazzFileBean.class);
    }

    public void setClazzSecretList(ClazzSecretBean secret){
        proxy.putString("clazz_secret_list", new Gson().toJson(secret,
                ClazzSecretBean.class));
    }

    public ClazzSecretBean getClazzSecretList(){
        String clazzFile = proxy.getString("clazz_secret_list", "");
        if(TextUtils.isEmpty(clazzFile)){
            return null;
        }
        return new Gson().fromJson(clazzFile, ClazzSecretBean.class);
    }

    public void setClazzDetailTip(boolean isFirstTip) {
        proxy.putBoolean("clazz_detail_tip", isFirstTip);
    }

    public boolean isClazzDetailTip() {
        // Defaults to true, so the tip counts as a first tip until false is stored.
        return proxy.getBoolean("clazz_detail_tip", true);
    }

}
