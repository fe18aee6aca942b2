/*
 * Response listing class files: Gson fills ClazzFileData from "data", and its private list field
 * reads the "clazzs" key. The list reuses ClazzFileBean's ClazzFile element type, so both
 * responses share one element shape. Callers read the list through getData and getList.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClazzSecretBean extends ResultBean {
    private ClazzFileData data;

    public ClazzFileData getData() {
        return data;
    }

    public void setData(ClazzFileData data) {
        this.data = data;
    }

    public static class ClazzFileData {
        @SerializedName(value = "clazzs")
        private List<ClazzFileBean.ClazzFileData.ClazzFile> list;

        public List<ClazzFileBean.ClazzFileData.ClazzFile> getList() {
            return list;
        }

        public void setList(List<ClazzFileBean.ClazzFileData.ClazzFile> list) {
            this.list = list;
        }
    }
}
