/*
 * Holds one coin reward payload, with Gson's SerializedName annotations mapping JSON keys onto its
 * fields. The type field is meant to carry one of the REWARD_TYPE constants. The fast-answer coins
 * and tip, the combo count and the card value sit beside the base coins, title and tips. Building
 * a reward through the four-argument constructor leaves coinsFast, comboNum, tipsFast and use_card
 * at 0 or null until their setters run.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

public class CoinRewardElem {

    /**
     * Candidate values for the type field, running from 0 to 9 with no gaps. Nothing in this class
     * checks that type actually holds one of them.
     */
    public static final int REWARD_TYPE_COMMON = 0;
    public static final int REWARD_TYPE_FINISH_TEST = 1;
    public static final int REWARD_TYPE_FINISH_HOMEWORK = 2;
    public static final int REWARD_TYPE_CHECK_IN = 3;
    public static final int REWARD_TYPE_ON_TIME = 4;
    public static final int REWARD_TYPE_FULL_TIME = 5;
    public static final int REWARD_TYPE_RIGHT = 6;
    public static final int REWARD_TYPE_WRONG = 7;
    public static final int REWARD_TYPE_XUNTANG = 8;
    public static final int REWARD_TYPE_MIC = 9;

    /**
     * 快速答题奖励
     */
    @SerializedName(value = "coins_fast")
    private int coinsFast;

    @SerializedName(value = "combo_num")
    private int comboNum;

    @SerializedName(value = "tips_fast")
    private String tipsFast;

    @SerializedName(value = "type")
    private int type;

    @SerializedName(value = "coins")
    private int coins;

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "tips")
    private String tips;

    /**
     * Keeps its snake_case name, so its accessors are getUse_card and setUse_card rather than
     * camel case.
     */
    @SerializedName(value = "use_card")
    private int use_card;

    public int getCoinsFast() {
        return coinsFast;
    }

    public void setCoinsFast(int coinsFast) {
        this.coinsFast = coinsFast;
    }

    public String getTipsFast() {
        return tipsFast;
    }

    public void setTipsFast(String tipsFast) {
        this.tipsFast = tipsFast;
    }

    /**
     * Sets only the four base fields. Declaring it removes the implicit no-argument constructor.
     */
    public CoinRewardElem(int type, int coins, String title, String tips) {
        this.type = type;
        this.coins = coins;
        this.title = title;
        this.tips = tips;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getComboNum() {
        return comboNum;
    }

    public void setComboNum(int comboNum) {
        this.comboNum = comboNum;
    }

    public int getUse_card() {
        return use_card;
    }

    public void setUse_card(int use_card) {
        this.use_card = use_card;
    }
}
