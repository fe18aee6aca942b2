/*
 * Shows a group's details: name, member count, notice, member avatars and a notification switch.
 * The host fills it through the setters and addAvatar, and learns of taps on the member and notice
 * rows and of switch flips through one listener. The switch is shown inverted relative to the
 * notify value, in both directions. Avatars are appended one at a time, and each is kept only if
 * it fits after layout.
 */
package com.galvevio.course.module.main.screen.groupdetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.SwitchView;
import com.galvevio.common.utils.ViewUtil;
import com.galvevio.course.R;

public class GroupDetailContentView extends LinearLayout implements View.OnClickListener, SwitchView.OnStateChangedListener {
    private ViewGroup memberLayout;
    private ViewGroup notificationLayout;
    private ViewGroup avatarContainer;
    private TextView groupNameText;
    private TextView memberNumText;
    private ImageView arrowIcon;
    private TextView notificationText;
    private SwitchView notifySwitch;

    /**
     * Null until setListener is called; while null, taps and switch changes are dropped.
     */
    private GroupDetailContentViewListener listener;

    public GroupDetailContentView(@NonNull Context context) {
        super(context);
    }

    public GroupDetailContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupDetailContentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Every setter and addAvatar uses the views found here, so they work only after inflation.
        super.onFinishInflate();
        memberLayout = (ViewGroup) findViewById(R.id.layout_group_member);
        notificationLayout = (ViewGroup) findViewById(R.id.layout_group_notification);
        avatarContainer = (ViewGroup) findViewById(R.id.container_avatar);
        groupNameText = (TextView) findViewById(R.id.text_group_name);
        memberNumText = (TextView) findViewById(R.id.text_member_num);
        arrowIcon = (ImageView) findViewById(R.id.ic_image_right);
        notificationText = (TextView) findViewById(R.id.text_group_notification);
        notifySwitch = (SwitchView) findViewById(R.id.switch_notify);

        memberLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        notifySwitch.setOnStateChangedListener(this);

        // Clears any avatar views the layout file holds, so the strip contains only those added
        // through addAvatar.
        avatarContainer.removeAllViews();
    }

    public void setNotification(String notification){
        // With no notice the row shows a placeholder, hides its arrow and is made unclickable, so
        // onNotificationClick cannot fire for an empty notice.
        if(TextUtils.isEmpty(notification)){
            notificationText.setText("暂时没有群公告");
            arrowIcon.setVisibility(View.GONE);
            notificationLayout.setClickable(false);
        }else{
            notificationText.setText(notification);
            arrowIcon.setVisibility(View.VISIBLE);
            notificationLayout.setClickable(true);
        }
    }

    public void setGroupName(String groupName){
        if(TextUtils.isEmpty(groupName)){
            groupNameText.setText("班群");
        }else{
            groupNameText.setText(groupName);
        }
    }

    public void setMemberNum(int memberNum){
        // Zero or negative counts show as zero: 12 gives "共12人", -3 gives "共0人".
        if(memberNum > 0){
            memberNumText.setText(String.format("共%d人", memberNum));
        }else{
            memberNumText.setText(String.format("共%d人", 0));
        }
    }

    public void setNotify(boolean notify){
        // The switch is opened when notify is false; toggleToOn and toggleToOff invert the same
        // way, so the value reported back matches the value that was set.
        notifySwitch.setOpened(!notify);
    }

    public void setListener(GroupDetailContentViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // v is a single view, so at most one of the two checks can call the listener.
        if(v == memberLayout && listener != null){
            listener.onMemberLayoutClick();
        }

        if(v == notificationLayout && listener != null){
            listener.onNotificationClick();
        }
    }

    @Override
    public void toggleToOn(SwitchView switchView) {
        if(listener != null){
            listener.onNotifyChanged(false);
        }
    }

    @Override
    public void toggleToOff(SwitchView switchView) {
        if(listener != null){
            listener.onNotifyChanged(true);
        }
    }

    /**
     * Appends the avatar at once, then waits for the next layout pass, when its real position is
     * known, to decide whether it stays.
     */
    public void addAvatar(String avatarUrl){
        final SimpleDraweeView avatarView = createAvatarView(avatarUrl);

        avatarContainer.addView(avatarView);

        avatarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                // Unregistered first so the check runs once per avatar rather than on every later
                // layout.
                avatarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (ViewUtil.isViewPartiallyVisible(avatarView)) {
                    // An avatar that ViewUtil reports as partially visible is hidden and removed,
                    // so the strip never shows a cut-off face.
                    avatarView.setVisibility(INVISIBLE);
                    avatarContainer.removeView(avatarView);
                } else {
                    avatarView.setVisibility(VISIBLE);
                }
            }
        });
    }

    private SimpleDraweeView createAvatarView(String avatarUrl) {
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());
        // Each avatar is a 40dp square with a 15dp right margin, centred vertically in the strip.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ResourcesManager.getInstance().dpToPx(40.0F), ResourcesManager.getInstance().dpToPx(40.0F));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = ResourcesManager.getInstance().dpToPx(15.0F);
        simpleDraweeView.setLayoutParams(params);

        // An empty URL shows the default avatar directly; the placeholder set below shows the same
        // image while a URL loads.
        if(TextUtils.isEmpty(avatarUrl)){
            simpleDraweeView.setImageResource(R.mipmap.ic_default_avatar);
        }else {
            simpleDraweeView.setImageURI(avatarUrl);
        }
        // The 20dp radius is half the 40dp side, and setRoundAsCircle makes the avatar a circle.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(ResourcesManager.getInstance().dpToPx(20.0F));
        roundingParams.setRoundAsCircle(true);
        simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
        simpleDraweeView.getHierarchy().setPlaceholderImage(R.mipmap.ic_default_avatar);

        return simpleDraweeView;
    }

    public interface GroupDetailContentViewListener {
        void onMemberLayoutClick();

        void onNotificationClick();

        /**
         * Receives the inverse of the switch state, as set in toggleToOn and toggleToOff.
         */
        void onNotifyChanged(boolean on);
    }
}
