/*
 * Stores app-wide settings and flags in the "app" preferences file, whose name does not depend on
 * the logged-in user. Each getter and setter pair reads and writes one key through the proxy
 * inherited from BaseSharedPreferences. The default passed to each getter is what callers see
 * before any write. Some keys are held in the final string fields and others are written as
 * literals inside the method. The update-tips methods keep a per-day cancel counter in two keys
 * that are read and written together.
 */
package com.galvevio.course.service.storage.perferences;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class APPSharedPreferences extends BaseSharedPreferences{

    /**
     * cancelUpdateTipsDate holds the day of the last counted cancel as yyyy-MM-dd, and
     * cancelUpdateTipsTimes holds how many cancels were counted on that day.
     */
    private final String cancelUpdateTipsDate = "cancel_update_tips_date";
    private final String cancelUpdateTipsTimes = "cancel_update_tips_times";

    private final String hasAgreedAgreement = "has_agreed_agreement";
    private final String agreementAgreedVersion = "agreement_agreed_version";
    private final String agreementHasUpload = "agreement_has_upload";

    private final String apkDownloadId = "apk_download_id";
    private final String apkDownloadFileName = "apk_download_file_name";

    private final String allowApkSilentDownload = "allow_apk_silent_download";


    private final String hasShowBegPraise = "has_show_beg_praise";
    private final String showBegPraiseTimeStamp = "show_beg_praise_time_stamp";

    private final String isReportOppoActivity = "is_report_oppo_activity";
    private final String isRegisterPushFromWeb = "is_register_push_from_web";
    private final String isActive = "is_active";
    private final String gradeData = "grade_data";
    private final String mainUserInfoRewardTips = "main_user_info_reward_tips";
    private final String allowOnlineOpenPdf = "allow_online_open_pdf";
    private final String hadReportOppoWhenGotPermission = "had_report_oppo_when_got_permission";

    public APPSharedPreferences(Context context){
        super(context);
    }

    @Override
    protected String getPreferencesName() {
        return "app";
    }

    public void setLoginRecord(boolean hasRecord){
        proxy.putBoolean("LoginRecord", hasRecord);
    }

    public boolean isLoginRecord(){
        return proxy.getBoolean("LoginRecord", false);
    }

    public void setX5(boolean isX5){
        proxy.putBoolean("isX5", isX5);
    }
    public boolean isX5(){
        return proxy.getBoolean("isX5", false);
    }

    public void setDeviceLowTipDate(long mills){
        proxy.putLong("DeviceLowTipDate", mills);
    }

    public long getDeviceLowTipDate(){
        return proxy.getLong("DeviceLowTipDate", 0);
    }

    /**
     * Defaults to true until a value is stored.
     */
    public boolean isPlayBackCover() {
        return proxy.getBoolean("PlayBackCover", true);
    }

    public void setPlayBackCover(boolean playBackCover) {
        proxy.putBoolean("PlayBackCover", playBackCover);
    }


    /**
     * Counts one cancel of the update tip for today. The date is formatted in the device's default
     * time zone and compared as a string, and the default "1970-01-01" never matches, so the first
     * call takes the else branch. Example: the first cancel today stores today's date and 1. A
     * second cancel on the same day reads 1 and stores 2. The first cancel on the next day resets
     * the count to 1.
     */
    public void incrementCancelUpdateTipsTimes() {
        String tipsDate = proxy.getString(cancelUpdateTipsDate, "1970-01-01");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = formatter.format(new Date());
        // On the same day the count keeps growing past 2; shouldShowUpdateTips only checks whether
        // it is below 2.
        if (tipsDate.equals(currentDate)) {
            int times = proxy.getInt(cancelUpdateTipsTimes, 0);
            proxy.putInt(cancelUpdateTipsTimes, ++times);
        } else {
            proxy.putString(cancelUpdateTipsDate, currentDate);
            proxy.putInt(cancelUpdateTipsTimes, 1);
        }
    }

    /**
     * Reads the same two keys without writing them. The tip shows unless today's date is stored
     * with a count of 2 or more. After one cancel today it still shows (1 < 2), and after two it
     * stays hidden until the date changes.
     */
    public boolean shouldShowUpdateTips() {
        String tipsDate = proxy.getString(cancelUpdateTipsDate, "1970-01-01");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = formatter.format(new Date());
        if (tipsDate.equals(currentDate)) {
            int times = proxy.getInt(cancelUpdateTipsTimes, 0);
            return times < 2;
        }
        return true;
    }

    public void setAgreementAgreedVersion(int version) {
        proxy.putInt(agreementAgreedVersion, version);
    }

    public int getAgreementAgreedVersion() {
        // -1 means no agreement version was stored. This key is separate from the
        // has_agreed_agreement flag read by isAgreementAccepted.
        return proxy.getInt(agreementAgreedVersion, -1);
    }

    public void setAgreementHasUpload(boolean hasUpload) {
        proxy.putBoolean(agreementHasUpload, hasUpload);
    }

    public boolean isAgreementHasUpload() {
        return proxy.getBoolean(agreementHasUpload, false);
    }

    /**
     * Id and file name go under two keys in two separate apply calls, and the two getters below
     * read them back one at a time.
     */
    public void setApkDownload(long id, String fileName) {
        proxy.putLong(apkDownloadId, id);
        proxy.putString(apkDownloadFileName, fileName);
    }

    public long getApkDownloadId() {
        // -99 is returned when no download id was stored, so callers can tell "none" from a stored
        // id.
        return proxy.getLong(apkDownloadId, -99L);
    }

    public String getApkDownloadFileName() {
        return proxy.getString(apkDownloadFileName, "");
    }

    public void setAllowApkSilentDownload(boolean allow) {
        proxy.putBoolean(allowApkSilentDownload, allow);
    }

    public boolean isAllowApkSilentDownload() {
        // Silent download counts as allowed until false is stored.
        return proxy.getBoolean(allowApkSilentDownload, true);
    }

    public boolean isHasShowBegPraise() {
        return proxy.getBoolean(hasShowBegPraise, false);
    }

    /**
     * The parameter shadows the field, so this.hasShowBegPraise is the key and the plain name is
     * the value; setActive uses the same pattern.
     */
    public void setHasShowBegPraise(boolean hasShowBegPraise) {
        proxy.putBoolean(this.hasShowBegPraise, hasShowBegPraise);
    }

    public void setShowBegPraiseTimeStamp(long timeMills) {
        proxy.putLong(showBegPraiseTimeStamp, timeMills);
    }

    public long getShowBegPraiseTimeStamp() {
        // 0 when the time stamp was never stored.
        return proxy.getLong(showBegPraiseTimeStamp, 0L);
    }

    public void setReportOppoActivity(boolean isReport) {
        proxy.putBoolean(isReportOppoActivity, isReport);
    }

    public boolean isReportOppoActivity() {
        return proxy.getBoolean(isReportOppoActivity, false);
    }

    public void setHadReportOppoWhenGotPermission(boolean hadReport) {
        proxy.putBoolean(hadReportOppoWhenGotPermission, hadReport);
    }
    public boolean isHadReportOppoWhenGotPermission() {
        return proxy.getBoolean(hadReportOppoWhenGotPermission, false);
    }

    public void setRegisterPushFromWeb(boolean isRegister) {
        proxy.putBoolean(isRegisterPushFromWeb, isRegister);
    }

    public boolean isRegisterPushFromWeb() {
        return proxy.getBoolean(isRegisterPushFromWeb, false);
    }

    public void setActive(boolean isActive) {
        proxy.putBoolean(this.isActive, isActive);
    }

    public boolean isActive() {
        // Here isActive names the string key field, not this method, because Java keeps field and
        // method names apart.
        return proxy.getBoolean(isActive, false);
    }

    public void setGradeData(String data) {
        proxy.putString(gradeData, data);
    }

    public String getGradeData() {
        // With nothing stored, a JSON string listing grades 0 to 10 with an up_grade_time of 0 is
        // returned, so callers always get JSON to parse.
        return proxy.getString(gradeData, "{\"grades_all\":[0,1,2,3,4,5,6,7,8,9,10],\"up_grade_time\":0}");
    }

    public void setMainUserInfoRewardTips(String tips) {
        proxy.putString(mainUserInfoRewardTips, tips);
    }

    public String getMainUserInfoRewardTips() {
        // Unlike most string getters here, the default is null, so callers must handle a missing
        // value.
        return proxy.getString(mainUserInfoRewardTips, null);
    }

    public void setAllowOnlineOpenPdf(boolean allow) {
        proxy.putBoolean(allowOnlineOpenPdf, allow);
    }

    public boolean isAllowOnlineOpenPdf() {
        return proxy.getBoolean(allowOnlineOpenPdf, false);
    }

    public void setAgreementAccepted(boolean accepted) {
        proxy.putBoolean(hasAgreedAgreement, accepted);
    }

    public boolean isAgreementAccepted() {
        return proxy.getBoolean(hasAgreedAgreement, false);
    }

    /**
     * Sound effects and voice prompts; on until switched off in settings.
     */
    public void setVoiceOpen(boolean open) {
        proxy.putBoolean("voice_open", open);
    }

    public boolean isVoiceOpen() {
        return proxy.getBoolean("voice_open", true);
    }

    /**
     * Debug: media server address used instead of the configured one; "" for none.
     */
    public void setMediaServer(String mediaServer) {
        proxy.putString("media_server", mediaServer);
    }

    public String getMediaServer() {
        return proxy.getString("media_server", "");
    }

    /**
     * Debug: region code of the media server; "" for none.
     */
    public void setRegionCode(String regionCode) {
        proxy.putString("region_code", regionCode);
    }

    public String getRegionCode() {
        return proxy.getString("region_code", "");
    }

    /**
     * Debug: plays replays from the test stream.
     */
    public void setTestPlayback(boolean testPlayback) {
        proxy.putBoolean("test_playback", testPlayback);
    }

    public boolean isTestPlayback() {
        return proxy.getBoolean("test_playback", false);
    }

    /**
     * Replays hide the system bars.
     */
    public boolean isImmersiveMode() {
        return proxy.getBoolean("immersive_mode", true);
    }

    /**
     * 0 until the automatic device test has run once.
     */
    public int getDeviceTestState() {
        return proxy.getInt("device_test_state", 0);
    }

    /**
     * Writes 1, the only value this class stores for the key, after which getDeviceTestState
     * returns 1.
     */
    public void setDeviceTested() {
        proxy.putInt("device_test_state", 1);
    }

    public void setLastRestartTime(long time) {
        proxy.putLong("last_restart_time", time);
    }

    public long getLastRestartTime() {
        // 0 when no restart time was stored.
        return proxy.getLong("last_restart_time", 0);
    }

    /**
     * Whether the IM connection check already ran; the network-diagnosis button then skips it.
     */
    public boolean isIMDetected() {
        return proxy.getBoolean("im_detected", false);
    }

    /**
     * Set once the first page after the agreement was left, so that start-up work runs once.
     */
    public void setFirstEnterMarked(boolean marked) {
        proxy.putBoolean("first_enter_marked", marked);
    }

    public boolean isFirstEnterMarked() {
        return proxy.getBoolean("first_enter_marked", false);
    }

    public void setImeiUploaded(boolean uploaded) {
        proxy.putBoolean("imei_uploaded", uploaded);
    }

    public boolean isImeiUploaded() {
        return proxy.getBoolean("imei_uploaded", false);
    }
}
