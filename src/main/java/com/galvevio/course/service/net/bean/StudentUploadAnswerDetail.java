/*
 * Detail of one student's uploaded answer to a question, as parsed from JSON. It holds scores,
 * image and audio references, answer entries and a LinkedList of teacher marks, plus local-only
 * state such as picture rotation and audio-upload error flags. Integer flags from the server
 * (has_marks, can_mark, can_judge, can_share) are exposed as booleans that are true only for the
 * value 1. Each mark, in StudentUploadAnswerMarksBean, has a type code and may carry line nodes,
 * text and audio.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class StudentUploadAnswerDetail {
    /**
     * id : 1
     * student_id : 1
     * paper_id : 12345
     * question_id : 12345
     * question_no : 1
     * question_type : 1
     * is_correct : 1
     * question_score : 100
     * answer_score : 90
     * has_marks : true
     * pic_oss_id : string
     * pic_orientation : 0
     * aud_oss_id : string
     * aud_duration : 0
     * is_redo_answer : 0
     * is_teacher_best : 0
     * is_system_best : 0
     * answers : [{"answer_no":1,"answer":"ANSWERA"}]
     * student_upload_answer_marks : [{"id":0,"type":1,"nodes_data":{"nodes":[{"x":1.1,"y":1.2},{"x":2.1,"y":2.2},{"x":2.3,"y":2.3}]},"text":"string","aud_oss_id":"string","aud_duration":0}]
     */
    @SerializedName(value = "id")
    private int id;
    @SerializedName(value = "student_id")
    private int student_id;
    @SerializedName(value = "paper_id")
    private String paper_id;
    @SerializedName(value = "question_id")
    private String question_id;
    @SerializedName(value = "question_no")
    private int question_no;
    @SerializedName(value = "question_type")
    private int question_type;
    /**
     * A boxed Float, so a missing or null "is_correct" stays null instead of becoming 0.
     */
    @SerializedName(value = "is_correct")
    private Float is_correct;
    @SerializedName(value = "question_score")
    private int question_score;
    /**
     * Nullable like `is_correct`, so an absent score can be told apart from a score of 0.
     */
    @SerializedName(value = "answer_score")
    private Float answer_score;
    /**
     * Stored as an int. `getHas_marks` reports true only for 1.
     */
    @SerializedName("has_marks")
    private int has_marks;
    @SerializedName(value = "pic_oss_id")
    private String pic_oss_id;
    @SerializedName(value = "pic_orientation")
    private int pic_orientation;
    @SerializedName(value = "aud_oss_id")
    private String aud_oss_id;
    /**
     * Boxed, so it is null when the server sends no duration.
     */
    @SerializedName(value = "aud_duration")
    private Integer aud_duration;
    @SerializedName(value = "is_redo_answer")
    private int is_redo_answer;
    @SerializedName(value = "is_teacher_best")
    private int is_teacher_best;
    @SerializedName(value = "is_system_best")
    private int is_system_best;
    @SerializedName(value = "student_upload_answer_marks")
    private LinkedList<StudentUploadAnswerMarksBean> student_upload_answer_marks = new LinkedList<>();
    @SerializedName(value = "answers")
    private List<AnswersBean> answers;
    /**
     * As with `has_marks`, the boolean getters for can_mark, can_judge and can_share return true
     * only when the stored value is exactly 1.
     */
    @SerializedName(value = "can_mark")
    private int canMark;//是否可以批注
    @SerializedName(value = "can_judge")
    private int canJudge;//是否可以判题
    @SerializedName(value = "can_share")
    private int canShare; // 是否可以分享
    /**
     * Client-side rotation step, kept in the range 0 to 3 by `addLocalRotatePicAngle`.
     */
    private int mLocalRotatePicAngle; //本地旋转图片存储

    /**
     * Client-side flag showing that uploading this answer's audio failed.
     */
    private boolean isUploadAudioError;

    public int getLocalRotatePicAngle() {
        return mLocalRotatePicAngle;
    }

    public void setLocalRotatePicAngle(int localRotatePicAngle) {
        mLocalRotatePicAngle = localRotatePicAngle;
    }

    /**
     * Steps the rotation by one and wraps with modulo 4, e.g. 0→1→2→3→0, then returns the new
     * value.
     */
    public int addLocalRotatePicAngle() {
        mLocalRotatePicAngle = (mLocalRotatePicAngle + 1) % 4;
        return mLocalRotatePicAngle;
    }

    public boolean isUploadAudioError() {
        return isUploadAudioError;
    }

    public void setUploadAudioError(boolean uploadAudioError) {
        isUploadAudioError = uploadAudioError;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the raw int, while `isCanMark` gives the boolean view. The same holds for
     * `getCanJudge` and `isCanJudge`.
     */
    public int getCanMark() {
        return canMark;
    }

    public int getCanJudge() {
        return canJudge;
    }

    public int getStudent_id() {
        return student_id;
    }

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
    }

    public String getPaper_id() {
        return paper_id;
    }

    public void setPaper_id(String paper_id) {
        this.paper_id = paper_id;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getPic_oss_id() {
        return pic_oss_id;
    }

    public void setPic_oss_id(String pic_oss_id) {
        this.pic_oss_id = pic_oss_id;
    }

    public int getPic_orientation() {
        return pic_orientation;
    }

    public void setPic_orientation(int pic_orientation) {
        this.pic_orientation = pic_orientation;
    }

    public String getAud_oss_id() {
        return aud_oss_id;
    }

    public void setAud_oss_id(String aud_oss_id) {
        this.aud_oss_id = aud_oss_id;
    }

    public Integer getAud_duration() {
        return aud_duration;
    }

    public void setAud_duration(Integer aud_duration) {
        this.aud_duration = aud_duration;
    }

    public int getIs_redo_answer() {
        return is_redo_answer;
    }

    public void setIs_redo_answer(int is_redo_answer) {
        this.is_redo_answer = is_redo_answer;
    }

    public int getIs_teacher_best() {
        return is_teacher_best;
    }

    @SerializedName(value = "username")
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setIs_teacher_best(int is_teacher_best) {
        this.is_teacher_best = is_teacher_best;
    }

    public int getIs_system_best() {
        return is_system_best;
    }

    public void setIs_system_best(int is_system_best) {
        this.is_system_best = is_system_best;
    }

    public int getQuestion_no() {
        return question_no;
    }

    public void setQuestion_no(int question_no) {
        this.question_no = question_no;
    }

    public int getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }

    public Float getIs_correct() {
        return is_correct;
    }

    public void setIs_correct(Float is_correct) {
        this.is_correct = is_correct;
    }

    public int getQuestion_score() {
        return question_score;
    }

    public void setQuestion_score(int question_score) {
        this.question_score = question_score;
    }

    public Float getAnswer_score() {
        return answer_score;
    }

    public void setAnswer_score(Float answer_score) {
        this.answer_score = answer_score;
    }

    /**
     * Maps the int flag to a boolean: 1 gives true, and any other value, including 0 or an
     * unexpected 2, gives false.
     */
    public boolean getHas_marks() {
        return has_marks == 1;
    }

    public void setHas_marks(int has_marks) {
        this.has_marks = has_marks;
    }

    /**
     * Returns the live list, so changes made by callers alter this bean's marks.
     */
    public LinkedList<StudentUploadAnswerMarksBean> getStudent_upload_answer_marks() {
        return student_upload_answer_marks;
    }

    /**
     * Appends instead of replacing. Calling it twice with the same two marks leaves four entries,
     * and a null argument throws NullPointerException from `addAll`.
     */
    public void setStudent_upload_answer_marks(List<StudentUploadAnswerMarksBean> student_upload_answer_marks) {
        this.student_upload_answer_marks.addAll(student_upload_answer_marks);
    }

    public List<AnswersBean> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswersBean> answers) {
        this.answers = answers;
    }

    public boolean isCanMark() {
        return canMark == 1;
    }

    public void setCanMark(int canMark) {
        this.canMark = canMark;
    }

    public boolean isCanJudge() {
        return canJudge == 1;
    }

    public void setCanJudge(int canJudge) {
        this.canJudge = canJudge;
    }

    /**
     * True only when "can_share" was 1. An absent key leaves 0 and so gives false.
     */
    public boolean isCanShare() {
        return canShare == 1;
    }

    /**
     * One answer entry: its number within the question and its answer text, e.g. answer_no 1 with
     * "ANSWERA".
     */
    public static class AnswersBean {
        /**
         * answer_no : 1
         * answer : ANSWERA
         */
        @SerializedName(value = "answer_no")
        private int answer_no;
        @SerializedName(value = "answer")
        private String answer;

        public int getAnswer_no() {
            return answer_no;
        }

        public void setAnswer_no(int answer_no) {
            this.answer_no = answer_no;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }

    /**
     * One teacher mark on the answer. Its `type` code decides which of `nodes_data`, `text` and
     * the audio fields are meaningful.
     */
    public static class StudentUploadAnswerMarksBean {

        /**
         * id : 0
         * type : 1
         * nodes_data : {"nodes":[{"x":1.1,"y":1.2},{"x":2.1,"y":2.2},{"x":2.3,"y":2.3}]}
         * text : string
         * aud_oss_id : string
         * aud_duration : 0
         */
        @SerializedName(value = "id")
        private int id;
        @SerializedName(value = "type")
        private int type; //批注类型 1。划线，2 音频，3. 划线 + 音频 4.文本 5. 划线+文本
        /**
         * Codes for `type`. 3 and 5 combine a drawn line with audio or with text.
         */
        public static final int LINE = 1;
        public static final int AUDIO = 2;
        public static final int LINE_WITH_AUDIO = 3;
        public static final int TEXT = 4;
        public static final int LINE_WITH_TEXT = 5;


        @SerializedName(value = "nodes_data")
        private NodesDataBean nodes_data;
        @SerializedName(value = "text")
        private String text;
        @SerializedName(value = "aud_oss_id")
        private String aud_oss_id;
        @SerializedName(value = "aud_duration")
        private Integer aud_duration;
        /**
         * Client-side key linking this mark to a local drawing object. It is not mapped to any
         * JSON name.
         */
        private String localScrawlBeanId;
        private boolean isUploadAudioError;

        public boolean isUploadAudioError() {
            return isUploadAudioError;
        }

        public void setUploadAudioError(boolean uploadAudioError) {
            isUploadAudioError = uploadAudioError;
        }

        public String getLocalScrawlBeanId() {
            return localScrawlBeanId;
        }

        public void setLocalScrawlBeanId(String localScrawlBeanId) {
            this.localScrawlBeanId = localScrawlBeanId;
        }

        /**
         * Assigns a fresh random UUID as the local ID, so each call gives this mark a new, unique
         * key.
         */
        public void markNoLineScrawlBeanId() {
            localScrawlBeanId = UUID.randomUUID().toString();
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public NodesDataBean getNodes_data() {
            return nodes_data;
        }

        public void setNodes_data(NodesDataBean nodes_data) {
            this.nodes_data = nodes_data;
        }


        public String getAud_oss_id() {
            return aud_oss_id;
        }

        public void setAud_oss_id(String aud_oss_id) {
            this.aud_oss_id = aud_oss_id;
        }

        public Integer getAud_duration() {
            return aud_duration;
        }

        public void setAud_duration(Integer aud_duration) {
            this.aud_duration = aud_duration;
        }

        /**
         * Wrapper for the "nodes_data" object, whose "nodes" array holds the points of a drawn
         * line.
         */
        public static class NodesDataBean {
            /**
             * nodes : [{"x":1.1,"y":1.2},{"x":2.1,"y":2.2},{"x":2.3,"y":2.3}]
             */
            @SerializedName(value = "nodes")
            private List<NodesBean> nodes;

            public List<NodesBean> getNodes() {
                return nodes;
            }

            public void setNodes(List<NodesBean> nodes) {
                this.nodes = nodes;
            }

            public static class NodesBean {
                /**
                 * x : 1.1
                 * y : 1.2
                 */
                @SerializedName(value = "x")
                private double x;
                @SerializedName(value = "y")
                private double y;

                /**
                 * Gson can build this class without calling the constructor, so parsed points do
                 * not pass through here.
                 */
                public NodesBean(double x, double y) {
                    this.x = x;
                    this.y = y;
                }


                public double getX() {
                    return x;
                }

                public void setX(double x) {
                    this.x = x;
                }

                public double getY() {
                    return y;
                }

                public void setY(double y) {
                    this.y = y;
                }
            }
        }
    }

}
