/*
 * Parses the teachers of a team: the reply's data holds a team, which holds a mentor and a tutor.
 * MentorBean and TutorBean are separate classes with the same four String fields, so each is read
 * through its own getters.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The teachers of the student's team: the mentor (lecturer) and the tutor.
 */
public class TeamTeachersBean extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when data has no team key; the teachers can only be reached through it.
         */
        @SerializedName(value = "team")
        private TeamBean team;

        public TeamBean getTeam() {
            return team;
        }

        public static class TeamBean {

            /**
             * Either teacher is null when its key is missing from team.
             */
            @SerializedName(value = "mentor")
            private MentorBean mentor;
            @SerializedName(value = "tutor")
            private TutorBean tutor;

            public MentorBean getMentor() {
                return mentor;
            }

            public TutorBean getTutor() {
                return tutor;
            }

            public static class MentorBean {

                /**
                 * Read as a String, so a numeric JSON id such as 42 arrives as the text "42".
                 */
                @SerializedName(value = "id")
                private String id;
                @SerializedName(value = "username")
                private String username;
                @SerializedName(value = "avatar_url")
                private String avatarUrl;
                /**
                 * Holds the short introduction text from intro_simple.
                 */
                @SerializedName(value = "intro_simple")
                private String introSimple;

                public String getId() {
                    return id;
                }

                public String getUsername() {
                    return username;
                }

                public String getAvatarUrl() {
                    return avatarUrl;
                }

                public String getIntroSimple() {
                    return introSimple;
                }
            }

            public static class TutorBean {

                /**
                 * Uses the same key set as MentorBean, so one JSON shape fits both teachers.
                 */
                @SerializedName(value = "id")
                private String id;
                @SerializedName(value = "username")
                private String username;
                @SerializedName(value = "avatar_url")
                private String avatarUrl;
                @SerializedName(value = "intro_simple")
                private String introSimple;

                public String getId() {
                    return id;
                }

                public String getUsername() {
                    return username;
                }

                public String getAvatarUrl() {
                    return avatarUrl;
                }

                public String getIntroSimple() {
                    return introSimple;
                }
            }
        }
    }
}
