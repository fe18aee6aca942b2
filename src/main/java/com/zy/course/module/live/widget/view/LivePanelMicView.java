/*
 * Panel for a live on-mic speaker with two blocks, a default block and a user block. The user
 * block holds a circular avatar, name, team and a like button with a count. Callers switch blocks
 * with showDefaultPanel or showUserPanel, fill the user block with bindSpeaker, and wire likes
 * through setOnClickLikeListener. They then reflect the outcome with setLiked, setLikeCount and
 * resetLike. The selected state of likeImage is the flag the click handler checks, so setLiked
 * blocks further likes and resetLike allows them again. The public fields are for the owner; of
 * these, this class writes only liked, in resetLike.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.module.chat.message.custom.MicSpeakerBean;
import com.zy.course.R;
import com.zy.mvvm.utils.ToastUtil;

public class LivePanelMicView extends RelativeLayout {
    private LinearLayout layoutDefault;
    private RelativeLayout layoutUser;

    private SimpleDraweeView headImage;
    private LinearLayout layoutUserInfo;
    private TextView nameText;
    private TextView teamText;
    private ConstraintLayout likeButton;
    private ImageView likeImage;
    private TextView likeNumText;
    private TextView micPanelInfoText;

    public MicSpeakerBean speaker;
    public boolean userVisible = false;
    public boolean defaultVisible = false;
    public boolean liked = false;
    public int panelState = 0;

    public LivePanelMicView(Context context) {
        super(context);
        setTag("view_panel_mic");

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_interaction_panel_mic, this);

        layoutDefault = rootView.findViewById(R.id.layout_default);
        layoutUser = rootView.findViewById(R.id.layout_user);
        headImage = rootView.findViewById(R.id.img_head);
        layoutUserInfo = rootView.findViewById(R.id.layout_user_info);
        nameText = rootView.findViewById(R.id.tv_name);
        teamText = rootView.findViewById(R.id.tv_team);

        likeButton = rootView.findViewById(R.id.btn_like);
        likeImage = rootView.findViewById(R.id.img_like);
        likeNumText = rootView.findViewById(R.id.tv_like_num);

        micPanelInfoText = rootView.findViewById(R.id.mic_panel_info);


        // The hierarchy is set once here, so every later setImageURI from bindSpeaker uses the
        // same circular crop, border and placeholder.
        headImage.setHierarchy(createAvatarHierarchy());
    }

    /**
     * Each switch hides one block before showing the other, so after either call only one of the
     * two blocks is visible.
     */
    public void showDefaultPanel() {
        setUserVisible(false);
        setDefaultVisible(true);
    }

    public void showUserPanel() {
        setDefaultVisible(false);
        setUserVisible(true);
    }

    /**
     * A null speaker returns early, leaving any previous speaker's avatar, name and team on
     * screen. The team is wrapped in square brackets, e.g. a team name of Blue shows "[Blue]".
     */
    public void bindSpeaker(MicSpeakerBean speaker) {

        if ( speaker == null ){
            return;
        }

        String avatar = speaker.getAvatar();

        headImage.setImageURI(avatar);
        nameText.setText(speaker.getUserName());
        teamText.setText(String.format("[%s]", speaker.getTeamName()));
    }

    /**
     * Clicks are routed through DebounceClickListener. Once setLiked has marked likeImage as
     * selected, a click only shows a toast and the listener is not called; otherwise the click is
     * forwarded with the clicked view. The listener must not be null.
     */
    public void setOnClickLikeListener(final OnClickListener listener) {
        likeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {

                if (likeImage.isSelected()){
                    ToastUtil.showToast(LivePanelMicView.this.getContext(), "已比心，情意真");
                    return;
                }

                listener.onClick(v);
            }
        });
    }

    /**
     * Returns the like button to its unliked state: it clears liked, restores the unliked image,
     * deselects the image so clicks reach the listener again, and hides the count.
     */
    public void resetLike() {
        this.liked = false;
        likeImage.setImageResource(R.drawable.like);
        likeImage.setSelected(false);
        setLikeNumVisible(false);
    }

    /**
     * Selecting the image makes later clicks take the toast branch; neither the liked field nor
     * the count is changed here.
     */
    public void setLiked() {
        likeImage.setImageResource(R.drawable.liked);
        likeImage.setSelected(true);
    }

    /**
     * A count of 0 or less hides the number, while 12 shows "12".
     */
    public void setLikeCount(int count){
        if (count > 0) {
            setLikeNumVisible(true);
            likeNumText.setText(String.valueOf(count));
        }else {
            setLikeNumVisible(false);
        }
    }

    /**
     * Avatars are cropped to a circle with a 2px border. The same default avatar serves as
     * placeholder and failure image, and all three images use CENTER_INSIDE.
     */
    private GenericDraweeHierarchy createAvatarHierarchy() {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        roundingParams.setBorderColor(Color.parseColor("#E9E9E9"));
        roundingParams.setBorderWidth(2.0F);

        return new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(ResourcesManager.getInstance().getDrawable(R.mipmap.ic_default_avatar_t))
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setFailureImage(ResourcesManager.getInstance().getDrawable(R.mipmap.ic_default_avatar_t))
                .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setRoundingParams(roundingParams)
                .build();
    }

    public void setDefaultVisible(boolean visible) {
        layoutDefault.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setUserVisible(boolean visible) {
        layoutUser.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLikeVisible(boolean visible) {
        likeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLikeNumVisible(boolean visible) {
        likeNumText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * resId is a string resource id, resolved by TextView.setText(int).
     */
    public void setMicPanelInfo(int resId) {
        micPanelInfoText.setText(resId);
    }
}
