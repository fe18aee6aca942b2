/*
 * Custom RelativeLayout that shows one group announcement: a publisher avatar, a publisher name, a
 * publish time and the notice text. Child views are looked up once after XML inflation, so the
 * four setters only work on an inflated instance. Each setter puts a fallback in place of empty
 * input rather than leaving the view blank.
 */
package com.galvevio.course.module.main.screen.groupnotification;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.course.R;

public class GroupNotificationContentView extends RelativeLayout {

    // internal vars

    private SimpleDraweeView avatarView;
    private TextView         nameView;
    private TextView         timeView;
    private TextView         contentView;

    public GroupNotificationContentView(Context context) {

        super(context);
    }

    public GroupNotificationContentView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public GroupNotificationContentView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    @Override protected void onFinishInflate() {

        super.onFinishInflate();

        // Lookups happen here rather than in the constructors because the children exist only once
        // inflation has finished. Before this point every view field is null.
        avatarView = (SimpleDraweeView) findViewById(R.id.image_avatar);
        nameView = (TextView) findViewById(R.id.text_name);
        timeView = (TextView) findViewById(R.id.text_time);
        contentView = (TextView) findViewById(R.id.text_content);
    }

    public void setAvatar(String avatar) {

        if (TextUtils.isEmpty(avatar)) {
            // A null or empty URL shows the bundled default avatar, so a reused view never keeps
            // an earlier publisher's picture.
            avatarView.setImageResource(R.mipmap.ic_default_avatar_t);
        } else {
            avatarView.setImageURI(avatar);
        }
    }

    public void setName(String name) {

        if (TextUtils.isEmpty(name)) {
            nameView.setText("管理员");
        } else {
            nameView.setText(name);
        }
    }

    public void setTime(String time) {

        if (TextUtils.isEmpty(time)) {
            // INVISIBLE rather than GONE keeps the time view's space in the layout, so the other
            // views do not shift when no time is known.
            timeView.setVisibility(INVISIBLE);
        } else {
            timeView.setText(time);
            timeView.setVisibility(VISIBLE);
        }
    }

    public void setTextContent(String text) {

        if (TextUtils.isEmpty(text)) {
            contentView.setText("暂时没有群公告");
        } else {
            contentView.setText(text);
        }
    }
}
