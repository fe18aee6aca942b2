/*
 * Plain Gson target for one file record, with public fields read straight from their matching
 * keys. It does not extend ResultBean, so it describes one item rather than a whole response.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class MaterialBean {

    /**
     * id : c3d920fb683e6c679ba267a07b0e3358
     * task_id: .
     * create_time :
     * size : 1010591
     * oss_url :
     * file_type : 1
     * name : arrow
     */
    @SerializedName(value = "id")
    public String id;
    @SerializedName(value = "task_id")
    public String task_id;
    @SerializedName(value = "create_time")
    public String create_time;
    /**
     * An int, so it holds at most 2147483647.
     */
    @SerializedName(value = "size")
    public int size;
    @SerializedName(value = "oss_url")
    public String oss_url;
    @SerializedName(value = "file_type")
    public int file_type;
    @SerializedName(value = "name")
    public String name;

}
