/*
 * Models a chat-history response: data holds a list of ChatLogsBean entries, each with sender,
 * group, time and sequence details, a sensitivity value and a list of message bodies. Each
 * MsgBodyBean pairs a MsgType string with one MsgContentBean, whose Desc, Ext and Text are strings
 * and whose Data is left as an untyped Object. The JSON keys use names such as MsgTime and
 * From_Account and are bound through @SerializedName, so Java field names may change while the
 * keys must match the response. ChatLogsBean overrides equals to match entries by id, and list
 * lookups such as contains and remove rely on that.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatLogs extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        @SerializedName(value = "chat_logs")
        private List<ChatLogsBean> chatLogs;

        public List<ChatLogsBean> getChatLogs() {
            return chatLogs;
        }

        public void setChatLogs(List<ChatLogsBean> chatLogs) {
            this.chatLogs = chatLogs;
        }

        public static class ChatLogsBean {
            @SerializedName(value = "id")
            private int id;

            /**
             * MsgTime is kept as a raw string while MsgTimestamp holds a long, and this class
             * never converts one into the other.
             */
            @SerializedName(value = "MsgTime")
            private String MsgTime;
            @SerializedName(value = "From_Account")
            private String FromAccount;
            @SerializedName(value = "GroupId")
            private String GroupId;
            @SerializedName(value = "MsgTimestamp")
            private long MsgTimestamp;
            @SerializedName(value = "MsgSeq")
            private int MsgSeq;
            @SerializedName(value = "MsgBody")
            private List<MsgBodyBean> MsgBody;
            /**
             * A boxed Integer, so a missing sensitive key stays null instead of 0, and callers
             * need a null check before unboxing.
             */
            @SerializedName(value = "sensitive")
            private Integer isSensitive;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getMsgTime() {
                return MsgTime;
            }

            public void setMsgTime(String MsgTime) {
                this.MsgTime = MsgTime;
            }

            public String getFromAccount() {
                return FromAccount;
            }

            public void setFromAccount(String FromAccount) {
                this.FromAccount = FromAccount;
            }

            public String getGroupId() {
                return GroupId;
            }

            public void setGroupId(String GroupId) {
                this.GroupId = GroupId;
            }

            public long getMsgTimestamp() {
                return MsgTimestamp;
            }

            public void setMsgTimestamp(long MsgTimestamp) {
                this.MsgTimestamp = MsgTimestamp;
            }

            public int getMsgSeq() {
                return MsgSeq;
            }

            public void setMsgSeq(int MsgSeq) {
                this.MsgSeq = MsgSeq;
            }

            public List<MsgBodyBean> getMsgBody() {
                return MsgBody;
            }

            public void setMsgBody(List<MsgBodyBean> MsgBody) {
                this.MsgBody = MsgBody;
            }

            /**
             * Two entries are equal only when the other object's runtime class is exactly
             * ChatLogsBean and the ids match; every other field, including the message content, is
             * ignored, so two entries with id 7 compare equal even if their texts differ.
             */
            @Override
            public boolean equals(Object obj) {
                if (obj.getClass() == ChatLogsBean.class) {
                    return ((ChatLogsBean) obj).getId() == this.id;
                } else {
                    return false;
                }

            }

            public Integer getIsSensitive() {
                return isSensitive;
            }

            public void setIsSensitive(Integer isSensitive) {
                this.isSensitive = isSensitive;
            }

            public static class MsgBodyBean {

                @SerializedName(value = "MsgType")
                private String MsgType;
                @SerializedName(value = "MsgContent")
                private MsgContentBean MsgContent;

                public String getMsgType() {
                    return MsgType;
                }

                public void setMsgType(String MsgType) {
                    this.MsgType = MsgType;
                }

                public MsgContentBean getMsgContent() {
                    return MsgContent;
                }

                public void setMsgContent(MsgContentBean MsgContent) {
                    this.MsgContent = MsgContent;
                }

                public static class MsgContentBean {

                    @SerializedName(value = "Desc")
                    private String Desc;
                    /**
                     * Declared as Object, so with default settings Gson fills it with whatever
                     * JSON type arrives: a map for an object, a list for an array, a String, or a
                     * Double for any number. Callers must check the type before casting.
                     */
                    @SerializedName(value = "Data")
                    private Object Data;
                    @SerializedName(value = "Ext")
                    private String Ext;
                    @SerializedName(value = "Text")
                    private String Text;

                    public String getDesc() {
                        return Desc;
                    }

                    public void setDesc(String Desc) {
                        this.Desc = Desc;
                    }

                    public Object getData() {
                        return Data;
                    }

                    public void setData(Object Data) {
                        this.Data = Data;
                    }

                    public String getExt() {
                        return Ext;
                    }

                    public void setExt(String Ext) {
                        this.Ext = Ext;
                    }

                    public String getText() {
                        return Text;
                    }

                    public void setText(String Text) {
                        this.Text = Text;
                    }
                }
            }
        }
    }
}
