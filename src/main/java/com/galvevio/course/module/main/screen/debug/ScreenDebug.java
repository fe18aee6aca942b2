/*
 * A debug screen built on Screen with no action bar, bottom bar or statistics bean.
 * createContentView creates a DebugContentView, registers this screen as its listener and wires
 * the export row's click and long-click to AspectStorageManager. Each listener callback runs one
 * test action: log in with a chosen account, save the toggle and restart, route to a page, show a
 * dialog, or wipe app data and kill the process. DebugContentView adjusts inherited rows and fills
 * the RN version spinner through SpinnerArrayAdapter, whose drop-down rows report taps back so the
 * chosen bundle can be applied.
 */
package com.galvevio.course.module.main.screen.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.biz.ui.ConfigTestContentView;
import com.galvevio.common.rn.bean.JenkinsBundleInfoBean;
import com.galvevio.common.utils.DataCleanUtil;
import com.galvevio.common.utils.RestartUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.aspect.AspectStorageManager;
import com.galvevio.statistics.LogUtil;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.event.RNDialogMessage;
import com.zy.course.manager.LoginManager;
import com.zy.course.module.chat.IMStressTestFragment;
import com.zy.course.ui.dialog.other.DebugApiDialog;
import com.zy.mvvm.function.database.entity.ActionEntity;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.galvevio.course.utils.GlideUtil;
import com.zy.mvvm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class ScreenDebug extends Screen implements ConfigTestContentView.ConfigTestContentViewListener {

	private DebugContentView debugContentView;

	public ScreenDebug(Context context) {
		super(context);
	}

	public ScreenDebug(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScreenDebug(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ScreenDebug(Context context, IObserver observer) {
		super(context, observer);
	}

	/**
	 * Must run after createContentView, which assigns debugContentView. Key 1 is read as the
	 * account and key 51 as the toggle; a value of another type throws ClassCastException.
	 */
	public void applyContainerState(IContainer container) {

		if (container != null) {
			String currentAccount = (String) container.get(1);
			Boolean isOpenToast = (Boolean) container.get(51);
			debugContentView.setCurrentAccount(currentAccount);
			debugContentView.setCurrentToastToggle(isOpenToast);
		}
	}

	@Override
	protected MainActionBar createActionBar() {
		return null;
	}

	@Override
	protected ViewGroup createContentView() {
		debugContentView = new DebugContentView(getContext());
		debugContentView.setListener(this);
		debugContentView.exportActionDataLayout.setOnClickListener(new DebounceClickListener() {
			@Override
			protected void onDebounceClick(View v) {
				// 导出埋点数据
				Map<String, List<ActionEntity>> map = AspectStorageManager.getInstance().selectActionData(System.currentTimeMillis());
				// A null map is only logged; otherwise the list in each entry is reported
				// separately.
				if (map == null) {
					LogUtil.info("dev_log", "导出数据失败，原因：未包含已登录用户的数据");
				} else {
					for (Map.Entry entry : map.entrySet()) {
						AspectStorageManager.getInstance().reportData((List<ActionEntity>) entry.getValue());
					}
				}
			}
		});
		debugContentView.exportActionDataLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the debounced click does not fire for
				// the same touch.
				AspectStorageManager.getInstance().startReport();
				ToastUtil.showToast(activity, "开始执行上报任务");
				return true;
			}
		});
		return debugContentView;
	}

	@Override
	protected BottomBar createBottomBar() {
		return null;
	}

	@Override
	protected ScreenStatisticBean getScreenStatisticBean() {
		return null;
	}

	@Override
	protected int getPageId() {
		return PageId.pageIdThree;
	}

	@Override
	public void onAccountSelected(String account, String password) {

		// The password goes under key 1 and a fixed value under key 2; the context must be a
		// FragmentContainerActivity, or the cast on the login call throws.
		Cargo cargo = Cargo.create();
		cargo.put(1, password);
		cargo.put(2, "111111");
		ToastUtil.showToast(getContext(), password);
		LoginManager.getInstance((FragmentContainerActivity) getContext()).loginFromContainer(cargo);
	}

	@Override
	public void onToastToggled(boolean isOpen) {
		Cargo cargo = Cargo.create();
		cargo.put(51, isOpen);
		// The toggle is saved to user preferences before logout and the delayed restart, so the
		// restarted app sees the new value.
		StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setToastToggle(isOpen);
		LoginManager.getInstance((FragmentContainerActivity) getContext()).logout();
		ToastUtil.showToast(getContext(), "正在重启应用");
		RestartUtil.restart(getContext(), 500);
		cargo.clear();
	}

	@Override
	public void onOpenRnClick() {
		EventBus.getDefault().post(new RNDialogMessage("RNDialogMessage"));
	}

	@Override
	public void onOpenUrl(String url) {
		RouteManager.getInstance().parseRoute(
				new PageRoute.Web(activity, url,"")
		);
	}

	@Override
	public void onButtonTestClick(String message) {
		// The message argument is ignored; this always routes to the same class-plan detail id.
		RouteManager.getInstance().parseRoute(
				new PageRoute.ClazzPlanDetail(activity, "34364")
		);
	}

	@Override
	public void onDebugApiClick() {
		new DebugApiDialog(activity).show();
	}

	@Override
	public void onImStressTestClick() {
		((FragmentContainerActivity) getContext()).startFragment(
				IMStressTestFragment.class);
	}

	@Override
	public void onCleanDataClick() {
		DataCleanUtil.cleanApplicationData(activity);
		GlideUtil.clearCache(activity);

		// After the app data and the Glide cache are cleared, a Timer thread kills this process
		// 500 ms later; nothing here restarts it.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}, 500);
	}

	@Override
	public void onCheckNetClick() {

	}

	private class DebugContentView extends ConfigTestContentView {

		public DebugContentView(Context context) {
			super(context);
		}

		@Override
		protected void initViews() {
			super.initViews();

			// These inherited rows are changed only after super.initViews has run.
			checkNetLayout.setVisibility(GONE);
			toastToggle.setText("使用服务器Bundle");
			((TextView) ((ViewGroup) rnVersionSpinner.getParent()).getChildAt(0)).setText(String.format("当前RN版本为:%s", LiveRNManager.getsInstance(getContext()).getCurrentVersion()));

			ArrayList<JenkinsBundleInfoBean> bundles = LiveRNManager.getsInstance(getContext()).getJenkinsBundleList();

			// If the bundle list is null, this returns early: the spinner gets no adapter, and the
			// IM stress test row stays visible whatever the account.
			if (bundles == null) {
				return;
			}

			// Sorted by the bundles' natural ordering; the adapter and the click handler share
			// this list, so a position means the same bundle in both.
			Collections.sort(bundles);

			SpinnerArrayAdapter adapter = new SpinnerArrayAdapter(getContext(), bundles, new SpinnerArrayAdapter.OnItemClickedListener() {
				@Override
				public void onItemClicked(int position) {
					// The row's own click listener takes the tap, so the selection is set here
					// without animation, and the chosen bundle is then passed to
					// LiveRNManager.update.
					detachSpinnerFromWindow(rnVersionSpinner);
					rnVersionSpinner.setSelection(position, false);
					LiveRNManager.getsInstance(getContext()).update(bundles.get(position));
				}
			});
			rnVersionSpinner.setAdapter(adapter);

			// Only test accounts keep the IM stress test row.
			if (!PersonManager.getInstance().isTestAccount()) {
				imStressTestLayout.setVisibility(GONE);
			}
		}
	}

	/**
	 * Adapter over the shared bundle list; each row shows a bundle's version and detail.
	 */
	protected static class SpinnerArrayAdapter extends BaseAdapter {

		public interface OnItemClickedListener {
			void onItemClicked(int position);
		}

		public ArrayList<JenkinsBundleInfoBean> bundles;
		private OnItemClickedListener listener;

		public SpinnerArrayAdapter(@NonNull Context context, @NonNull ArrayList<JenkinsBundleInfoBean> entityList, @NonNull OnItemClickedListener listener) {
			this.bundles = entityList;
			this.listener = listener;
		}

		@Override
		public int getCount() {
			return bundles.size();
		}

		@Override
		public Object getItem(int position) {
			return bundles.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Ids are positions, so an item's id changes if the list is re-sorted.
			return position;
		}

		@NonNull
		@Override
		public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
			// A new TextView is created on every call and convertView is ignored; padding is 20 dp
			// on each side.
			TextView textView = new TextView(parent.getContext());
			int padding = ScreenUtil.dpToPx(parent.getContext(), 20);
			textView.setPadding(padding, padding, padding, padding);
			textView.setText(String.format("%s  %s", bundles.get(position).getVersion(), bundles.get(position).getDetail()));
			return textView;
		}

		@Override
		public View getDropDownView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
			// BaseAdapter's getDropDownView returns getView, so each drop-down row is a fresh
			// TextView; the listener attached here sends taps to onItemClicked with that row's
			// position.
			convertView = super.getDropDownView(position, convertView, parent);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClicked(position);
				}
			});
			return convertView;
		}

	}
}
