/*
 * Response envelope whose data splits into tokenInfo, which holds temporary access credentials and
 * their expiration string, and storeInfo, whose client_auto_mine part names an endpoint, a project
 * and a log store. All classes are plain Gson holders whose keys mirror the server's names,
 * capitalized ones included, and each nested object is null when its key is absent. isExpiration
 * turns the stored expiration string into a Date with TimeUtil.parseIsoDate and compares it with
 * the current time.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;
import com.galvevio.course.utils.TimeUtil;

import java.util.Calendar;
import java.util.Date;

public class SLSTokenResultBean extends ResultBean {

    @SerializedName(value = "data")
    private SLSTokenBean data;

    public SLSTokenBean getData() {
        return data;
    }

    public void setData(SLSTokenBean data) {
        this.data = data;
    }

    /**
     * Both parts come from the same response; each may be null and needs a check before use.
     */
    public static class SLSTokenBean {
        @SerializedName(value = "token_info")
        private TokenInfoBean tokenInfo;

        @SerializedName(value = "store_info")
        private StoreInfoBean storeInfo;


        public StoreInfoBean getStoreInfo() {
            return storeInfo;
        }

        public void setStoreInfo(StoreInfoBean storeInfo) {
            this.storeInfo = storeInfo;
        }

        public TokenInfoBean getTokenInfo() {
            return tokenInfo;
        }

        public void setTokenInfo(TokenInfoBean tokenInfo) {
            this.tokenInfo = tokenInfo;
        }
    }

    public static class TokenInfoBean {

        /**
         * Field names match the capitalized JSON keys exactly; a missing StatusCode reads as 0.
         */
        @SerializedName(value = "StatusCode")
        private int StatusCode;

        @SerializedName(value = "AccessKeyId")
        private String AccessKeyId;
        @SerializedName(value = "AccessKeySecret")
        private String AccessKeySecret;
        @SerializedName(value = "SecurityToken")
        private String SecurityToken;
        /**
         * Kept as the raw server string and parsed only inside isExpiration, so its format is not
         * checked during JSON parsing.
         */
        @SerializedName(value = "Expiration")
        private String Expiration;

        public int getStatusCode() {
            return StatusCode;
        }

        public void setStatusCode(int statusCode) {
            StatusCode = statusCode;
        }

        public String getAccessKeyId() {
            return AccessKeyId;
        }

        public void setAccessKeyId(String accessKeyId) {
            AccessKeyId = accessKeyId;
        }

        public String getAccessKeySecret() {
            return AccessKeySecret;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            AccessKeySecret = accessKeySecret;
        }

        public String getSecurityToken() {
            return SecurityToken;
        }

        public void setSecurityToken(String securityToken) {
            SecurityToken = securityToken;
        }

        public String getExpiration() {
            return Expiration;
        }

        public void setExpiration(String expiration) {
            Expiration = expiration;
        }

        public boolean isExpiration() {
            Date expirationDate = TimeUtil.parseIsoDate(getExpiration());

            // Calendar.getInstance uses the device's default time zone, but getTime returns the
            // absolute instant, so the comparison does not depend on the zone.
            Date currentTime = Calendar.getInstance().getTime();

            boolean isExpiration = expirationDate.after(currentTime);


            if (isExpiration) {
                return true;
            }

            return false;
        }
    }

    public static class StoreInfoBean {
        @SerializedName(value = "client_auto_mine")
        private ClientAutoMineBean clientAutoMine;

        public ClientAutoMineBean getClientAutoMine() {
            return clientAutoMine;
        }

        public void setClientAutoMine(ClientAutoMineBean clientAutoMine) {
            this.clientAutoMine = clientAutoMine;
        }

        /**
         * Holds the names read from keys endPoint, projectName and logStoreName, stored without
         * checks, so any of them may be null.
         */
        public static class ClientAutoMineBean {

            @SerializedName(value = "endPoint")
            private String endPoint;
            @SerializedName(value = "projectName")
            private String projectName;
            @SerializedName(value = "logStoreName")
            private String logStoreName;

            public String getEndPoint() {
                return endPoint;
            }

            public void setEndPoint(String endPoint) {
                this.endPoint = endPoint;
            }

            public String getProjectName() {
                return projectName;
            }

            public void setProjectName(String projectName) {
                this.projectName = projectName;
            }

            public String getLogStoreName() {
                return logStoreName;
            }

            public void setLogStoreName(String logStoreName) {
                this.logStoreName = logStoreName;
            }
        }
    }
}
