/*
 * Carries a single integer, right_type, given through the constructor and changeable through its
 * setter.
 */
package com.galvevio.course.module.chat.message.custom;

public class PrerogativeChatElem {
    private int right_type;


    public PrerogativeChatElem(int rightType) {
        this.right_type = rightType;
    }

    public int getRight_type() {
        return right_type;
    }

    public void setRight_type(int right_type) {
        this.right_type = right_type;
    }
}
