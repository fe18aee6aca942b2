/*
 * Describes a coin award notice: the coin type and count, several image, voice and text fields, an
 * optional button, the praised students and a nested AnswerInfo block of answer statistics. No
 * field has a key annotation, so a mapper that matches by field name uses these snake_case names
 * exactly, and renaming a field changes its key. Each getter and setter only reads or writes one
 * field. Nothing is initialised, so every String, the students list and answer_info start as null
 * and every number as 0 until set, and callers must check before use.
 */
package com.galvevio.course.module.chat.message.custom;

import java.util.List;

public class CommonCoinAwardElem {

    /**
     * coin_type : 1
     * coin_num : 5
     * text : text
     */

    private int coin_type;
    /**
     * Number of coins in the award. coin_type beside it is a plain int, and this class defines no
     * values for it.
     */
    private int coin_num;
    /**
     * Four independent image addresses. Each stays null when its value is absent, and none falls
     * back to another.
     */
    private String big_icon_url;
    private String small_icon_url;
    private String text_icon_url;
    private String pic_url;
    /**
     * voice_url and voice_type go together. voice_type is a plain int, and no constants for it are
     * defined here.
     */
    private String voice_url;
    private int voice_type;
    /**
     * text, tips and system_text are three separate display strings with no fallback between them,
     * so a missing one reads as null.
     */
    private String text;
    private String tips;
    private String system_text;
    /**
     * show_btn is an int flag rather than a boolean, so callers compare it to a number. btn_title
     * supplies the button label.
     */
    private int show_btn;
    private String btn_title;
    /**
     * is_self is also an int flag, and this class defines no values for it.
     */
    private int is_self;
    /**
     * Uses the same PraiseStudentElem type as MultitestPraiseStudentElem. The getter returns this
     * list itself, not a copy, so changes made through it affect this object.
     */
    private List<PraiseStudentElem> students;
    /**
     * Nested answer statistics. Null when the payload has no answer block.
     */
    private AnswerInfo answer_info;

    public int getCoin_type() {
        return coin_type;
    }

    public void setCoin_type(int coin_type) {
        this.coin_type = coin_type;
    }

    public int getCoin_num() {
        return coin_num;
    }

    public void setCoin_num(int coin_num) {
        this.coin_num = coin_num;
    }

    public String getBig_icon_url() {
        return big_icon_url;
    }

    public void setBig_icon_url(String big_icon_url) {
        this.big_icon_url = big_icon_url;
    }

    public String getSmall_icon_url() {
        return small_icon_url;
    }

    public void setSmall_icon_url(String small_icon_url) {
        this.small_icon_url = small_icon_url;
    }

    public String getText_icon_url() {
        return text_icon_url;
    }

    public void setText_icon_url(String text_icon_url) {
        this.text_icon_url = text_icon_url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public int getVoice_type() {
        return voice_type;
    }

    public void setVoice_type(int voice_type) {
        this.voice_type = voice_type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getSystem_text() {
        return system_text;
    }

    public void setSystem_text(String system_text) {
        this.system_text = system_text;
    }

    public int getShow_btn() {
        return show_btn;
    }

    public void setShow_btn(int show_btn) {
        this.show_btn = show_btn;
    }

    public String getBtn_title() {
        return btn_title;
    }

    public void setBtn_title(String btn_title) {
        this.btn_title = btn_title;
    }

    public int getIs_self() {
        return is_self;
    }

    public void setIs_self(int is_self) {
        this.is_self = is_self;
    }

    public List<PraiseStudentElem> getStudents() {
        return students;
    }

    public void setStudents(List<PraiseStudentElem> students) {
        this.students = students;
    }

    public AnswerInfo getAnswer_info() {
        return answer_info;
    }

    public void setAnswer_info(AnswerInfo answer_info) {
        this.answer_info = answer_info;
    }

    /**
     * Answer statistics for one question. It is static, so it can be created without an outer
     * CommonCoinAwardElem instance.
     */
    public static class AnswerInfo{

        /**
         * answer_type : 1
         * use_card : 1
         * miss_error : 1
         * miss_error_coin : 1
         * broke_person_combo_record : 1
         * broke_clazz_combo_record : 1
         * combo_num : 1
         * combo_type : 1
         * combo_title : combo_title
         */

        private int answer_type;
        private int use_card;
        /**
         * miss_error and miss_error_coin are a pair of ints kept side by side. Nothing here links
         * their values.
         */
        private int miss_error;
        private int miss_error_coin;
        /**
         * Separate int flags for the personal and class combo records.
         */
        private int broke_person_combo_record;
        private int broke_clazz_combo_record;
        private int combo_num;
        /**
         * wrong_num, correct_count and incorrect_count are independent counters. Nothing here
         * keeps them consistent with one another or with correct_rate. Along with correct_rate,
         * they are missing from the sample listing above.
         */
        private int wrong_num;
        /**
         * The only non-integer field. This class does not fix its scale.
         */
        private float correct_rate;
        private int correct_count;
        private int incorrect_count;
        /**
         * combo_type and combo_title carry the same kind of data as the comboType and comboTitle
         * fields of LiveComboMedalElem.
         */
        private int combo_type;
        private String combo_title;

        public int getAnswer_type() {
            return answer_type;
        }

        public void setAnswer_type(int answer_type) {
            this.answer_type = answer_type;
        }

        public int getUse_card() {
            return use_card;
        }

        public void setUse_card(int use_card) {
            this.use_card = use_card;
        }

        public int getMiss_error() {
            return miss_error;
        }

        public void setMiss_error(int miss_error) {
            this.miss_error = miss_error;
        }

        public int getMiss_error_coin() {
            return miss_error_coin;
        }

        public void setMiss_error_coin(int miss_error_coin) {
            this.miss_error_coin = miss_error_coin;
        }

        public int getBroke_person_combo_record() {
            return broke_person_combo_record;
        }

        public void setBroke_person_combo_record(int broke_person_combo_record) {
            this.broke_person_combo_record = broke_person_combo_record;
        }

        public int getBroke_clazz_combo_record() {
            return broke_clazz_combo_record;
        }

        public void setBroke_clazz_combo_record(int broke_clazz_combo_record) {
            this.broke_clazz_combo_record = broke_clazz_combo_record;
        }

        public int getCombo_num() {
            return combo_num;
        }

        public void setCombo_num(int combo_num) {
            this.combo_num = combo_num;
        }

        public int getWrong_num() {
            return wrong_num;
        }

        public void setWrong_num(int wrong_num) {
            this.wrong_num = wrong_num;
        }

        public float getCorrect_rate() {
            return correct_rate;
        }

        public void setCorrect_rate(float correct_rate) {
            this.correct_rate = correct_rate;
        }

        public int getCorrect_count() {
            return correct_count;
        }

        public void setCorrect_count(int correct_count) {
            this.correct_count = correct_count;
        }

        public int getIncorrect_count() {
            return incorrect_count;
        }

        public void setIncorrect_count(int incorrect_count) {
            this.incorrect_count = incorrect_count;
        }

        public int getCombo_type() {
            return combo_type;
        }

        public void setCombo_type(int combo_type) {
            this.combo_type = combo_type;
        }

        public String getCombo_title() {
            return combo_title;
        }

        public void setCombo_title(String combo_title) {
            this.combo_title = combo_title;
        }
    }
}
