/*
 * Room table row for one recorded action, holding its time plus string context columns such as
 * page, owner, class, user, device, session and version identifiers. toString always prints id,
 * time and action, and appends each other column through buildColumnValue only when that column
 * has text, so short records give short log lines.
 */
package com.zy.mvvm.function.database.entity;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class ActionEntity {
    @PrimaryKey
    public int id;
    @ColumnInfo
    public Long time;
    @ColumnInfo
    public String action;
    @ColumnInfo
    public String action_id;
    @ColumnInfo
    public String info;
    @ColumnInfo
    public String view_type;
    @ColumnInfo
    public String owner_id;
    @ColumnInfo
    public String owner_type;
    @ColumnInfo
    public String page_id;
    @ColumnInfo
    public String clazz_id;
    @ColumnInfo
    public String clazz_plan_id;
    @ColumnInfo
    public String location;
    @ColumnInfo
    public String uid;
    @ColumnInfo
    public String platform;
    @ColumnInfo
    public String udid;
    @ColumnInfo
    public String session_id;
    @ColumnInfo
    public String version;

    @Override
    public String toString() {
        return "ActionEntity{" +
                "id=" + id +
                ", time=" + time +
                ", action='" + action + '\'' +
                buildColumnValue("action_id", action_id) +
                buildColumnValue("info", info) +
                buildColumnValue("view_type", view_type) +
                buildColumnValue("owner_id", owner_id) +
                buildColumnValue("owner_type", owner_type) +
                buildColumnValue("page_id", page_id) +
                buildColumnValue("clazz_id", clazz_id) +
                buildColumnValue("clazz_plan_id", clazz_plan_id) +
                buildColumnValue("location", location) +
                buildColumnValue("uid", uid) +
                buildColumnValue("platform", platform) +
                buildColumnValue("udid", udid) +
                buildColumnValue("session_id", session_id) +
                buildColumnValue("version", version) +
                '}';
    }

    /**
     * Returns "" for a null or empty value, so that column drops out of toString. Otherwise the
     * piece starts with its own separator: key "uid" with value "42" gives ", uid='42'".
     */
    private String buildColumnValue(String key, String value) {
        String result = "";
        if (!TextUtils.isEmpty(value)) {
            result = ", " + key + "='" + value + "\'";
        }
        return result;
    }
}
