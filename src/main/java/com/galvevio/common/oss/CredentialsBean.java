/*
 * Holds the four credential strings Gson reads from a token reply. There are no setters, so values
 * come only from parsing, and a key absent from the JSON leaves its field null.
 */
package com.galvevio.common.oss;

import com.google.gson.annotations.SerializedName;

/**
 * Temporary OSS credentials, keyed as the STS service names them.
 */
public class CredentialsBean {

    @SerializedName(value = "AccessKeyId")
    private String accessKeyId;
    @SerializedName(value = "AccessKeySecret")
    private String accessKeySecret;
    @SerializedName(value = "SecurityToken")
    private String securityToken;
    /**
     * Kept as the raw string from the reply; nothing here parses it.
     */
    @SerializedName(value = "Expiration")
    private String expiration;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getExpiration() {
        return expiration;
    }
}
