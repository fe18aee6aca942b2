/*
 * Renders each chat row as a shared frame inflated from item_message, with a subclass-supplied
 * content view placed inside it. onCreateViewHolder builds the frame through createFrameHolder,
 * which asks the subclass for its ContentHolder. onBindViewHolder runs bindFrame, which fills the
 * time header, avatar, sender name, role badge, send status and long-press menu. It then attaches
 * the content view to the left or right bubble and calls bindContent last. One touchPosition array
 * per binder is written on each touch down and read by the next long press, and deleting a message
 * also removes it from the adapter's item list.
 */
package com.galvevio.course.module.main.screen.chat.binder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.CustomButton;
import com.galvevio.common.component.multitype.ItemViewBinder;
import com.galvevio.common.component.popupwindow.ChatSelectPopupWindow;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.contract.SszValueCallBack;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.message.CustomMessage;
import com.galvevio.course.module.chat.message.ImageMessage;
import com.galvevio.course.module.chat.message.TextMessage;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.utils.TimeUtil;
import com.tencent.imsdk.TIMUserProfile;
import com.zy.mvvm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Message is the item type cast in onBindViewHolder, and SubViewHolder is the type bindContent
 * receives, cast from the frame's contentHolder, so createContentHolder must return that type.
 */
public abstract class ChatFrameBinder<Message extends com.galvevio.course.module.chat.message.Message, SubViewHolder extends ContentHolder> extends ItemViewBinder {

	/**
	 * Raw screen coordinates of the latest touch down on any row bound by this binder; the
	 * long-press popup is shown at this point.
	 */
	private float[] touchPosition = new float[2];
	/**
	 * Face URL from the most recent sender profile callback, from whichever row answered last.
	 */
	protected String avatarUrl = "";
	/**
	 * Given to every frame's left avatar as its long-click handler when the frame is created.
	 */
	private View.OnLongClickListener longClickListener;
	/**
	 * Called when a failed send's error icon is tapped; while null, the icon does nothing.
	 */
	private View.OnClickListener clickListener;

