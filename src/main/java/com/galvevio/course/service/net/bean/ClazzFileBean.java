/*
 * Holds the Gson-parsed reply that lists the classes which have material files. The top-level data
 * object wraps a list, and each entry carries a class id, a name and a file count. When the JSON
 * leaves out a key, Gson leaves int fields at 0 and references at null, so callers of getData and
 * getList must expect null.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The classes that have material files.
 */
public class ClazzFileBean extends ResultBean {

    @SerializedName(value = "data")
    private ClazzFileData data;

    public ClazzFileData getData() {
        return data;
    }

    public static class ClazzFileData {

        @SerializedName(value = "list")
        private List<ClazzFile> list;

        public List<ClazzFile> getList() {
            return list;
        }

        public static class ClazzFile extends BaseMultiItemEntity {

            @SerializedName(value = "id")
            private int id;
            @SerializedName(value = "name")
            private String name;
            @SerializedName(value = "file_count")
            private int fileCount;
            /**
             * Marked transient, so Gson neither reads nor writes it. Client code sets it after
             * parsing, and it stays 0 until then.
             */
            public transient int iconResId;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getFileCount() {
                return fileCount;
            }
        }
    }
}
