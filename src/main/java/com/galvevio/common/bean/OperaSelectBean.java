/*
 * A SelectBean that holds an int code and the text that getText returns for display.
 */
package com.galvevio.common.bean;

public class OperaSelectBean extends SelectBean {
    private int code;
    private String text;

    public OperaSelectBean(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public OperaSelectBean() {
    }

    @Override
    public String getText() {
        return text;
    }
}