	@SuppressWarnings("unchecked")
	@Override
	protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
		// The casts hold as long as the adapter routes only this binder's Message type here and
		// every holder comes from createFrameHolder.
		bindFrame((FrameHolder) holder, (Message) item);
	}

	@NonNull
	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
		return createFrameHolder(layoutInflater, viewGroup);
	}

	public ChatFrameBinder(View.OnLongClickListener longClickListener, View.OnClickListener clickListener) {
		this.longClickListener = longClickListener;
		this.clickListener = clickListener;
	}

	@NonNull
	protected FrameHolder createFrameHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
		// Inflated with attachToRoot false because the RecyclerView adds the row itself.
		View frameView = layoutInflater.inflate(R.layout.item_message, viewGroup, false);
		// The content view is created together with its frame so FrameHolder can link the two.
		ContentHolder contentHolder = createContentHolder(layoutInflater, viewGroup);
		return new FrameHolder(frameView, viewGroup, contentHolder, this, longClickListener);
	}

	/**
	 * Called once per new frame; the returned view is moved between the left and right bubbles on
	 * each bind.
	 */
	protected abstract ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup);

	/**
	 * Holders are recycled, so every frame field is reset here on each bind; bindContent runs last
	 * so subclasses can override the visibility set here.
	 */
	protected void bindFrame(@NonNull FrameHolder holder, @NonNull Message item) {
		//禁言消息
		if (item instanceof CustomMessage) {
			if (((CustomMessage) item).getType() == CustomMessage.CustomType.SHUTUP_USER) {
				// Muted-user notices hide the whole row and return before bindContent, so nothing
				// else is bound for them.
				holder.itemView.setVisibility(View.GONE);
				return;
			}
		}
		// Restored because this holder may have been hidden for a muted notice on an earlier bind.
		holder.itemView.setVisibility(View.VISIBLE);

		updateBottomMargin(holder);
		holder.systemMessage.setVisibility(View.GONE);
		// The header is shown only for messages that isExpired flags, though the relative date is
		// set either way.
		holder.timeMessage.setVisibility(item.isExpired() ? View.VISIBLE : View.GONE);
		holder.timeMessage.setText(TimeUtil.formatRelativeDate(item.getMessage().timestamp()));

		// TextUtils.isEmpty treats null as empty, so a null or empty message id hides rightDesc.
		if (TextUtils.isEmpty(item.getMessageId())) {
			holder.rightDesc.setVisibility(View.GONE);
		} else {
			holder.rightDesc.setVisibility(View.VISIBLE);
			holder.rightDesc.setText(item.getMessageId());
		}


		//弹框
		List<String> items = new ArrayList<>();
		// Own messages use the right panel, the avatar URL saved in person preferences, the name
		// from PersonManager, the send status, and a copy plus delete menu.
		if (item.isSelf()) {
			holder.rightAvatar.getHierarchy().setPlaceholderImage(R.mipmap.ic_default_avatar);
			String url = StorageService.getInstance(LiveApplicationLike.application).getPersonPreferences().getFaceUrl();
			// An empty saved URL falls back to the default avatar resource instead of parsing an
			// empty URI.
			if (url.equals("")) {
				holder.rightAvatar.setImageResource(R.mipmap.ic_default_avatar);

			} else {
				holder.rightAvatar.setImageURI(Uri.parse(url));
			}
			holder.leftRole.setVisibility(View.GONE);
			holder.leftAvatar.setTag(null);
			holder.leftPanel.setVisibility(View.GONE);
			holder.rightPanel.setVisibility(View.VISIBLE);
			holder.rightSender.setText(PersonManager.getInstance().getUsername());
			updateSendStatus(holder, item);
			items.add("复制");
			items.add("删除");
			// The content view moves into the right bubble, which also becomes the container for
			// the menu and touch listeners.
			holder.attachContent(holder.rightMessage);
		} else {
			// Others' messages show the default avatar at once, and it is replaced when the sender
			// profile arrives.
			holder.leftAvatar.getHierarchy().setPlaceholderImage(R.mipmap.ic_default_avatar);
			holder.leftAvatar.setImageResource(R.mipmap.ic_default_avatar);
			if (item.getMessage() != null) {
				// The callback may arrive after this holder is rebound, so it only sets the avatar
				// while the holder still shows the same sender.
				final Object sender = item.getMessage().getSender();
				holder.leftAvatar.setTag(R.id.key_sender_id, sender);
				item.getMessage().getSenderProfile(new SszValueCallBack() {

					@Override
					public void onSuccess(Object data) {
						onProfile((TIMUserProfile) data);
					}

					@Override
					public void onError(int code, String desc) {
						super.onError(code, desc);
					}

					public void onProfile(TIMUserProfile myProfile) {
						super.onSuccess(myProfile);

						//头像
						avatarUrl = myProfile.getFaceUrl();
						String url = myProfile.getFaceUrl();
						if (sender == null || !sender.equals(holder.leftAvatar.getTag(R.id.key_sender_id))) {
							return;
						}
						// A null or empty face URL keeps the default avatar.
						if (url == null || url.equals("")) {
							holder.leftAvatar.setImageResource(R.mipmap.ic_default_avatar);

						} else {
							holder.leftAvatar.setImageURI(Uri.parse(url));
						}
					}
				});
			}
			// Hidden first so a recycled holder does not keep the badge of an earlier sender.
			holder.leftRole.setVisibility(View.GONE);
			// role 0 means the sender's group role is unknown
			if (item.getMessage() != null && item.getMessage().getSenderGroupMemberProfile() != null && item.getMessage().getSenderGroupMemberProfile().getRole() != 0) {
				// Roles 400 and 300 each switch the placeholder to ic_default_avatar_t and show a
				// badge with its own text and colour; any other nonzero role hides the badge.
				switch (item.getMessage().getSenderGroupMemberProfile().getRole()) {
					case 400:
						holder.leftAvatar.getHierarchy().setPlaceholderImage(R.mipmap.ic_default_avatar_t);
						holder.leftRole.setVisibility(View.VISIBLE);
						holder.leftRole.setText("授课老师");
						holder.leftRole.setSolidColor(Color.parseColor("#2FC6FC"));
						break;
					case 300:
						holder.leftAvatar.getHierarchy().setPlaceholderImage(R.mipmap.ic_default_avatar_t);
						holder.leftRole.setVisibility(View.VISIBLE);
						holder.leftRole.setText("辅导老师");
						holder.leftRole.setSolidColor(Color.parseColor("#6FD7A8"));
						break;
					default:
						holder.leftRole.setVisibility(View.GONE);
						break;
				}
			}
			// The sender id and nickname are stored on the left avatar, the view that the
			// long-click handler from the constructor receives.
			holder.leftAvatar.setTag(R.id.key_sender_id, item.getMessage().getSender());
			holder.leftAvatar.setTag(R.id.key_sender_nickname, item.getSenderName());
			holder.leftPanel.setVisibility(View.VISIBLE);
			holder.rightPanel.setVisibility(View.GONE);
			holder.leftSender.setVisibility(View.VISIBLE);
			holder.leftSender.setText(item.getSenderName());
			items.add("复制");
			// Others' content goes into the left bubble, which becomes the container.
			holder.attachContent(holder.leftMessage);
		}

		// Copy only has an effect for TextMessage items inside copyMessage; delete only acts on
		// own messages and shows a toast.
		ChatSelectPopupWindow.PopupWindowListener listener = new ChatSelectPopupWindow.PopupWindowListener() {
			@Override
			public void onSelect(String point) {
				switch (point) {
					case "复制":
						copyMessage(item, holder);
						break;
					case "删除":
						if (item.isSelf()) {
							deleteMessage(item, holder, true);
						}
					default:
						break;
				}
			}
		};

		// Set again on every bind so it captures this bind's item, holder and menu labels;
		// returning false reports the long press as not consumed.
		holder.container.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ChatSelectPopupWindow popupWindow = new ChatSelectPopupWindow(v.getContext());
				popupWindow.setPopupWindowListener(listener);
				popupWindow.show(touchPosition, holder.parent, items);
				return false;
			}
		});

		// ACTION_DOWN comes before any long press, so the popup opens where the finger went down;
		// returning false leaves normal click and long-click handling in place.
		holder.container.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						touchPosition[0] = event.getRawX();
						touchPosition[1] = event.getRawY();
						break;
					default:
						break;
				}
				return false;
			}
		});

		// Retry flow: the failed message is removed without a toast, and the icon is tagged with a
		// new TextMessage built from the summary or an ImageMessage built from the path before
		// clickListener gets the view; other message types leave the tag as it was.
		holder.sendErrorIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {

					deleteMessage(item, holder, false);

					if (item instanceof TextMessage) {
						v.setTag(new TextMessage(item.getSummary()));
					}

					if (item instanceof ImageMessage) {
						v.setTag(new ImageMessage(((ImageMessage) item).getPath()));
					}

					clickListener.onClick(v);
				}
			}
		});

		// Content is bound after attachContent, so the content view is already inside the chosen
		// bubble.
		bindContent((SubViewHolder) holder.contentHolder, item);
	}

	/**
	 * Runs after the frame is bound; holder.frameHolder reaches the frame's views.
	 */
	protected abstract void bindContent(@NonNull SubViewHolder holder, @NonNull Message item);

	/**
	 * Only called for own messages; HasDeleted is shown like a success, and statuses with no case
	 * leave both views as they were.
	 */
	protected void updateSendStatus(FrameHolder holder, Message item) {
		switch (item.getMessage().status()) {

			case Sending:
				holder.sendErrorIcon.setVisibility(View.GONE);
				holder.sendingProgress.setVisibility(View.VISIBLE);
				Log.d("ChatFrameBinder", "Sending: ");
				break;

			case HasDeleted:
			case SendSucc:
				holder.sendErrorIcon.setVisibility(View.GONE);
				holder.sendingProgress.setVisibility(View.GONE);
				Log.d("ChatFrameBinder", "SendSucc: ");
				break;

			case SendFail:
				holder.sendErrorIcon.setVisibility(View.VISIBLE);
				holder.sendingProgress.setVisibility(View.GONE);
				// On failure the left panel is hidden again, matching the own-message layout.
				holder.leftPanel.setVisibility(View.GONE);
				Log.d("ChatFrameBinder", "SendFail: ");
				break;

			default:
				break;
		}
	}

	/**
	 * The list is changed only when the underlying message's remove() succeeds. For example,
	 * removing position 3 of 10 calls notifyItemRemoved(3) and then notifyItemRangeChanged(3, 9),
	 * so the rows after it rebind and the last-row margin is recomputed.
	 */
	protected void deleteMessage(Message message, RecyclerView.ViewHolder holder, boolean needToast) {
		Context context = holder.itemView.getContext();
		if (message.getMessage().remove()) {

			if (needToast) {
				ToastUtil.Temp.make(context, "已删除", Toast.LENGTH_SHORT).show();
			}

			int position = getPosition(holder);
			getAdapter().getItems().remove(position);
			getAdapter().notifyItemRemoved(position);
			getAdapter().notifyItemRangeChanged(position, getAdapter().getItemCount());
		} else {
			// The failure toast is shown whatever needToast is.
			ToastUtil.Temp.make(context, "删除失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only TextMessage items are copied, using their summary as plain text with a null label;
	 * other types do nothing, and any throwable is printed and swallowed.
	 */
	protected void copyMessage(Message item, RecyclerView.ViewHolder holder) {
		try {
			Context context = holder.itemView.getContext();
			if (item instanceof TextMessage && context != null) {
				TextMessage textMessage = (TextMessage) item;
				ClipboardManager cm = (ClipboardManager) holder.itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
				cm.setPrimaryClip(ClipData.newPlainText(null, textMessage.getSummary()));
				ToastUtil.Temp.make(context, "已复制", Toast.LENGTH_SHORT).show();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * The last row gets a 10dp bottom margin and every other row gets 0; both branches are needed
	 * because holders are recycled. The result depends on the position at bind time.
	 */
	protected void updateBottomMargin(RecyclerView.ViewHolder holder) {
		if (getPosition(holder) == getAdapter().getItemCount() - 1) {
			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
			layoutParams.bottomMargin = ResourcesManager.getInstance().dpToPx(10.0F);
			holder.itemView.setLayoutParams(layoutParams);
		} else {
			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
			layoutParams.bottomMargin = 0;
			holder.itemView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Looks up the frame's views once at creation and links the ContentHolder back to this frame.
	 */
	static class FrameHolder extends RecyclerView.ViewHolder {

		private ContentHolder contentHolder;

		public SimpleDraweeView leftAvatar;
		public SimpleDraweeView rightAvatar;
		public RelativeLayout leftMessage;
		public RelativeLayout rightMessage;
		public RelativeLayout leftPanel;
		public RelativeLayout rightPanel;
		public ProgressBar sendingProgress;
		public ImageView sendErrorIcon;
		public ProgressBar receivingProgress;
		public ImageView receiveErrorIcon;
		public TextView leftSender;
		public TextView rightSender;
		public TextView rightDesc;
		public TextView systemMessage;
		public TextView timeMessage;
		public CustomButton leftRole;

		public ViewGroup parent;
		public RelativeLayout container;

		FrameHolder(@NonNull View frameView, @NonNull ViewGroup viewGroup, @NonNull ContentHolder contentHolder, @NonNull ChatFrameBinder binder, View.OnLongClickListener longClickListener) {
			super(frameView);
			this.contentHolder = contentHolder;
			// The back-reference lets a subclass's bindContent reach the frame views.
			this.contentHolder.frameHolder = this;

			this.parent = viewGroup;
			leftAvatar = (SimpleDraweeView) findView(R.id.leftAvatar);
			rightAvatar = (SimpleDraweeView) findView(R.id.rightAvatar);
			leftMessage = (RelativeLayout) findView(R.id.leftMessage);
			rightMessage = (RelativeLayout) findView(R.id.rightMessage);
			leftPanel = (RelativeLayout) findView(R.id.leftPanel);
			rightPanel = (RelativeLayout) findView(R.id.rightPanel);
			sendingProgress = (ProgressBar) findView(R.id.sending);
			sendErrorIcon = (ImageView) findView(R.id.sendError);
			receivingProgress = (ProgressBar) findView(R.id.receiving);
			receiveErrorIcon = (ImageView) findView(R.id.receiveError);
			leftSender = (TextView) findView(R.id.leftSender);
			rightSender = (TextView) findView(R.id.rightSender);
			rightDesc = (TextView) findView(R.id.rightDesc);
			systemMessage = (TextView) findView(R.id.systemMessage);
			timeMessage = (TextView) findView(R.id.timeMessage);
			leftRole = (CustomButton) findView(R.id.leftRole);

			// Set once here; binding never changes it.
			leftAvatar.setOnLongClickListener(longClickListener);
		}

		/**
		 * A view can have only one parent, and addView on a view still attached elsewhere throws
		 * IllegalStateException, so both bubbles are cleared before the content view is added to
		 * the chosen one.
		 */
		public void attachContent(RelativeLayout frame) {
			leftMessage.removeAllViews();
			rightMessage.removeAllViews();
			container = frame;
			if (contentHolder != null) {
				frame.addView(contentHolder.view);
			}
		}

		private View findView(int viewId) {
			return itemView.findViewById(viewId);
		}
	}
}
