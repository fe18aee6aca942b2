/*
 * Mirrors the nesting of the token reply's JSON so Gson can fill it: data holds bucket, endpoint
 * and token_info, and token_info holds Credentials. Any level missing from the JSON stays null, so
 * callers check each getter before going deeper.
 */
package com.galvevio.common.oss;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the upload token request: the OSS bucket and endpoint and temporary credentials.
 */
public class GetOssTokenResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Static nested classes let Gson build these objects without an outer instance.
     */
    public static class DataBean {

        @SerializedName(value = "bucket")
        private String bucket;
        @SerializedName(value = "endpoint")
        private String endpoint;
        @SerializedName(value = "token_info")
        private TokenInfoBean tokenInfo;

        public String getBucket() {
            return bucket;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public TokenInfoBean getTokenInfo() {
            return tokenInfo;
        }

        public static class TokenInfoBean {

            @SerializedName(value = "Credentials")
            private CredentialsBean credentials;

            public CredentialsBean getCredentials() {
                return credentials;
            }
        }
    }
}
