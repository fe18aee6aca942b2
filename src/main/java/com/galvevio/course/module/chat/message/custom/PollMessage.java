/*
 * Holds a batch of chat message records and turns them into the app's Message objects. Each record
 * carries a sender account, a sequence number, a nickname and a list of body parts. The nested
 * beans DataBean, ListBean, MsgBodyBean and MsgContentBean mirror that structure: a list of
 * records, each with typed body parts, each part with a content object. createMessage reads only
 * the data field, so data must be filled before it is called. For each record it rebuilds a
 * TIMMessage from the body parts, wraps it through MessageFactory.create and collects the result.
 */
package com.galvevio.course.module.chat.message.custom;

import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.MessageFactory;
import com.galvevio.course.module.chat.message.Message;
import com.galvevio.course.service.net.bean.ResultBean;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PollMessage extends ResultBean{

    private DataBean data;
    private List<DataBean.ListBean.MsgBodyBean> msgBody;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Returns null when data or its list is missing or empty. Otherwise it returns a new list with
     * one Message per record not sent by the current user, in list order. Each record's body parts
     * become elements of one TIMMessage, kept in their original order. The wrapped Message then
     * gets a display label and direction 0. If every record comes from the current user, the
     * result is an empty list, not null.
     */
    public List<Message> createMessage() {
        List<Message> messages = null;
        if (getData() != null && getData().getList() != null && getData().getList().size() != 0) {
            messages = new ArrayList<Message>();
            // Own messages are recognised by the im_ prefix plus the user id: with user id 42, a
            // record whose From_Account is im_42 is dropped.
            for (DataBean.ListBean listBean : getData().getList()) {
                // skip messages sent by the current user
                if(listBean.From_Account.equals("im_"+PersonManager.getInstance().getUserId())){
                    continue;
                }

                TIMMessage message = new TIMMessage();
                message.setSender(listBean.From_Account);
                // The sequence number is kept on the TIMMessage as its custom string, e.g. MsgSeq
                // 1057 becomes "1057".
                message.setCustomStr(String.valueOf(listBean.MsgSeq));
                for (DataBean.ListBean.MsgBodyBean msgBody : listBean.MsgBody) {
                    TIMElem elem;
                    // Only the exact type name TIMTextElem gives a text element; every other
                    // MsgType, known or not, is built as a custom element.
                    if (msgBody.getMsgType().equals("TIMTextElem")) {
                        elem = new TIMTextElem();
                    } else {
                        elem = new TIMCustomElem();
                    }
                    if (elem instanceof TIMTextElem) {
                        ((TIMTextElem) elem).setText(msgBody.getMsgContent().Text);
                    }
                    // A custom element takes Desc as text and converts the content's Data, Ext and
                    // Sound strings to bytes with String.getBytes().
                    if (elem instanceof TIMCustomElem) {
                        ((TIMCustomElem) elem).setData(msgBody.getMsgContent().getData().getBytes());
                        ((TIMCustomElem) elem).setDesc(msgBody.getMsgContent().getDesc());
                        ((TIMCustomElem) elem).setExt(msgBody.getMsgContent().getExt().getBytes());
                        ((TIMCustomElem) elem).setSound(msgBody.getMsgContent().getSound().getBytes());
                    }

                    message.addElement(elem);
                }

                Message msg = MessageFactory.create(message);
                // The label falls back to the sender account when the nickname is null or empty,
                // e.g. Nickname "" with From_Account im_7 gives im_7.
                msg.setDisplayText(TextUtils.isEmpty(listBean.Nickname)?listBean.From_Account:listBean.getNickname());
                msg.setDirection(0);
                messages.add(msg);
            }
        }
        return messages;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One message record; createMessage reads From_Account, MsgSeq, Nickname and MsgBody, and
         * the other fields are not used there.
         */
        public static class ListBean {

            private String CallbackCommand;
            private String GroupId;
            private String Type;
            private String From_Account;
            private String Operator_Account;
            private int Random;
            private long MsgSeq;
            private String Nickname;
            private List<MsgBodyBean> MsgBody;

            public String getCallbackCommand() {
                return CallbackCommand;
            }

            public void setCallbackCommand(String CallbackCommand) {
                this.CallbackCommand = CallbackCommand;
            }

            public String getGroupId() {
                return GroupId;
            }

            public void setGroupId(String GroupId) {
                this.GroupId = GroupId;
            }

            public String getType() {
                return Type;
            }

            public void setType(String Type) {
                this.Type = Type;
            }

            public String getFrom_Account() {
                return From_Account;
            }

            public void setFrom_Account(String From_Account) {
                this.From_Account = From_Account;
            }

            public String getOperator_Account() {
                return Operator_Account;
            }

            public void setOperator_Account(String Operator_Account) {
                this.Operator_Account = Operator_Account;
            }

            public int getRandom() {
                return Random;
            }

            public void setRandom(int Random) {
                this.Random = Random;
            }

            public List<MsgBodyBean> getMsgBody() {
                return MsgBody;
            }

            public void setMsgBody(List<MsgBodyBean> MsgBody) {
                this.MsgBody = MsgBody;
            }

            public long getMsgSeq() {
                return MsgSeq;
            }

            public void setMsgSeq(long msgSeq) {
                MsgSeq = msgSeq;
            }

            public String getNickname() {
                return Nickname;
            }

            public void setNickname(String Nickname) {
                this.Nickname = Nickname;
            }

            public static class MsgBodyBean {

                private String MsgType;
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

                /**
                 * Text, Data, Desc, Ext and Sound start as empty strings rather than null. A
                 * content object built without setting them therefore gives empty text or empty
                 * byte arrays in createMessage.
                 */
                public static class MsgContentBean {

                    private String Text = "";
                    private String Data = "";
                    private String Desc = "";
                    private String Ext = "";
                    private String Sound = "";

                    public String getText() {
                        return Text;
                    }

                    public void setText(String Text) {
                        this.Text = Text;
                    }

                    public String getDesc() {
                        return Desc;
                    }

                    public void setDesc(String desc) {
                        Desc = desc;
                    }

                    public String getExt() {
                        return Ext;
                    }

                    public void setExt(String ext) {
                        Ext = ext;
                    }

                    public String getSound() {
                        return Sound;
                    }

                    public void setSound(String sound) {
                        Sound = sound;
                    }

                    public String getData() {
                        return Data;
                    }

                    public void setData(String data) {
                        Data = data;
                    }
                }
            }
        }
    }
}
