/*
 * A text-only row in the member list; it passes null id, name and avatar to MemberItem and keeps
 * only its text.
 */
package com.galvevio.course.module.main.screen.groupmember;

public class TipsItem extends MemberItem {

    private String text;

    public TipsItem(String text) {
        super(null, null, null);
        this.setText(text);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
