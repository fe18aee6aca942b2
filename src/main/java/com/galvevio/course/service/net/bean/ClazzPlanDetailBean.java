/*
 * Models the live-room detail of one class plan, as Gson parses it. It holds the plan with its
 * class, teacher, live room and team, plus the room's system messages and name icons, the
 * student's trial and sign-in state, attendance cards, a combo streak and a keyboard object. Most
 * getters return what Gson parsed. ClazzPlanBean adds derived getters that fall back when the
 * teacher, live room or team object is absent, so callers get a value instead of a
 * NullPointerException. The later field is the only one in DataBean with a setter. Nested objects
 * and lists are null when the server leaves them out.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Detail of one class plan for the live room (getLiveDetail).
 */
public class ClazzPlanDetailBean extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The plan object that the null-tolerant getters below work on. The whole plan is null if
         * the reply has no clazz_plan key.
         */
        @SerializedName(value = "clazz_plan")
        private ClazzPlanBean clazzPlan;
        @SerializedName(value = "ui")
        private UI ui;
        /**
         * Primitive booleans, so a missing is_trial or has_sign_in reads as false.
         */
        @SerializedName(value = "is_trial")
        private boolean isTrial;
        @SerializedName(value = "has_sign_in")
        private boolean hasSignIn;
        /**
         * Minutes the student is late; updated after signing in.
         */
        @SerializedName(value = "later")
        private int later;
        /**
         * Gson builds each element as an AttendancePrerogativeCardBean. The list itself is null
         * when the reply has no cards key.
         */
        @SerializedName(value = "cards")
        private List<AttendancePrerogativeCardBean> cards;
        /**
         * combo_num, combo_type and combo_title arrive as three separate keys, and nothing checks
         * them against one another. A missing number or type reads as 0, and a missing title reads
         * as null.
         */
        @SerializedName(value = "combo_num")
        private int comboNum;
        @SerializedName(value = "combo_type")
        private int comboType;
        @SerializedName(value = "combo_title")
        private String comboTitle;
        @SerializedName(value = "keyboard")
        private Keyboard keyboard;

        public ClazzPlanBean getClazzPlan() {
            return clazzPlan;
        }

        public UI getUi() {
            return ui;
        }

        public boolean isTrial() {
            return isTrial;
        }

        public boolean isHasSignIn() {
            return hasSignIn;
        }

        public int getLater() {
            return later;
        }

        /**
         * Overwrites the parsed value in place, so every other holder of the same DataBean
         * instance sees the new number.
         */
        public void setLater(int later) {
            this.later = later;
        }

        public List<AttendancePrerogativeCardBean> getCards() {
            return cards;
        }

        public int getComboNum() {
            return comboNum;
        }

        public int getComboType() {
            return comboType;
        }

        public String getComboTitle() {
            return comboTitle;
        }

        public Keyboard getKeyboard() {
            return keyboard;
        }

        /**
         * A system message shown in the chat when the room opens.
         */
        public static class Msg {

            @SerializedName(value = "msg")
            private String msg;

            public String getMsg() {
                return msg;
            }
        }

        /**
         * Groups what the room shows: the system chat lines and the icon images listed under
         * name_icons. Either list is null when absent.
         */
        public static class UI {

            @SerializedName(value = "system_msgs")
            private List<Msg> systemMsgs;
            @SerializedName(value = "name_icons")
            private List<IconBean> nameIcons;

            public List<Msg> getSystemMsgs() {
                return systemMsgs;
            }

            public List<IconBean> getNameIcons() {
                return nameIcons;
            }

            public static class IconBean {

                /**
                 * The only field of an icon entry, passed through as a string.
                 */
                @SerializedName(value = "pic_url")
                private String picUrl;

                public String getPicUrl() {
                    return picUrl;
                }
            }
        }

        /**
         * Besides plain getters, it offers null-tolerant views of its nested teacher, liveroom and
         * team objects. Callers can ask for a name, a status, a start time or a play URL without
         * checking those objects first.
         */
        public static class ClazzPlanBean {

            @SerializedName(value = "clazz_id")
            private int clazzId;
            @SerializedName(value = "clazz")
            private Clazz clazz;
            @SerializedName(value = "teacher_id")
            private int teacherId;
            @SerializedName(value = "title")
            private String title;
            @SerializedName(value = "start_time")
            private String startTime;
            @SerializedName(value = "stop_time")
            private String stopTime;
            @SerializedName(value = "teacher")
            private TeacherBean teacher;
            @SerializedName(value = "liveroom")
            private LiveroomBean liveroom;
            @SerializedName(value = "team")
            private TeamBean team;

            /**
             * The team id as text, null when there is no team.
             */
            public String getTeamId() {
                // With a team object {id: 12} this returns "12". With no team object it returns
                // null, while getName returns "" for the same case, so the two getters treat
                // absence differently.
                if (team == null) {
                    return null;
                }
                return String.valueOf(team.getId());
            }

            /**
             * The team's name, shown as the chat title. Empty when there is no team.
             */
            public String getName() {
                // A team object without a name still returns null from team.getName(). The
                // empty-string fallback covers only a missing team.
                if (team == null) {
                    return "";
                }
                return team.getName();
            }

            /**
             * Falls back to a fixed label when no teacher object was sent.
             */
            public String getTeacherName() {
                // A teacher object with no username still returns null. The label is used only
                // when the whole teacher object is absent.
                if (teacher == null) {
                    return "老师";
                }
                return teacher.getUsername();
            }

            public String getTeacherAvatarUrl() {
                // There is no label fallback here: it returns null when the teacher object is
                // absent, and null when the avatar URL is absent.
                if (teacher == null) {
                    return null;
                }
                return teacher.getAvatarUrl();
            }

            /**
             * The live room's start time, or the plan's own start_time when the room has none.
             */
            public String getRealStartTime() {
                // A room with no start_time counts the same as no room, so both return the plan's
                // startTime. When the room does carry a start_time, the room's value wins even if
                // the plan's own value is set.
                if (liveroom == null || liveroom.getStartTime() == null) {
                    return startTime;
                }
                return liveroom.getStartTime();
            }

            /**
             * The live room status: 0 preparing, 1 teacher in the room, 2 teacher left. 0 without a room.
             */
            public int getLiveRoomStatus() {
                // Returning 0 for a missing room treats "no room" the same as "preparing", so
                // isLiving returns false in both cases.
                if (liveroom == null) {
                    return 0;
                }
                return liveroom.getStatus();
            }

            /**
             * True while the teacher is in the room.
             */
            public boolean isLiving() {
                // Only status 1 counts. The statuses 0 and 2, and any other code, give false.
                return getLiveRoomStatus() == 1;
            }

            public String getPlayUrl() {
                // No URL stands in here. It returns null without a room, and also null when the
                // room sent no play_url.
                if (liveroom == null) {
                    return null;
                }
                return liveroom.getPlayUrl();
            }

            public int getClazzId() {
                return clazzId;
            }

            public Clazz getClazz() {
                return clazz;
            }

            public int getTeacherId() {
                return teacherId;
            }

            public String getTitle() {
                return title;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getStopTime() {
                return stopTime;
            }

            public TeacherBean getTeacher() {
                return teacher;
            }

            public LiveroomBean getLiveroom() {
                return liveroom;
            }

            public TeamBean getTeam() {
                return team;
            }

            public static class Clazz {

                /**
                 * Class type; decides which sign-in flow the live room uses.
                 */
                @SerializedName(value = "type")
                private int type;

                public int getType() {
                    return type;
                }
            }

            public static class TeacherBean {

                @SerializedName(value = "username")
                private String username;
                @SerializedName(value = "avatar_url")
                private String avatarUrl;
                /**
                 * A plain int whose values get no meaning here. A missing key reads as 0.
                 */
                @SerializedName(value = "sex")
                private int sex;

                public String getUsername() {
                    return username;
                }

                public String getAvatarUrl() {
                    return avatarUrl;
                }

                public int getSex() {
                    return sex;
                }
            }

            /**
             * Raw live-room data. ClazzPlanBean reads the status, play_url and start_time through
             * its fallback getters. The id, the chatroom_id and the vendor streams are reachable
             * only through getLiveroom(), which can return null.
             */
            public static class LiveroomBean {

                @SerializedName(value = "id")
                private int id;
                @SerializedName(value = "chatroom_id")
                private String chatroomId;
                @SerializedName(value = "status")
                private int status;
                @SerializedName(value = "play_url")
                private String playUrl;
                @SerializedName(value = "start_time")
                private String startTime;
                @SerializedName(value = "stop_time")
                private String stopTime;
                /**
                 * Several streams for the room, one per definition and vendor. Choosing among
                 * them, for example by the default flag, is up to the caller. The list is null
                 * when absent.
                 */
                @SerializedName(value = "vendor_play_urls")
                private List<PlayUrl> vendorPlayUrls;

                public int getId() {
                    return id;
                }

                public String getChatroomId() {
                    return chatroomId;
                }

                public int getStatus() {
                    return status;
                }

                public String getPlayUrl() {
                    return playUrl;
                }

                public String getStartTime() {
                    return startTime;
                }

                public String getStopTime() {
                    return stopTime;
                }

                public List<PlayUrl> getVendorPlayUrls() {
                    return vendorPlayUrls;
                }
            }

            /**
             * students holds only ids, not student objects. The master, by contrast, is a full
             * object with its own name and avatar.
             */
            public static class TeamBean {

                @SerializedName(value = "id")
                private int id;
                @SerializedName(value = "name")
                private String name;
                @SerializedName(value = "master")
                private MasterBean master;
                /**
                 * Ids of the students in the team.
                 */
                @SerializedName(value = "students")
                private List<Integer> students;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public MasterBean getMaster() {
                    return master;
                }

                public List<Integer> getStudents() {
                    return students;
                }
            }

            public static class MasterBean {

                /**
                 * The JSON key id is stored as idX, which is why the getter is getIdX. The mapping
                 * depends on the SerializedName annotation, not on the field name, so renaming the
                 * field keeps it only while the annotation stays.
                 */
                @SerializedName(value = "id")
                private int idX;
                @SerializedName(value = "username")
                private String username;
                @SerializedName(value = "avatar_url")
                private String avatar_url;

                public int getIdX() {
                    return idX;
                }

                public String getUsername() {
                    return username;
                }

                public String getAvatar_url() {
                    return avatar_url;
                }
            }

            /**
             * One stream of the live room: a definition (title, bitrate) on one CDN vendor.
             */
            public static class PlayUrl {

                @SerializedName(value = "title")
                private String title;
                /**
                 * The bitrate is kept as a string, so comparing two streams by it needs a parse
                 * first.
                 */
                @SerializedName(value = "bitrate")
                private String bitrate;
                /**
                 * 1 for the stream to pick first.
                 */
                @SerializedName(value = "default")
                private int defaultX;
                /**
                 * Each stream can offer an FLV address and an RTMP address. Either one is null
                 * when the server leaves it out.
                 */
                @SerializedName(value = "flv_url")
                private String flvUrl;
                @SerializedName(value = "rtmp_url")
                private String rtmpUrl;
                @SerializedName(value = "vendor")
                private String vendor;

                public String getTitle() {
                    return title;
                }

                public String getBitrate() {
                    return bitrate;
                }

                /**
                 * The JSON key default is a Java keyword, so the field can't use that name and is
                 * called defaultX. A missing key reads as 0, which is not the value that marks the
                 * preferred stream.
                 */
                public int getDefaultX() {
                    return defaultX;
                }

                public String getFlvUrl() {
                    return flvUrl;
                }

                public String getRtmpUrl() {
                    return rtmpUrl;
                }

                public String getVendor() {
                    return vendor;
                }
            }
        }
    }
}
