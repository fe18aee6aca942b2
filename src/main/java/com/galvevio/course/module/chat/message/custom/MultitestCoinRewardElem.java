/*
 * Reports the class-wide coin result for one multitest: the correct count, the correct rate, the
 * coins shared out, the combo count and the card used. All fields except use_card are mapped from
 * explicit JSON keys.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

public class MultitestCoinRewardElem {

    @SerializedName(value = "multitest_id")
    private int multitestId;

    /**
     * 班级答对人数
     */
    @SerializedName(value = "correct_count")
    private int correctCount;

    /**
     * The only float field. It is stored as received, and nothing ties it to correctCount.
     */
    @SerializedName(value = "correct_rate")
    private float correctRate;

    /**
     * 平分M币
     */
    @SerializedName(value = "coin")
    private int coin;

    /**
     * 连续多题对次数
     */
    @SerializedName(value = "combo")
    private int combo;

    /**
     * 使用的卡片
     */
    private int use_card;

    public int getMultitestId() {
        return multitestId;
    }

    public void setMultitestId(int multitestId) {
        this.multitestId = multitestId;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public float getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(float correctRate) {
        this.correctRate = correctRate;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getCombo() {
        return combo;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }

    /**
     * Snake-case accessor for use_card, the only field here without an explicit SerializedName
     * key. Under a mapper that matches by field name, its key is the field name itself.
     */
    public int getUse_card() {
        return use_card;
    }

    public void setUse_card(int use_card) {
        this.use_card = use_card;
    }
}
