/*
 * Parses a conversation test reply into Data: the test id, whether it was committed, the role
 * names and the sentences. Each SentencesBean is a MultiItemEntity whose item type is its public
 * type field, so list adapters can pick a left or right row from it. The public fields without a
 * SerializedName (selectRoleIndex, isSelectRole, isAutoPlayed, evaluateResult) are read by Gson
 * only under their own field names, if the reply has such keys. Otherwise they stay at 0, false or
 * null until the app sets them.
 */
package com.galvevio.course.service.net.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galvevio.course.service.net.bean.xunfei.Result;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An English conversation test: two roles and the sentences they say.
 */
public class TalkDetailResultBean extends ResultBean {

    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName(value = "id")
        private int id;
        /**
         * Gson reads is_committed into this field, whose getter is isCommitted().
         */
        @SerializedName(value = "is_committed")
        private boolean isCommitted;
        @SerializedName(value = "roles")
        private List<String> roles;
        @SerializedName(value = "sentences")
        private List<SentencesBean> sentences;
        /**
         * Index in roles of the role the student reads, set by the role picker.
         */
        public int selectRoleIndex;

        public int getId() {
            return id;
        }

        public boolean isCommitted() {
            return isCommitted;
        }

        public List<String> getRoles() {
            return roles;
        }

        public List<SentencesBean> getSentences() {
            return sentences;
        }

        /**
         * One sentence. type is the item type: 0 on the left, 1 on the right.
         */
        public static class SentencesBean implements MultiItemEntity {

            @SerializedName(value = "id")
            private int id;
            @SerializedName(value = "test_id")
            private int testId;
            @SerializedName(value = "role_name")
            private String roleName;
            @SerializedName(value = "template")
            private String template;
            @SerializedName(value = "radio_oss_url")
            private String radioOssUrl;
            /**
             * Returned by getItemType. It is set by the constructor, or parsed from a type key
             * when one is present, since Gson falls back to the field name.
             */
            public int type;
            public boolean isSelectRole;
            public boolean isAutoPlayed;
            /**
             * Holds this sentence's Result from the xunfei package; null until assigned.
             */
            public Result evaluateResult;

            /**
             * Builds a sentence in code from its text and item type alone, leaving id, testId,
             * roleName and radioOssUrl at 0 or null.
             */
            public SentencesBean(String template, int type) {
                this.template = template;
                this.type = type;
            }

            @Override
            public int getItemType() {
                return type;
            }

            public int getId() {
                return id;
            }

            public int getTestId() {
                return testId;
            }

            public String getRoleName() {
                return roleName;
            }

            public String getTemplate() {
                return template;
            }

            public String getRadioOssUrl() {
                return radioOssUrl;
            }
        }
    }
}
