package com.galvevio.common.rn;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the RN bundle config request.
 */
public class NetRNBundleConfigResultBean {

    /**
     * 0 on success.
     */
    @SerializedName(value = "code")
    private int code;
    @SerializedName(value = "data")
    private NetRNBundleConfigBean data;

    public boolean isSuccess() {
        return code == 0;
    }

    public NetRNBundleConfigBean getData() {
        return data;
    }
}
