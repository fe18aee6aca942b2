/*
 * Gson model of a profile response. The top level holds the access token, bind id and login flag
 * beside nested UserBean, ImBean, UserAuth and PersonalInfoReward objects, which Gson fills by
 * their SerializedName keys. Most members are plain accessors. The computed answers live in
 * UserBean, which derives display text and profile completeness from its own fields, and
 * getWeChatUserName builds on getWeChatUserAuth. Nothing here validates or copies data, so callers
 * share the lists and nested objects they get back and may change them.
 */
package com.galvevio.course.service.net.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileBean {

    @SerializedName(value = "access_token")
    private String accessToken;
    @SerializedName(value = "user")
    private UserBean user;
    @SerializedName(value = "im")
    private ImBean im;
    @SerializedName(value = "bind_id")
    private String bindId;
    @SerializedName(value = "is_login")
    private boolean isLogin;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public ImBean getIm() {
        return im;
    }

    public void setIm(ImBean im) {
        this.im = im;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    /**
     * Gson builds this through its implicit no-argument constructor. The start values given to
     * schoolId, grade, sex and allowAwardTips therefore stay in place whenever the response omits
     * those keys.
     */
    public static class UserBean {

        @SerializedName(value = "id")
        private int id;
        @SerializedName(value = "phone")
        private String phone;
        @SerializedName(value = "username")
        private String username;
        @SerializedName(value = "role")
        private int role;
        @SerializedName(value = "avatar_url")
        private String avatarUrl;
        @SerializedName(value = "is_staff")
        private int isStaff;
        @SerializedName(value = "status")
        private int status;
        @SerializedName(value = "is_super")
        private boolean isSuper;
        /**
         * Keeps the user_auth entries in response order; getWeChatUserAuth reads only the first
         * non-null one.
         */
        @SerializedName(value = "user_auth")
        private List<UserAuth> userAuthList;
        @SerializedName(value = "over_half_year_no_login")
        private boolean isReLogin;
        /**
         * Boxed with a -1 start value. An absent key keeps -1, while an explicit JSON null sets
         * the field to null, which anything unboxing it must allow for.
         */
        @SerializedName(value = "school_id")
        private Integer schoolId = -1;
        @SerializedName(value = "school_name")
        private String schoolName;
        /**
         * Same -1 start value as schoolId. needEditProfile flags only a grade of exactly 0, so -1
         * does not count as missing.
         */
        @SerializedName(value = "grade")
        private Integer grade = -1;
        @SerializedName(value = "score")
        private float score;
        @SerializedName(value = "sex")
        private Integer sex = -1;
        @SerializedName(value = "personal_info_service")
        private PersonalInfoService personalInfoService;
        @SerializedName(value = "real_name")
        private String realName;
        @SerializedName(value = "birthday")
        private String birthday;
        @SerializedName(value = "identity")
        private int identity;
        @SerializedName(value = "personal_info_reward")
        private List<PersonalInfoReward> rewardList;
        @SerializedName(value = "create_time")
        private String mCreateTime;
        @SerializedName(value = "award_tip_timeout")
        private int awardTipTimeout;
        @SerializedName(value = "allow_award_tips")
        private boolean allowAwardTips = false;


        public int getIdentity() {
            return identity;
        }

        public boolean isReLogin() {
            return isReLogin;
        }

        public Integer getSchoolId() {
            return schoolId;
        }

        /**
         * Like setGrade and setSex, this setter takes a primitive int, so it can store a number
         * but can never put the boxed field back to null.
         */
        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public Integer getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public Integer getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public PersonalInfoService getPersonalInfoService() {
            return personalInfoService;
        }

        public void setPersonalInfoService(PersonalInfoService personalInfoService) {
            this.personalInfoService = personalInfoService;
        }

        public String getmCreateTime() {
            return mCreateTime;
        }

        public void setmCreateTime(String mCreateTime) {
            this.mCreateTime = mCreateTime;
        }

        /**
         * Scans user_auth in order and returns the first non-null entry, whatever its
         * identityType. A null list, an empty list or a list of only nulls gives null.
         */
        public UserAuth getWeChatUserAuth() {
            if (userAuthList != null) {
                for (UserAuth userAuth : userAuthList) {
                    if (userAuth != null) {
                        return userAuth;
                    }
                }
            }
            return null;
        }

        /**
         * Returns "" only when no entry is found. It passes the entry's username through
         * unchanged, so null is still possible when that entry has no username.
         */
        public String getWeChatUserName() {
            UserAuth userAuth = getWeChatUserAuth();
            if (userAuth != null) {
                return userAuth.getUsername();
            }
            return "";
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * Never returns null: a null username and an empty username both become "", so callers can
         * use the result directly as text.
         */
        public String getDisplayName() {
            if (TextUtils.isEmpty(username)) {
                return "";
            } else {
                return username;
            }
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public int getIsStaff() {
            return isStaff;
        }

        public void setIsStaff(int isStaff) {
            this.isStaff = isStaff;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isSuper() {
            return isSuper;
        }

        public void setSuper(boolean aSuper) {
            isSuper = aSuper;
        }

        public List<UserAuth> getUserAuthList() {
            return userAuthList;
        }

        public void setUserAuthList(List<UserAuth> userAuthList) {
            this.userAuthList = userAuthList;
        }

        /**
         * True when the real name is null or empty, or when the school may be changed yet the
         * school name is empty, or when grade is exactly 0; the clauses are checked left to right
         * and stop at the first true one. Any exception, such as unboxing a null grade, is caught
         * and gives false. Example: realName "A", school change not allowed and grade 0 gives true
         * through the third clause; the same with grade -1 gives false.
         */
        public boolean needEditProfile() {
            try {
                return TextUtils.isEmpty(getRealName()) // 姓名
                        || (getPersonalInfoService() != null && getPersonalInfoService().isAllowChangeSchoolName() && TextUtils.isEmpty(getSchoolName())) // 学校
                        || getGrade() == 0 // 年级
                        ;

            } catch (Exception e) {

            }
            return false;
        }

        /**
         * isStaff values 1 and 2 both count as insider; 0 or any other value, e.g. 3, gives false.
         */
        public boolean isInsider() {
            return getIsStaff() == 1 || getIsStaff() == 2;
        }

        public List<PersonalInfoReward> getRewardList() {
            return rewardList;
        }

        public void setRewardList(List<PersonalInfoReward> rewardList) {
            this.rewardList = rewardList;
        }

        public int getAwardTipTimeout() {
            return awardTipTimeout;
        }

        public void setAwardTipTimeout(int awardTipTimeout) {
            this.awardTipTimeout = awardTipTimeout;
        }

        public boolean isAllowAwardTips() {
            return allowAwardTips;
        }

        public void setAllowAwardTips(boolean allowAwardTips) {
            this.allowAwardTips = allowAwardTips;
        }

        /**
         * Flags from personal_info_service. Only allowChangeSchoolName is read in this file, by
         * needEditProfile. All fields are primitive booleans, so missing keys read as false.
         */
        public class PersonalInfoService {
            @SerializedName(value = "allow_change_school_name")
            private boolean allowChangeSchoolName;

            @SerializedName(value = "real_name_status")
            private boolean realNameStatus;

            @SerializedName(value = "user_name_status")
            private boolean userNameStatus;

            @SerializedName(value = "sex_status")
            private boolean sexStatus;

            @SerializedName(value = "birthday_status")
            private boolean birthdayStatus;

            @SerializedName(value = "school_name_status")
            private boolean schoolNameStatus;

            @SerializedName(value = "grade_status")
            private boolean gradeStatus;

            public boolean isAllowChangeSchoolName() {
                return allowChangeSchoolName;
            }

            public void setAllowChangeSchoolName(boolean allowChangeSchoolName) {
                this.allowChangeSchoolName = allowChangeSchoolName;
            }

            public boolean isRealNameStatus() {
                return realNameStatus;
            }

            public void setRealNameStatus(boolean realNameStatus) {
                this.realNameStatus = realNameStatus;
            }

            public boolean isUserNameStatus() {
                return userNameStatus;
            }

            public void setUserNameStatus(boolean userNameStatus) {
                this.userNameStatus = userNameStatus;
            }

            public boolean isSexStatus() {
                return sexStatus;
            }

            public void setSexStatus(boolean sexStatus) {
                this.sexStatus = sexStatus;
            }

            public boolean isBirthdayStatus() {
                return birthdayStatus;
            }

            public void setBirthdayStatus(boolean birthdayStatus) {
                this.birthdayStatus = birthdayStatus;
            }

            public boolean isSchoolNameStatus() {
                return schoolNameStatus;
            }

            public void setSchoolNameStatus(boolean schoolNameStatus) {
                this.schoolNameStatus = schoolNameStatus;
            }

            public boolean isGradeStatus() {
                return gradeStatus;
            }

            public void setGradeStatus(boolean gradeStatus) {
                this.gradeStatus = gradeStatus;
            }
        }
    }

    /**
     * One user_auth entry: an identity type string and the username tied to it.
     */
    public static class UserAuth {

        @SerializedName(value = "identity_type")
        private String identityType;
        @SerializedName(value = "username")
        private String username;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getIdentityType() {
            return identityType;
        }

        public void setIdentityType(String identityType) {
            this.identityType = identityType;
        }
    }

    /**
     * IM login data: account, sig and an integer expire, stored as received with no conversion.
     */
    public static class ImBean {

        @SerializedName(value = "account")
        private String account;
        @SerializedName(value = "sig")
        private String sig;
        @SerializedName(value = "expire")
        private int expire;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getSig() {
            return sig;
        }

        public void setSig(String sig) {
            this.sig = sig;
        }

        public int getExpire() {
            return expire;
        }

        public void setExpire(int expire) {
            this.expire = expire;
        }
    }

    /**
     * Has no SerializedName annotations, so the JSON keys type and coin map straight to the field
     * names. There are no setters, so values come only from the constructor or from Gson.
     */
    public static class PersonalInfoReward {
        private String type;

        private int coin;

        public PersonalInfoReward(String type, int coin) {
            this.type = type;
            this.coin = coin;
        }

        public String getType() {
            return type;
        }

        public int getCoin() {
            return coin;
        }
    }
}
