/*
 * Maps the JSON reply that lists the material files of one class, going from data to list, into
 * one ListBean per file. Each file carries an address, a size, a type code and a creation time
 * kept as the raw string the server sent. Nothing here parses or checks these values.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The material files of a class.
 */
public class ClazzMaterialResultBean extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName(value = "list")
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            @SerializedName(value = "id")
            private int id;
            @SerializedName(value = "name")
            private String name;
            /**
             * The file's location, returned exactly as sent, with no URL check.
             */
            @SerializedName(value = "oss_url")
            private String oss_url;
            /**
             * Size in KB.
             */
            @SerializedName(value = "size")
            private int size;
            /**
             * 1 picture, 2 pdf, 3 video, other types are opened by another app.
             */
            @SerializedName(value = "file_type")
            private int file_type;
            /**
             * Kept as a string, so any date format passes through unchanged to the caller.
             */
            @SerializedName(value = "create_time")
            private String create_time;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getOss_url() {
                return oss_url;
            }

            public int getSize() {
                return size;
            }

            /**
             * Returns the raw code and leaves the choice of viewer to the caller. An absent key
             * reads as 0, which is none of 1, 2 or 3, so it falls into the "other types" case.
             */
            public int getFile_type() {
                return file_type;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
