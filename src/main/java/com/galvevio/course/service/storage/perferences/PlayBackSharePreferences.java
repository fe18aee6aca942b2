/*
 * Stores one playback record per user as Gson JSON in the "play_back" file. The key is
 * "PlayBackRecordLog_" plus the PersonManager user id, read at each call. Set, get and clear build
 * the same key, so they must be called while the same user is current.
 */
package com.galvevio.course.service.storage.perferences;

import android.content.Context;

import com.google.gson.Gson;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.PlayBackRecordBean;

public class PlayBackSharePreferences extends BaseSharedPreferences{

    public PlayBackSharePreferences(Context context){
        super(context);
    }

    public PlayBackRecordBean getPlayBackRecord(){
        String recordJson = proxy.getString(String.format("%s_%s", "PlayBackRecordLog", PersonManager.getInstance().getUserId()), "");
        // With no record the empty default is parsed, which Gson turns into null, so callers get
        // null.
        return new Gson().fromJson(recordJson, PlayBackRecordBean.class);
    }

    public void setPlayBackRecord(PlayBackRecordBean recordBean){
        proxy.putString(String.format("%s_%s", "PlayBackRecordLog", PersonManager.getInstance().getUserId()), new Gson().toJson(recordBean));
    }

    public void clearPlayBackRecord() {
        proxy.remove(String.format("%s_%s", "PlayBackRecordLog", PersonManager.getInstance().getUserId()));
    }

    @Override
    protected String getPreferencesName() {
        return "play_back";
    }
}
