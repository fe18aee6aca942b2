/*
 * Keeps a stack of screens inside this frame layout, where the top entry is the screen the user
 * sees. showScreen and hideScreen change the stack, visibility and resume/pause hooks at once,
 * then post the actual addView/removeView and the shown/hidden callbacks to the handler so they
 * run on a later pass of the message loop. getTopScreen reads only the stack, so popTopScreen and
 * the posted tasks see the stack as already changed even before the view tree catches up. Both
 * command hooks return false unless a subclass overrides them.
 */
package com.galvevio.base.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.util.KeyBoardUtil;

import java.util.Stack;

/**
 * screen管理容器.
 */
public abstract class BaseFrameView<S extends BaseScreen> extends FrameLayout implements ICommandReceiver, IObserver {

	/**
	 * Top of the stack is the current screen; it changes right away while view changes are
	 * deferred, so it can briefly hold a screen that is not yet a child view.
	 */
	private Stack<S> screenStack = new Stack<S>();

	/**
	 * Created without a looper argument, so it binds to the thread that builds this view, and all
	 * posted view changes run on that thread.
	 */
	private Handler handler = new Handler();

	public BaseFrameView(@NonNull Context context, IObserver observer) {
		super(context);
	}

	/**
	 * 显示一个新进入的screen.
	 *
	 * @param screen 需要显示的screen.
	 */
	public void showScreen(final S screen) {
		screen.onPrepareShow();
		//关闭软键盘，所有的screen都会执行
		KeyBoardUtil.hideKeyboard(this);

		// Read the previous top before the push, otherwise the new screen would already be the top
		// and the old one would never be paused.
		S topScreen = getTopScreen();
		screen.setVisibility(View.VISIBLE);
		this.screenStack.push(screen);
		// The new screen resumes before the old one pauses.
		screen.onScreenResume();
		if (topScreen != null) {
			topScreen.onScreenPause();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (screen != null) {
						// Detach from any current parent first, since addView throws when the
						// child already has a parent.
						ViewParent parent = screen.getParent();
						if (parent != null && parent instanceof ViewGroup) {
							((ViewGroup) parent).removeView(screen);
						}
					}
					addView(screen);
					//screen已添加到布局后的回调
					screen.onShown();
					screen.onStackChanged();
				} catch (Exception e) {
					// Failures here are only printed, so the screen stays in the stack even if it
					// never reached the layout.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 弹出顶部的screen.
	 *
	 * @return 返回顶部的screen.
	 */
	public S popTopScreen() {
		// On an empty stack this is null; the contains check in hideScreen then fails, so nothing
		// happens and null is returned.
		S topScreen = getTopScreen();
		hideScreen(topScreen);
		return topScreen;
	}

	/**
	 * 取消显示screen.
	 *
	 * @param screen 需要取消显示的screen.
	 */
	public void hideScreen(final S screen) {
		KeyBoardUtil.hideKeyboard(this);
		// A screen not in the stack is ignored, so hiding the same screen twice does nothing the
		// second time.
		if (this.screenStack.contains(screen)) {
			screen.onPrepareHide();
			this.screenStack.remove(screen);
			screen.setVisibility(View.GONE);
			handler.post(new Runnable() {
				@Override
				public void run() {
					removeView(screen);
					screen.onScreenPause();
					// The new top is read when the task runs, after the removal, so it reflects
					// any stack changes made in between.
					S topScreen = getTopScreen();
					if (topScreen != null) {
						topScreen.onScreenResume();
					}
					screen.onHidden();
					screen.onStackChanged();
				}
			});
		}
	}

	/**
	 * 获取当前显示的screen.
	 *
	 * @return 当前显示的screen.
	 */
	public S getTopScreen() {
		// Returns null instead of letting peek throw EmptyStackException.
		return this.screenStack.isEmpty() ? null : this.screenStack.peek();
	}

	/**
	 * 接收广播事件.
	 *
	 * @param event 广播事件标识.
	 * @param data  广播事件数据.
	 * @param extra 补充数据.
	 * @return 是否已处理.
	 */
	@Override
	public boolean handleCommand(int event, IContainer data, IContainer extra) {
		return false;
	}

	/**
	 * 接收指令.
	 *
	 * @param command 指令.
	 * @param data    指令数据.
	 * @param extra   补充数据.
	 * @return 是否已处理.
	 */
	@Override
	public boolean receiveCommand(int command, IContainer data, IContainer extra) {
		return false;
	}
}
