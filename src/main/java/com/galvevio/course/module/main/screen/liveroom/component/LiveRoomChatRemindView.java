/*
 * Card in the live room that shows one chat message together with the teacher's name and avatar.
 * The layout is inflated without a parent and added as this view's only child, and the subviews
 * are kept in fields. Callers fill the card through setMsg, setTeacherName and setAvatar, and
 * reach the button through the public btn_Iknow field to attach their own click handling.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.common.component.CustomButton;
import com.galvevio.course.R;
import com.galvevio.course.helper.FrescoHelper;
import com.galvevio.course.module.chat.message.Message;
import com.galvevio.course.module.chat.message.TextMessage;

public class LiveRoomChatRemindView extends RelativeLayout
{
	public SimpleDraweeView avatar_icon;
	public TextView         teacherName;
	public TextView         mMsgContent;
	public CustomButton btn_Iknow;

	private SpannableStringBuilder mMsg;

	public LiveRoomChatRemindView(Context context)
	{
		super(context);
		initView();
	}

	private void initView()
	{
		// Inflating with a null parent means the layout root's own layout attributes are not
		// applied, and addView then gives it default params.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.liveroom_char_remind, null);

		avatar_icon = (SimpleDraweeView) view.findViewById(R.id.avatar);
		teacherName = (TextView) view.findViewById(R.id.teacherName);
		mMsgContent = (TextView) view.findViewById(R.id.msgContent);
		btn_Iknow = (CustomButton) view.findViewById(R.id.btn_IKnow);
		addView(view);
	}

	public void setMsg(Message msg)
	{
		// The raw message text is rewrapped in a TextMessage so that styled text can be built with
		// this view's context.
		TextMessage textMessage = new TextMessage(msg.getMessage());
		mMsg = textMessage.buildStyledText(getContext());

		mMsgContent.setText(mMsg);
	}

	public void setTeacherName(String name)
	{
		teacherName.setText(name);
	}


	public void setAvatar(String url)
	{
		// The hierarchy is set before the URI so the image request is displayed with the default
		// avatar setup.
		avatar_icon.setHierarchy(FrescoHelper.getDefaultAvatarHierarchy(getContext()));

		avatar_icon.setImageURI(url);
	}
}
