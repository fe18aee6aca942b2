/*
 * Holds the live room's chat state and drives two Tencent IM conversations: a group one keyed by
 * the live id and a one-to-one one with the master id. Outgoing messages are echoed to the
 * OnChatListener when they are handed to the SDK, and a later onMessage(null) marks the end of the
 * send. Errors go to onSendError with the message packed in a Cargo. Incoming IM messages and
 * messages fetched by a 30 second server poll both pass through dispatchMessages, which converts
 * them off the main thread and hands each non-null result to the listener. removeListeners and
 * stopPolling undo addGroupListener, addC2cListener and startPolling.
 */
package com.zy.course.module.live.repository;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.contract.SszTIMCallBack;
import com.galvevio.course.contract.SszValueCallBack;
import com.galvevio.course.helper.FrequencyRestriction;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.MessageFactory;
import com.galvevio.course.module.chat.message.CustomMessage;
import com.galvevio.course.module.chat.message.Message;
import com.galvevio.course.module.chat.message.custom.BaseCustomElem;
import com.galvevio.course.module.chat.message.custom.PollMessage;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClazzPlanDetailBean;
import com.galvevio.course.service.net.bean.MasterName;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.ExceptionUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMTextElem;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ChatRepository {

	public interface CHAT {
	}

	/**
	 * sendGroupMessage passes SEND_TOO_FAST and SEND_OTHER through unchanged and reports every
	 * other IM error code as TOTAL_BLANK.
	 */
	public interface ERROR_CODE {
		int SEND_TOO_FAST = 80001;
		int SEND_OTHER = 10017;
		int TOTAL_BLANK = -1000;
	}

	public interface STATUS_IM {
	}

	public interface TAB {
	}

	public interface MESSAGE {
		/**
		 * A group message whose custom int equals this value is neither echoed to the listener nor
		 * followed by the completion signal. sendReadReceipt also tags its receipt with -1.
		 */
		int TO_POLL = -1;
	}

	public interface OnChatListener {

		/**
		 * im消息监听
		 * @param message
		 */
		void onMessage(@Nullable Message message);

		/**
		 * 历史消息
		 * @param messages
		 */
		void onHistory(List<Message> messages);

		/**
		 * 发送失败或拉取历史消息失败
		 * @param errCode
		 * @param errMsg
		 * @param extra
		 */
		void onSendError(int errCode, String errMsg, IContainer extra);
	}

	/**
	 * Replaced on each addC2cListener call. removeListeners unregisters it from TIMManager and
	 * sets it to null.
	 */
	private LiveTIMMessageListener c2cMessageListener;

	private LiveTIMMessageListener groupMessageListener;

	private OnChatListener listener;

	/**
	 * 是否可以轮询
	 */
	public boolean pollReady = true;

	/**
	 * 当前上课老师姓名
	 */
	public String teacherName = "";

	/**
	 * 限制发送频率，每10秒3条
	 */
	public FrequencyRestriction sendLimiter = new FrequencyRestriction(10 * 1000, 3);

	/**
	 * 消息列表
	 */
	public List<Message> messages = new ArrayList<>();

	public List<Message> otherMessages = new ArrayList<>();

	/**
	 * 当前项目有的小图标
	 */
	public List<ClazzPlanDetailBean.DataBean.UI.IconBean> iconBeans;

	/**
	 * Only one listener is held and a later call replaces it. Passing null silences all callbacks,
	 * since every call site checks for null first.
	 */
	public void setListener(OnChatListener listener) {

		this.listener = listener;
	}

	/**
	 * Stores the list in the memory service under the current class plan id, so that loadMessages
	 * can bring it back; a null list is skipped.
	 */
	public void saveMessages() {

		if (this.messages != null) {
			StorageService.getInstance(LiveApplicationLike.application)
						  .getMemoryService()
						  .putMessages(TempRepository.clazzPlanId, this.messages);
		}
	}

	/**
	 * Appends the stored messages after any entries already in the list; it does not replace them.
	 */
	public void loadMessages() {
		if (this.messages != null) {
			this.messages.addAll(StorageService.getInstance(LiveApplicationLike.application)
											   .getMemoryService()
											   .getMessages(TempRepository.clazzPlanId));
		}
	}

	/**
	 * Non-null only while polling is active. stopPolling sets it to null, which also ends the
	 * self-rescheduling poll runnable.
	 */
	private Handler handler;

	public int messageSeq = -1;

	/**
	 * 分页
	 */
	public int pageIndex = 1;

	/**
	 * Input state of the chat panel, set by LiveChatView.setChatState; 11 lets the user speak.
	 */
	public int chatState = 11;

	/**
	 * IM connection shown by the chat panel: 0 connecting, -1 failed, 2 connected.
	 */
	public int imLoginState;

	public boolean sendingGroup = false;

	public boolean sendingC2c = false;

	/**
	 * 是否全员禁言
	 */
	public boolean allShutup = false;

	/**
	 * While true, this flag, allShutup or selfShutup makes the periodic server poll skip its tick.
	 */
	public boolean teamShutup = false;

	/**
	 * 是否本人被禁言
	 */
	public boolean selfShutup = false;

	/**
	 * 群聊会话
	 */
	public TIMConversation groupConversation;

	/**
	 * 单聊会话
	 */
	public TIMConversation c2cConversation;

	/**
	 * Created on first use from CommonRepository's live id and then cached. removeListeners drops
	 * it when a group listener was attached, so a changed live id is only picked up after that.
	 */
	public TIMConversation getGroupConversation() {

		if (this.groupConversation == null) {
			this.groupConversation = TIMManager.getInstance()
											   .getConversation(TIMConversationType.Group,
																RepositoryManager.getRepository(
																		CommonRepository.class).liveId);
		}

		return this.groupConversation;
	}

	/**
	 * The master id is turned into a string by concatenation, because getConversation takes a
	 * string peer.
	 */
	public TIMConversation getC2cConversation() {

		if (this.c2cConversation == null) {
			this.c2cConversation = TIMManager.getInstance()
											 .getConversation(TIMConversationType.C2C,
															  ""+ RepositoryManager.getRepository(
																	  CommonRepository.class).masterId);
		}

		return this.c2cConversation;
	}

	/**
	 * 发送已读回执
	 */
	public void sendReadReceipt() {

		// The receipt is a single custom element whose bytes are the Gson JSON of an above_read
		// BaseCustomElem.
		TIMMessage imMessage = new TIMMessage();
		BaseCustomElem customElem = new BaseCustomElem("above_read", false, null);

		TIMCustomElem elem = new TIMCustomElem();
		elem.setData(new Gson().toJson(customElem).getBytes());

		imMessage.addElement(elem);
		// Marks the receipt with -1, the same value as MESSAGE.TO_POLL.
		imMessage.setCustomInt(-1);

		sendC2cMessage(imMessage);
	}

	/**
	 * 单聊
	 * @param message
	 */
	public void sendC2cMessage(final TIMMessage message) {

		// Offline push is turned off for every one-to-one message, read receipts included.
		TIMMessageOfflinePushSettings pushSettings = new TIMMessageOfflinePushSettings();
		pushSettings.setEnabled(false);
		message.setOfflinePushSettings(pushSettings);

		getC2cConversation().sendMessage(message, new SszValueCallBack() {

			@Override
			public void onSuccess(Object data) {
				onSendSuccess((TIMMessage)data);
			}

			@Override
			public void onError(int errCode, String errMsg) {
				super.onError(errCode, errMsg);

				Cargo cargo = null;
				cargo = Cargo.create();
				// Key 76 carries the failed message so the listener can tell which send failed.
				// The cargo is cleared right after the callbacks, so a listener must copy anything
				// it wants to keep.
				cargo.put(76, message);

				if (listener != null) {
					listener.onSendError(errCode, errMsg, cargo);
					// The error is followed by onMessage(null), the same end-of-send signal that a
					// successful non-custom message gives.
					listener.onMessage(null);
				}

				cargo.clear();
			}

			public void onSendSuccess(TIMMessage data) {
				super.onSuccess(data);

				// A sent custom message is removed from the local conversation and gets no
				// end-of-send signal; any other message gets onMessage(null).
				if (MessageFactory.create(message) instanceof CustomMessage) {
					data.remove();
				} else {
					if (listener != null) {
						listener.onMessage(null);
					}
				}
			}
		});

		// This echo runs right after sendMessage returns, before the send callback fires, so the
		// sender sees non-custom messages at once.
		if (!(MessageFactory.create(message) instanceof CustomMessage)) {
			if (listener != null) {
				listener.onMessage(MessageFactory.create(message));
			}
		}
	}

	public void sendGroupMessage(final TIMMessage message) {

		getGroupConversation().sendMessage(message, new SszValueCallBack() {

			@Override
			public void onSuccess(Object data) {
				onSendSuccess((TIMMessage)data);
			}

			@Override
			public void onError(int errCode, String errMsg) {
				super.onError(errCode, errMsg);

				// Statistics are only recorded when a class plan id is known.
				if (TempRepository.clazzPlanId != null) {
					SszStatisticsManager.Click()
										.setEventClass("liveroom")
										.setEventName("live_chatroom_send_fail")
										.put("k2", "fail_reason", errMsg)
										.put("k3", "clazz_plan_id",
											 TempRepository.clazzPlanId)
										.record();
				}

				Cargo cargo = Cargo.create();
				cargo.put(76, message);
				// Key 70 keeps the raw error code because errCode may be rewritten on the next
				// line. For example, an error of 20 is reported as -1000 while key 70 still holds
				// 20; 80001 is passed on unchanged.
				cargo.put(70, errCode);

				errCode = (errCode == ERROR_CODE.SEND_TOO_FAST || ERROR_CODE.SEND_OTHER == errCode) ? errCode : ERROR_CODE.TOTAL_BLANK;

				if (listener != null) {
					listener.onSendError(errCode, errMsg, cargo);
				}

				cargo.clear();
			}

			public void onSendSuccess(TIMMessage data) {
				super.onSuccess(data);

				if (TempRepository.clazzPlanId != null) {
					SszStatisticsManager.Click()       // 事件位置 -- 事件行为
										.setEventClass("liveroom")
										.setEventName("live_chatroom_send_success")
										.put("k3", "clazz_plan_id",
											 TempRepository.clazzPlanId)       // 1: 数据描述 2: 数据值
										.record();
				}

				// TO_POLL messages were never echoed, so they get no end-of-send signal either.
				if (message.getCustomInt() != MESSAGE.TO_POLL) {
					if (listener != null) {
						listener.onMessage(null);
					}
				}
			}
		});

		// Every other group message is shown as soon as it is handed to the SDK, and the success
		// callback later sends onMessage(null).
		if (message.getCustomInt() != MESSAGE.TO_POLL) {
			if (listener != null) {
				listener.onMessage(MessageFactory.create(message));
			}
		}
	}

	/**
	 * 添加群聊消息监听
	 */
	public void addGroupListener() {

		// Any earlier listener is unregistered first, so repeated calls never leave two of these
		// listeners attached; after this block the null check below is always true.
		if (groupMessageListener != null) {
			TIMManager.getInstance().removeMessageListener(groupMessageListener);
			groupMessageListener = null;
		}

		if (groupMessageListener == null) {
			groupMessageListener = new LiveTIMMessageListener(getGroupConversation());
			TIMManager.getInstance().addMessageListener(groupMessageListener);

			// Unread group messages are only marked read when there are some. Unlike
			// addC2cListener, no read receipt is sent for the group.
			if (getGroupConversation().getUnreadMessageNum() != 0) {
				getGroupConversation().setReadMessage(null, new SszTIMCallBack() {

					@Override
					public void onError(int i, String s) {
						super.onError(i, s);
					}

					@Override
					public void onSuccess() {
						super.onSuccess();
					}
				});
			}
		}
	}

	/**
	 * 添加单聊消息监听
	 */
	public void addC2cListener() {

		if (c2cMessageListener != null) {
			TIMManager.getInstance().removeMessageListener(c2cMessageListener);
			c2cMessageListener = null;
		}

		if (c2cMessageListener == null) {
			c2cMessageListener = new LiveTIMMessageListener(getC2cConversation());
			TIMManager.getInstance().addMessageListener(c2cMessageListener);

			if (getC2cConversation().getUnreadMessageNum() != 0) {
				// The read receipt goes out to the master before the local unread count is
				// cleared.
				sendReadReceipt();

				getC2cConversation().setReadMessage(null, new SszTIMCallBack() {

					@Override
					public void onError(int i, String s) {
						super.onError(i, s);
					}

					@Override
					public void onSuccess() {
						super.onSuccess();
					}
				});
			}
		}
	}

	/**
	 * 移除消息监听
	 */
	public void removeListeners() {

		// Each conversation is dropped along with its listener, so the next getter call rebuilds
		// it from the current live id or master id.
		if (groupMessageListener != null) {
			TIMManager.getInstance().removeMessageListener(groupMessageListener);
			groupMessageListener = null;
			groupConversation = null;
		}

		if (c2cMessageListener != null) {
			TIMManager.getInstance().removeMessageListener(c2cMessageListener);
			c2cMessageListener = null;
			c2cConversation = null;
		}
	}

	/**
	 * 历史消息加载
	 */
	private boolean historyLoading = false;

	/**
	 * Asks for up to 30 messages older than last. A null value is handed to the SDK unchanged as
	 * the starting point.
	 */
	public void loadHistory(@Nullable TIMMessage last) {

		fetchMessages(last, 30);
	}

	/**
	 * Only one fetch runs at a time: a call made while another is pending returns at once without
	 * any callback. The flag is reset on both success and error.
	 */
	public void fetchMessages(@Nullable final TIMMessage message, int count) {

		if (historyLoading) {
			return;
		}

		historyLoading = true;

		getC2cConversation().getMessage(count, message, new SszValueCallBack() {

			@Override
			public void onSuccess(Object data) {
				onHistoryLoaded((List<TIMMessage>)data);
			}

			@Override
			public void onError(int errCode, String errMsg) {

				historyLoading = false;

				Cargo cargo = null;

				cargo = Cargo.create();
				// Errors reuse onSendError, with the anchor message, which may be null, under key
				// 76.
				cargo.put(76, message);

				if (listener != null) {
					listener.onSendError(errCode, errMsg, cargo);
				}

				cargo.clear();
			}

			public void onHistoryLoaded(List<TIMMessage> data) {

				historyLoading = false;

				if (listener != null) {
					// MessageFactory.createList converts the whole page before the listener sees
					// it.
					listener.onHistory(MessageFactory.createList(data));
				}
			}
		});
	}

	/**
	 * 获取当前项目老师姓名
	 */
	public void requestTeacherName(int termId, int projectId) {

		// teacherName is set on the main thread only when the response has data. Failures, which
		// onFail ignores, and empty responses leave the earlier value, which starts as an empty
		// string.
		NetService.getInstance()
				  .getApi()
				  .getMasterName(termId, projectId)
				  .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				  .observeOn(AndroidSchedulers.mainThread())
				  .subscribe(new NetworkSubscriber("clazz/team_contact_teacher_info",
										   null) {

					  @Override
					  protected void onSuccess(@NonNull ResultBean bean) {
						  applyMasterName((MasterName)bean);
					  }

					  protected void applyMasterName(@NonNull MasterName name) {
						  if (name.getData() != null) {
							  teacherName = name.getData().getName();
						  }
					  }

					  @Override
					  public void onError(Throwable e) {
						  super.onError(e);
					  }

					  @Override
					  protected void onFail(int status, String msg) {
					  }
				  });
	}

	/**
	 * Fetches chat messages for the class plan from the server and sends each entry through
	 * dispatchMessages, which drops the null results of toMessage.
	 */
	public void pollIMMessages() {

		NetService.getInstance()
				  .getApi()
				  .getIMPollMessage(TempRepository.clazzPlanId, 1)
				  .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				  .observeOn(AndroidSchedulers.mainThread())
				  .subscribe(new NetworkSubscriber() {

					  @Override
					  protected void onSuccess(@NonNull ResultBean bean) {
						  handlePollMessage((PollMessage)bean);
					  }

					  protected void handlePollMessage(@NonNull PollMessage bean) {
						  // A response with no data or no list dispatches nothing.
						  if (bean == null || bean.getData() == null ||
							  bean.getData().getList() == null) {
							  return;
						  }

						  dispatchMessages(bean.getData().getList(),
										   new Func1<PollMessage.DataBean.ListBean, Message>() {

											   @Override
											   public Message call(PollMessage.DataBean.ListBean listBean) {
												   return toMessage(listBean);
											   }

											   public Message toMessage(PollMessage.DataBean.ListBean listBean) {
												   // 自己发出的消息不重复展示
												   if (listBean.getFrom_Account()
															   .equals("" + PersonManager
																	   .getInstance()
																	   .getUserId())) {
													   // Returning null is how an entry is dropped, since
													   // dispatchMessages ignores null results.
													   return null;
												   }

												   TIMMessage message = new TIMMessage();
												   message.setSender(listBean.getFrom_Account());

												   // Each body item becomes one element. TIMTextElem
												   // bodies carry text, and any other type is rebuilt
												   // as a custom element from the data, desc, ext and
												   // sound strings.
												   for (PollMessage.DataBean.ListBean.MsgBodyBean body : listBean.getMsgBody()) {
													   TIMElem elem = null;
													   if (body.getMsgType()
															   .equals("TIMTextElem")) {
														   elem = new TIMTextElem();
													   } else {
														   elem = new TIMCustomElem();
													   }

													   if (elem instanceof TIMTextElem) {
														   ((TIMTextElem)elem).setText(
																   body.getMsgContent()
																	   .getText());
													   }

													   // data, ext and sound are converted with getBytes,
													   // so each of them must be present in the response.
													   if (elem instanceof TIMCustomElem) {
														   ((TIMCustomElem)elem).setData(
																   body.getMsgContent()
																	   .getData()
																	   .getBytes());
														   ((TIMCustomElem)elem).setDesc(
																   body.getMsgContent()
																	   .getDesc());
														   ((TIMCustomElem)elem).setExt(
																   body.getMsgContent()
																	   .getExt()
																	   .getBytes());
														   ((TIMCustomElem)elem).setSound(
																   body.getMsgContent()
																	   .getSound()
																	   .getBytes());
													   }

													   message.addElement(elem);
												   }

												   Message imMessage = MessageFactory.create(
														   message);
												   // The display text is the nickname, or the sender
												   // account when the nickname is null or empty.
												   imMessage.setDisplayText(
														   TextUtils.isEmpty(
																   listBean.getNickname())
																   ? listBean.getFrom_Account()
																   : listBean.getNickname());
												   imMessage.setDirection(0);
												   // A non-numeric MsgSeq makes Long.valueOf throw.
												   // Like any exception in this mapping, it ends the
												   // rest of the batch and is reported by
												   // dispatchMessages' onError.
												   imMessage.setSeq(Long.valueOf(listBean.getMsgSeq()));

												   return imMessage;
											   }
										   });
					  }

					  @Override
					  public void onError(Throwable e) {
						  super.onError(e);
					  }

					  @Override
					  protected void onFail(int status, String msg) {
					  }
				  });
	}

	/**
	 * The raw List and Func1 let IM messages and poll entries share one path. func runs for each
	 * item on a pool thread, and each non-null result reaches the listener on the main thread in
	 * list order.
	 */
	public void dispatchMessages(List list, final Func1 func) {

		Observable.from(list)
				  .map(func)
				  .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				  .observeOn(AndroidSchedulers.mainThread())
				  .subscribe(new BaseSubscriber() {

					  @Override
					  public void onNext(Object o) {
						  handleMessage((Message)o);
					  }

					  public void handleMessage(Message message) {
						  if (message == null) {
							  return;
						  }

						  if (listener != null) {
							  listener.onMessage(message);
						  }
					  }

					  @Override
					  public void onError(Throwable e) {
						  super.onError(e);

						  // The original error is wrapped in a new Throwable with an empty message
						  // before it is reported.
						  ExceptionUtil.report(new Throwable("", e));
					  }

					  @Override
					  public void onCompleted() {
					  }
				  });
	}

	/**
	 * 开始轮询
	 */
	public void startPolling() {

		// Only the first call starts a loop; later calls do nothing until stopPolling clears
		// handler. new Handler() binds to the looper of the calling thread, so the poll runs on
		// that thread.
		if (handler == null) {
			handler = new Handler();
			handler.postDelayed(new Runnable() {

				public void run() {

					// The first tick runs 30000 ms (3000 * 10) after the start, and later ticks
					// follow every 30000 ms. A tick skips the poll while any mute flag is set or
					// pollReady is false, and pollReady is then set back to true, so a false value
					// skips exactly one tick.
					if (pollReady && !allShutup && !teamShutup && !selfShutup) {
						pollIMMessages();
					}

					pollReady = true;

					// If stopPolling has cleared handler, the runnable is not scheduled again.
					if (handler == null) {
						return;
					}

					handler.postDelayed(this, 3000 * 10);
				}
			}, 3000 * 10);
		}
	}

	public void stopPolling() {

		if (handler != null) {
			// A null token removes every pending callback and message on this handler, the poll
			// runnable included.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	/**
	 * 直播间聊天消息监听
	 */
	private class LiveTIMMessageListener implements TIMMessageListener {

		/**
		 * Fixed at construction; after each incoming batch, this is the conversation whose
		 * messages are marked read.
		 */
		private TIMConversation conversation;

		public LiveTIMMessageListener(TIMConversation conversation) {

			this.conversation = conversation;
		}

		@Override
		public boolean onNewMessages(List<TIMMessage> list) {

			dispatchMessages(list, new Func1<TIMMessage, Message>() {

				@Override
				public Message call(TIMMessage timMessage) {
					return toMessage(timMessage);
				}

				public Message toMessage(TIMMessage message) {
					return MessageFactory.create(message);
				}
			});

			conversation.setReadMessage(null, new SszTIMCallBack() {

				@Override
				public void onError(int i, String s) {
					super.onError(i, s);
				}

				@Override
				public void onSuccess() {
					super.onSuccess();
				}
			});

			return true;
		}
	}
}
