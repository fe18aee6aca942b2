/*
 * Result of a coin-spending call, made of the ResultBean fields plus a nested Data object that
 * carries combo values and a use_card value read from JSON.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class ConsumeCoin extends ResultBean
{
    private Data data;

    public Data getData()
    {
        return data;
    }

    public void setData(Data data)
    {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so each instance belongs to an enclosing ConsumeCoin.
     */
    public class Data
    {
        @SerializedName("combo_num")
        private int comboNum;

        public int getComboNum()
        {
            return comboNum;
        }

        public void setComboNum(int comboNum)
        {
            this.comboNum = comboNum;
        }

        /**
         * This field has no SerializedName, so its JSON key is the field name use_card itself.
         */
        private int use_card;

        public int getUse_card()
        {
            return use_card;
        }

        public void setUse_card(int use_card)
        {
            this.use_card = use_card;
        }

        /**
         * The combo_num, combo_type and combo_title keys reach camelCase fields through their
         * annotations. A missing key leaves 0 or null.
         */
        @SerializedName("combo_type")
        private int comboType;

        public int getComboType()
        {
            return comboType;
        }

        public void setComboType(int comboType)
        {
            this.comboType = comboType;
        }

        @SerializedName("combo_title")
        private String comboTitle;

        public String getComboTitle()
        {
            return comboTitle;
        }

        public void setComboTitle(String comboTitle)
        {
            this.comboTitle = comboTitle;
        }
    }

}
