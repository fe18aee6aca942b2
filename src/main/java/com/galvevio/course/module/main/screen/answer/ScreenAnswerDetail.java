/*
 * Shows one uploaded answer: the picture with its marks drawn on top, the marks again as audio and
 * text messages in a list below, and a top overlay with a close button and title that can slide
 * away. A detail arrives through receiveCommand and is stored by bindData. Then refresh turns each
 * mark into a ScrawlBean for the drawing view and a MessageBean for the list, linking the two by a
 * shared id. Taps on the drawing come back through the bubble listener to play audio, toggle the
 * overlay or highlight the matching message, using the shared scrawlBeans list to find a mark by
 * its position.
 */
package com.galvevio.course.module.main.screen.answer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.component.fresco.ScrawlDraweeView;
import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.course.R;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.module.main.screen.answer.MessageListAdapter.AudioMessage;
import com.galvevio.course.module.main.screen.answer.MessageListAdapter.MessageBean;
import com.galvevio.course.module.main.screen.answer.MessageListAdapter.TextMessage;
import com.galvevio.course.module.main.screen.answer.ScrawlBean.TrackPoint;
import com.galvevio.course.service.net.bean.StudentUploadAnswerDetail;
import com.galvevio.course.service.net.bean.StudentUploadAnswerDetail.StudentUploadAnswerMarksBean;
import com.galvevio.course.service.net.bean.StudentUploadAnswerDetail.StudentUploadAnswerMarksBean.NodesDataBean.NodesBean;
import com.zy.course.manager.AudioManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ScreenAnswerDetail extends Screen
{
	public ContentView contentView;
	private StudentUploadAnswerDetail answerDetail;
	/**
	 * Holds one bean per mark, in the same order as the detail's mark list, so a position reported
	 * by the drawing view indexes both.
	 */
	private LinkedList<ScrawlBean> scrawlBeans = new LinkedList<>();

	public ScreenAnswerDetail(Context context)
	{
		super(context);
	}

	public ScreenAnswerDetail(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ScreenAnswerDetail(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ScreenAnswerDetail(Context context, IObserver observer)
	{
		super(context, observer);
	}

	@Override
	protected int getPageId()
	{
		return PageId.pageIdTwo;
	}

	/**
	 * No status, action or bottom bar is created here; ContentView lays out its own top overlay.
	 */
	@Override
	protected View createStatusBar()
	{
		return null;
	}

	@Override
	protected MainActionBar createActionBar()
	{
		return null;
	}

	@Override
	protected ScreenStatisticBean getScreenStatisticBean()
	{
		return null;
	}

	@Override
	protected ViewGroup createContentView()
	{
		contentView = new ContentView(getContext());
		return contentView;
	}

	@Override
	protected BottomBar createBottomBar()
	{
		return null;
	}


	@Override
	public boolean handleCommand(int msgId, IContainer container, IContainer container1)
	{
		boolean handle = false;
		switch (msgId)
		{
			// plays the audio attached to the answer
			case 2400:
				handle = true;
				// Before any detail is bound the command still counts as handled but plays
				// nothing.
				if (answerDetail != null)
					AudioManager.getInstance()
							.playAudioWithEvents(answerDetail.getAud_oss_id());
				break;
		}

		// Ids not handled above fall through to the base screen.
		if (!handle)
		{
			handle = super.handleCommand(msgId, container, container1);
		}
		return handle;
	}

	// StateAnswerDetail sends the detail to the shown screen as command 2003
	@Override
	public boolean receiveCommand(int commandId, IContainer data, IContainer extraData)
	{
		if (commandId == 2003)
		{
			bindData(data);
			return true;
		}
		return super.receiveCommand(commandId, data, extraData);
	}

	/**
	 * Expects the detail under key 4 and needs contentView, which createContentView makes; each
	 * call replaces the previous detail and rebuilds the view.
	 */
	public void bindData(IContainer data)
	{
		answerDetail = (StudentUploadAnswerDetail) data.get(4);
		contentView.refresh();
	}

	public class ContentView extends FrameLayout implements SszViewContract
	{
		private ScrawlDraweeView drawView;

		private FrameLayout overlayLayout;
		private RecyclerView messageList;
		private MessageListAdapter messageAdapter;
		private TextView summaryText;
		private ImageView closeButton;
		private CorrectResultView resultView;
		private AnimatorSet hideAnimator;
		private AnimatorSet showAnimator;
		private LinearLayout answerPanel;
		private ItemView rotateButton;
		/**
		 * 0 while the top overlay is in place and 1 after it has slid up; taps reported as type -1
		 * flip it.
		 */
		private int panelState = 0;

		/**
		 * The init steps run in this order because the state and listener steps use views that
		 * initViews creates.
		 */
		public ContentView(Context context)
		{
			super(context);
			initViews();
			initState();
			initListeners();
			initData();
		}

		@Override
		public void initViews()
		{
			int actionH = ResourcesManager.getInstance()
					.getDimension(R.dimen.main_action_bar_height);
			int statusH = SystemBarCompat.getStatusBarHeight(getContext());
			LayoutParams params;
			LinearLayout.LayoutParams linearParams;
			overlayLayout = new FrameLayout(getContext());
			params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					actionH);
			params.gravity = Gravity.TOP;
			params.topMargin = statusH;
			overlayLayout.setBackgroundColor(Color.parseColor("#E6292929"));
			overlayLayout.setLayoutParams(params);

			resultView = new CorrectResultView(getContext());
			params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			resultView.setLayoutParams(params);


			rotateButton = new ItemView(getContext());
			int btnSize = ResourcesManager.getInstance().dpToPx(40f);
			params = new FrameLayout.LayoutParams(btnSize, btnSize);
			params.gravity = Gravity.RIGHT | Gravity.TOP;
			// Offset from the top by the action-bar height plus 6dp; unlike the overlay, the
			// status-bar height is not added.
			params.topMargin = actionH + ResourcesManager.getInstance().dpToPx(6f);
			params.rightMargin = ResourcesManager.getInstance().dpToPx(15f);
			rotateButton.setIconAndLabel(R.drawable.rotate, "旋转");
			rotateButton.setLayoutParams(params);

			LinearLayout topContainer = new LinearLayout(getContext());
			topContainer.setOrientation(LinearLayout.VERTICAL);
			topContainer.setBackgroundColor(Color.BLACK);
			topContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			//第一行：图片
			drawView = new ScrawlDraweeView(getContext());
			drawView.setViewMode(ScrawlView.Mode.PURE_VIEW);
			linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			// With weights 4 and 2 the picture gets two thirds of the height left after margins
			// and the answer panel one third, e.g. 900px free splits into 600px and 300px.
			linearParams.weight = 4;
			linearParams.topMargin = SystemBarCompat.getStatusBarHeight(getContext());
			drawView.setLayoutParams(linearParams);


			//第二行：消息列表
			answerPanel = new LinearLayout(getContext());
			answerPanel.setOrientation(LinearLayout.VERTICAL);
			answerPanel.setBackgroundColor(Color.BLACK);
			linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			linearParams.weight = 2;
			linearParams.gravity = Gravity.BOTTOM;
			answerPanel.setLayoutParams(linearParams);

			//1 总结
			summaryText = new TextView(getContext());
			summaryText.setTextColor(ResourcesManager.getInstance().getColor(R.color.colorPrimary));
			summaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance()
					.dpToPx(16f));
			linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			linearParams.gravity = Gravity.LEFT;
			linearParams.leftMargin = linearParams.topMargin = ResourcesManager.getInstance()
					.dpToPx(5f);
			summaryText.setLayoutParams(linearParams);

			//2 消息
			messageList = new RecyclerView(getContext());
			linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			int margin = ResourcesManager.getInstance()
					.dpToPx(15f);
			linearParams.topMargin = margin;
			linearParams.rightMargin = margin;
			linearParams.leftMargin = margin;
			// Height MATCH_PARENT plus weight 1 inside the vertical panel makes the list fill the
			// space left below the summary line.
			linearParams.weight = 1;
			messageList.setLayoutParams(linearParams);
			messageList.setLayoutManager(new LinearLayoutManager(getContext(),
					LinearLayoutManager.VERTICAL, false));
			messageList.addItemDecoration(new MessageListAdapter.ItemDecoration());

			messageAdapter = new MessageListAdapter(getContext());
			messageAdapter.setRecyclerView(messageList);
			messageList.setAdapter(messageAdapter);

			//返回按钮
			closeButton = new ImageView(getContext());
			int closeSize = ResourcesManager.getInstance()
					.dpToPx(25f);
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(closeSize, closeSize);
			params2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			params2.leftMargin = ResourcesManager.getInstance()
					.dpToPx(10f);
			closeButton.setLayoutParams(params2);
			closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			//组装
			overlayLayout.addView(closeButton);
			overlayLayout.addView(resultView);

			answerPanel.addView(summaryText);
			answerPanel.addView(messageList);

			topContainer.addView(drawView);
			topContainer.addView(answerPanel);

			// Added after the container, the overlay and rotate button are drawn on top of the
			// picture and panel.
			addView(topContainer);
			addView(overlayLayout);
			addView(rotateButton);
		}

		@Override
		public void initState()
		{
			closeButton.setImageDrawable(ResourcesManager.getInstance().getDrawable(R.mipmap.ic_close));
			messageList.setBackgroundColor(Color.BLACK);
		}

		@Override
		public void initListeners()
		{
			rotateButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					drawView.rotateImage();
				}
			});

			closeButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					popFragment();
				}
			});

			// Type 1 plays the audio of the mark at that position, -1 slides the overlay away or
			// back, and 5 highlights the message tied to that mark; other types do nothing.
			drawView.setOnMessageBubbleClickedListener(new ScrawlView.OnMessageBubbleClickedListener()
			{
				@Override
				public void onBubbleClicked(int messageType, int index, ScrawlView view)
				{
					if (messageType == 1)
					{
						StudentUploadAnswerMarksBean bean = answerDetail.getStudent_upload_answer_marks().get(index);
						String audio_url = bean.getAud_oss_id();
						AudioManager.getInstance().playAudio(audio_url, index);
					} else if (messageType == -1)
					{
						if (panelState == 0)
						{
							panelState = 1;
							expandPanel();
						} else
						{
							panelState = 0;
							collapsePanel();
						}
					} else if (messageType == 5)
					{
						// Positions past the end of scrawlBeans are ignored.
						if (index < scrawlBeans.size())
						{
							ScrawlBean bean = scrawlBeans.get(index);
							// Matching is by beanId, which buildScrawlBeans also stored on the
							// mark and createMessage copied into the message id.
							messageAdapter.highlightMessage(bean.getBeanId());
						}
					}
				}
			});
		}

		@Override
		public void initData()
		{

		}

		/**
		 * Builds list entries from the marks in order: type 1 marks are left out, types 3 and 5
		 * get running numbers from 1 and the rest get 0. For types [1, 3, 4, 5] the list holds
		 * three entries numbered 1, 0 and 2, and the summary shows a count of 3. With no mark list
		 * the adapter, summary and panel stay as they were.
		 */
		private void buildMessages(StudentUploadAnswerDetail answerDetail)
		{
			List<StudentUploadAnswerMarksBean> messages = answerDetail.getStudent_upload_answer_marks();
			if (messages != null)
			{
				List<MessageBean> messageBeans = new ArrayList<>();
				MessageBean tmpBean = null;
				// Counts like ScrawlBean's counter after its reset, so a message numbered k lines
				// up with the bean that received index k.
				int numGetText = 1;
				for (int i = 0; i < messages.size(); i++)
				{
					StudentUploadAnswerMarksBean item = messages.get(i);
					if (item.getType() == 1)
					{
						// marks of type 1 are not listed
					} else if (isRecordedType(item))
					{
						tmpBean = createMessage(item, item.getLocalScrawlBeanId(), numGetText);
						numGetText++;
						messageBeans.add(tmpBean);
					} else
					{
						tmpBean = createMessage(item, item.getLocalScrawlBeanId(),0);
						messageBeans.add(tmpBean);
					}
				}
				messageAdapter.setMessages(messageBeans);

				// An empty list hides the whole answer panel, leaving the picture as the only
				// weighted child to take the full height.
				if (messageBeans.size() > 0)
				{
					String text = String.format("老师讲解(%d条)：", messageBeans.size());
					summaryText.setText(text);
					answerPanel.setVisibility(VISIBLE);
				} else
				{
					answerPanel.setVisibility(GONE);
				}
			}
		}

		private boolean isRecordedType(StudentUploadAnswerMarksBean item)
		{
			int type = item.getType();
			return type == 3 ||
					type == 5;
		}

		/**
		 * Maps mark type to message type: 2 to audio type 1, 3 to audio type 3, 4 to text type 2
		 * and 5 to text type 4; only types 3 and 5 keep the sequence number. Any other type yields
		 * a TextMessage with no fields set.
		 */
		public MessageBean createMessage(StudentUploadAnswerMarksBean item, String beanId,int sequence)
		{
			MessageBean tmpBean;
			switch (item.getType())
			{
				case 2:
					AudioMessage audioMessage = new AudioMessage();
					audioMessage.url = item.getAud_oss_id();
					audioMessage.duration = item.getAud_duration();
					audioMessage.type = 1;
					audioMessage.messageId = beanId;
					tmpBean = audioMessage;
					break;
				case 3:
					AudioMessage audioRecordMessage = new AudioMessage();
					audioRecordMessage.sequence = sequence;
					audioRecordMessage.url = item.getAud_oss_id();
					audioRecordMessage.duration = item.getAud_duration();
					audioRecordMessage.type = 3;
					audioRecordMessage.messageId = beanId;
					tmpBean = audioRecordMessage;
					break;
				case 4:
					TextMessage textMessage = new TextMessage();
					textMessage.text = item.getText();
					textMessage.type = 2;
					textMessage.messageId = beanId;
					tmpBean = textMessage;
					break;
				case 5:
					TextMessage textRecordMessage = new TextMessage();
					textRecordMessage.text = item.getText();
					textRecordMessage.sequence = sequence;
					textRecordMessage.type = 4;
					textRecordMessage.messageId = beanId;
					tmpBean = textRecordMessage;
					break;
				default:
					tmpBean = new TextMessage();
					break;
			}
			return tmpBean;
		}


		/**
		 * Rebuilds scrawlBeans from scratch, and resetting the counter makes numbering restart at
		 * 1 on every refresh; a null mark list leaves the list empty.
		 */
		private void buildScrawlBeans()
		{
			scrawlBeans.clear();
			ScrawlBean.resetCounter();

			List<StudentUploadAnswerMarksBean> items = answerDetail.getStudent_upload_answer_marks();
			if (items == null)
				return;
			for (StudentUploadAnswerMarksBean item : items)
			{
				ScrawlBean bean = new ScrawlBean();
				bean.setDrawn(false);
				int type = item.getType();
				if (type == 3 ||
						type == 5)
				{
					bean.assignIndex();
				}
				// Writes the new bean's id back onto the mark, so createMessage, which runs later
				// in refresh, can use it as the message id.
				item.setLocalScrawlBeanId(bean.getBeanId());

				// A null or empty audio id leaves hasAudio false.
				if (!TextUtils.isEmpty(item.getAud_oss_id()))
				{
					bean.setHasAudio(true);
					bean.setAudioDuration(String.valueOf(item.getAud_duration()));
				}

				List<NodesBean> nodeBeans = new ArrayList<>();
				// A mark without node data gets a bean with no track points.
				if (item.getNodes_data() != null)
					nodeBeans.addAll(item.getNodes_data().getNodes());
				List<TrackPoint> points = new ArrayList<>();
				for (int i = 0; i < nodeBeans.size(); i++)
				{
					NodesBean nodeBean = nodeBeans.get(i);
					// Node coordinates are narrowed to float for TrackPoint.
					TrackPoint point = new TrackPoint((float) nodeBean.getX(), (float) nodeBean.getY());
					points.add(point);
				}
				bean.addTrackPoints(points);

				scrawlBeans.add(bean);
			}
		}


		/**
		 * Nothing happens until a detail is bound. buildScrawlBeans must run before buildMessages
		 * because it sets the bean id on each mark that the messages copy; the picture is only
		 * replaced when a picture id is present.
		 */
		public void refresh()
		{
			if (answerDetail != null)
			{
				if (!TextUtils.isEmpty(answerDetail.getPic_oss_id()))
					drawView.setImageUri(answerDetail.getPic_oss_id());
				buildScrawlBeans();
				drawView.setScrawlBeans(scrawlBeans);
				buildMessages(answerDetail);
				resultView.bindDetail(answerDetail);
			}
		}

		public void onAudioStateChanged(MessageListAdapter.AudioState audioState)
		{
			messageAdapter.onAudioStateChanged(audioState);
		}

		/**
		 * Button with an icon above a grey label, centred horizontally on a rounded background.
		 */
		class ItemView extends LinearLayout
		{

			private ImageView iconView;
			private TextView labelText;

			public ItemView(Context context)
			{
				super(context);
				setOrientation(VERTICAL);

				setGravity(Gravity.CENTER_HORIZONTAL);
				setBackgroundResource(R.drawable.circle_rectangle);
				initViews();
			}

			public void initViews()
			{
				iconView = new ImageView(getContext());
				LayoutParams params = new LayoutParams(ResourcesManager.getInstance()
						.dpToPx(17.5f), ResourcesManager.getInstance()
						.dpToPx(19.5f));
				iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iconView.setLayoutParams(params);

				labelText = new TextView(getContext());
				params = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance()
						.spToPx(11f));
				labelText.setGravity(Gravity.CENTER);
				labelText.setTextColor(Color.parseColor("#878787"));
				labelText.setLayoutParams(params);

				addView(iconView);
				addView(labelText);
			}

			public void setIconAndLabel(int iconRid, String label)
			{
				iconView.setImageResource(iconRid);
				labelText.setText(label);
			}
		}

		/**
		 * Title in the middle of the top overlay, kept to one line and cut with an ellipsis at the
		 * end when too long.
		 */
		class CorrectResultView extends LinearLayout implements SszViewContract
		{

			private TextView titleText;

			public CorrectResultView(Context context)
			{
				super(context);
				initViews();
				initState();
				initListeners();
				initData();
			}

			@Override
			public void initViews()
			{
				setWeightSum(1);

				titleText = new TextView(getContext());
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER_VERTICAL;
				params.rightMargin = ResourcesManager.getInstance()
						.dpToPx(15f);
				titleText.setLayoutParams(params);
				titleText.setSingleLine();
				titleText.setEllipsize(TextUtils.TruncateAt.END);
				titleText.setTextColor(Color.WHITE);
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance()
						.spToPx(16f));

				addView(titleText);
			}

			@Override
			public void initState()
			{
				setBackgroundColor(Color.TRANSPARENT);
				titleText.setBackgroundColor(Color.TRANSPARENT);
			}

			@Override
			public void initListeners()
			{

			}

			@Override
			public void initData()
			{
			}

			/**
			 * Sets the same fixed title whatever detail is passed.
			 */
			public void bindDetail(StudentUploadAnswerDetail detail)
			{
				titleText.setText("解答过程");
			}
		}

		/**
		 * 面板收起动画
		 */
		private void expandPanel()
		{
			// Built once and then reused: it slides the overlay from 0 up by its own height, and
			// that height is read only when the animator is first built, so a later size change
			// does not alter the distance.
			if (hideAnimator == null)
			{
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(overlayLayout, "translationY", 0,
						-overlayLayout.getHeight());
				hideAnimator = new AnimatorSet();
				hideAnimator.play(animator1);
				hideAnimator.addListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationStart(Animator animation)
					{
						super.onAnimationStart(animation);
					}

					@Override
					public void onAnimationEnd(Animator animation)
					{
						super.onAnimationEnd(animation);
					}
				});
			}
			hideAnimator.start();
		}

		/**
		 * 面板展开动画
		 */
		private void collapsePanel()
		{
			// Reverse of expandPanel: moves the overlay from minus its first-read height back to
			// 0, also built once and reused.
			if (showAnimator == null)
			{
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(overlayLayout, "translationY",
						-overlayLayout.getHeight(), 0);
				showAnimator = new AnimatorSet();
				showAnimator.play(animator1);
				showAnimator.addListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationStart(Animator animation)
					{
						super.onAnimationStart(animation);
					}

					@Override
					public void onAnimationEnd(Animator animation)
					{
						super.onAnimationEnd(animation);
					}
				});
			}
			showAnimator.start();
		}

	}
}
