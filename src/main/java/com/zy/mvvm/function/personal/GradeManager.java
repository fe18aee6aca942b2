/*
 * Fetches the list of offered grades from the network and caches it in app preferences as JSON
 * holding grades_all and up_grade_time. Later it rebuilds that list into a grouped selection model
 * for a dialog. requestGradeList must have stored data before showGradeDialog or getGradeModel can
 * show anything: until then parsing the stored string fails, the error is reported, and either no
 * dialog appears or null is returned. One shared instance is reached through getInstance, and its
 * pendingGrade field carries the choice from the dialog's item click to its dismiss callback.
 * getInitGrade reads a separate init_grade entry from React Native async storage.
 */
package com.zy.mvvm.function.personal;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.reactnativecommunity.asyncstorage.AsyncLocalStorageUtil;
import com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ProductListBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.ui.dialog.common.CommonGroupItemDialog;
import com.zy.course.ui.widget.common.CommonGroupLayout;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

public class GradeManager {

	//年级选择
	private int pendingGrade = -1;
	/**
	 * Static and shared by every caller; IdentityManager reads it and falls back to the grade
	 * dialog while it is still -1.
	 */
	public static int selectedGrade = -1;
	/**
	 * Maps grade numbers from -1 through 12 to display names; buildGradeModel skips any grade
	 * missing here, and in promotion mode it also looks up the previous grade's name here.
	 */
	public static Map<Integer, String> gradeNames = new HashMap<>();

	static {
		gradeNames.put(-1, "小幼");
		gradeNames.put(0, "学前");
		gradeNames.put(1, "一年级");
		gradeNames.put(2, "二年级");
		gradeNames.put(3, "三年级");
		gradeNames.put(4, "四年级");
		gradeNames.put(5, "五年级");
		gradeNames.put(6, "六年级");
		gradeNames.put(7, "初一");
		gradeNames.put(8, "初二");
		gradeNames.put(9, "初三");
		gradeNames.put(10, "高一");
		gradeNames.put(11, "高二");
		gradeNames.put(12, "高三");
	}

	/**
	 * Protected so callers go through getInstance, which hands out the single instance kept in
	 * Holder.
	 */
	protected GradeManager()
	{
	}

	public static GradeManager getInstance()
	{
		// Holder is initialized on first access, so the instance is created lazily, and JVM class
		// initialization runs that creation once.
		return GradeManager.Holder.instance;
	}

	/**
	 * 请求年级列表并保存
	 */
	public void requestGradeList()
	{
		// The request runs on the thread pool and the reply is handled on the main thread; a
		// failure is ignored, which leaves any earlier stored list in place.
		NetService.getInstance()
				.getBusinessService()
				.getProductList(5, false)
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber()
				{
					@Override
					protected void onSuccess(@NonNull ResultBean resultBean)
					{
						// The cast relies on getProductList replying with a ProductListBean;
						// saveGradeList belongs to this anonymous subscriber, not to GradeManager.
						saveGradeList((ProductListBean)resultBean);
					}

					@Override
					protected void onFail(int code, String msg)
					{

					}

					protected void saveGradeList(@NonNull ProductListBean productListBean)
					{
						try
						{
							JSONObject gradeJsonObject = new JSONObject();
							// These two keys must match the ones read back in showGradeDialog and
							// getGradeModel.
							gradeJsonObject.put("up_grade_time", productListBean.getData().getUpGradeTime());
							// Wrapping the grades in a JSONArray lets the whole entry be kept as
							// one string; any failure, such as null data, is caught and reported,
							// and nothing is saved.
							gradeJsonObject.put("grades_all", new JSONArray(productListBean.getData().getGrades()));
							StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().setGradeData(gradeJsonObject.toString());
						} catch(Throwable e)
						{
							ExceptionUtil.report(e);
						}
					}
				});
	}

	/**
	 * 获取存储的年级列表
	 */
	public String getStoredGrades()
	{
		return StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().getGradeData();
	}

	/**
	 * 展示年级选择框
	 *
	 * @param initGrade   预选年级
	 * @param listener    选择年级回调
	 */
	public void showGradeDialog(Activity activity, int initGrade, final OnSelectGradeListener listener)
	{
		try
		{
			// Throws if nothing has been stored yet or if either key is missing; the catch below
			// then reports it and no dialog is shown.
			JSONObject gradeJsonObject = new JSONObject(getStoredGrades());
			JSONArray gradeJsonArray = gradeJsonObject.getJSONArray("grades_all");
			int upGradeTime = gradeJsonObject.getInt("up_grade_time");
			CommonGroupLayout.ModelBean modelBean = buildGradeModel(gradeJsonArray, upGradeTime);
			if(modelBean != null)
			{
				modelBean.setSelectedId(initGrade);
				// Reset before every showing so that a dismiss without a pick reports -1 rather
				// than a grade left over from an earlier dialog.
				pendingGrade = -1;
				final CommonGroupItemDialog dialog = new CommonGroupItemDialog(activity, "选择年级",
						upGradeTime == 1 ? "注：选择9月升学后的年级" : "", modelBean);
				dialog.setOnSelectItemListener(new CommonGroupLayout.OnSelectItemListener()
				{
					@Override
					public void onItemSelected(int gradeType)
					{
						// The pick is only stored here; dismissing the dialog is what reaches the
						// listener, so the choice travels through onDismiss.
						pendingGrade = gradeType;
						dialog.dismiss();
					}
				});
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						// Runs on every dismissal, so the listener is called once per showing with
						// either the picked grade or -1; for example, closing without a pick gives
						// -1.
						listener.onGradeSelected(pendingGrade);
					}
				});
				dialog.show();

				// Records a grade-popup statistics event each time the dialog is shown; the
				// builder returns the event object unchanged.
				SszStatisticsManager.Event()
						.build(new Builder<EventObject.activity.popup.popup_grade_pop>()
						{
							@Override
							public EventObject.activity.popup.popup_grade_pop build(EventObject.activity.popup.popup_grade_pop o)
							{
								return toPopupGrade(o);
							}

							public EventObject.activity.popup.popup_grade_pop toPopupGrade(EventObject.activity.popup.popup_grade_pop popupGradePop)
							{
								return popupGradePop;
							}
						})
						.record();
			}
		} catch(Throwable e)
		{
			ExceptionUtil.report(e);
		}
	}

	/**
	 * 年级展示model
	 */
	public CommonGroupLayout.ModelBean getGradeModel()
	{
		try
		{
			JSONObject gradeJsonObject = new JSONObject(getStoredGrades());
			// Same parsing as in showGradeDialog; missing or malformed stored data is reported and
			// null is returned.
			return buildGradeModel(gradeJsonObject.getJSONArray("grades_all"), gradeJsonObject.getInt("up_grade_time"));
		} catch(Throwable e)
		{
			ExceptionUtil.report(e);
		}
		return null;
	}

	/**
	 * 年级展示model
	 */
	public CommonGroupLayout.ModelBean buildGradeModel(JSONArray gradeJsonArray, int upGradeTime)
	{
		try
		{
			List<CommonGroupLayout.ItemBean> primaryItems = new ArrayList<>();
			List<CommonGroupLayout.ItemBean> middleItems = new ArrayList<>();
			List<CommonGroupLayout.ItemBean> highItems = new ArrayList<>();
			List<CommonGroupLayout.GroupBean> groupBeans = new ArrayList<>();
			// Within each group, grades keep the order of the stored array; groups are always
			// added as primary, then middle, then high.
			for(int i = 0; i < gradeJsonArray.length(); i++)
			{
				int grade = gradeJsonArray.getInt(i);
				if(!gradeNames.containsKey(grade))
				{
					continue;
				}
				CommonGroupLayout.ItemBean itemBean;
				// With upGradeTime 1, each item is labeled 升 plus its name and carries the
				// previous grade's name as its second text; for example, grade 7 gives 升初一 with
				// 六年级, and grade 0 looks up -1 and gets 小幼.
				if(upGradeTime == 1)
				{
					itemBean = new CommonGroupLayout.ItemBean(grade, "升" + gradeNames.get(grade), gradeNames.get(grade - 1));
				} else
				{
					itemBean = new CommonGroupLayout.ItemBean(grade, gradeNames.get(grade), null);
				}
				// Grades 0–6 go to primary, 7–9 to middle, and 10 and up to high; -1 passes the
				// map check but falls in no range, so it ends up in no group.
				if(grade >= 0 && grade <= 6)
				{
					primaryItems.add(itemBean);
				} else if(grade >= 7 && grade <= 9)
				{
					middleItems.add(itemBean);
				} else if(grade >= 10)
				{
					highItems.add(itemBean);
				}
			}
			if(primaryItems.size() > 0)
			{
				CommonGroupLayout.GroupBean groupBean = new CommonGroupLayout.GroupBean("小学阶段", primaryItems);
				groupBeans.add(groupBean);
			}
			if(middleItems.size() > 0)
			{
				CommonGroupLayout.GroupBean groupBean = new CommonGroupLayout.GroupBean("初中阶段", middleItems);
				groupBeans.add(groupBean);
			}
			if(highItems.size() > 0)
			{
				CommonGroupLayout.GroupBean groupBean = new CommonGroupLayout.GroupBean("高中阶段", highItems);
				groupBeans.add(groupBean);
			}
			// Empty groups are left out, so an empty or all-unknown array yields a model with no
			// groups rather than null.
			return new CommonGroupLayout.ModelBean(groupBeans);
		} catch(Throwable e)
		{
			ExceptionUtil.report(e);
		}
		return null;
	}

	/**
	 * 获取存储的初始年级，未设置时为"5"
	 */
	public String getInitGrade()
	{
		String result = AsyncLocalStorageUtil.getItemImpl(ReactDatabaseSupplier.getInstance(LiveApplicationLike.application).get(), "init_grade");
		// A missing or empty value and the literal text null all count as unset; IdentityManager
		// writes this same init_grade key.
		if(TextUtils.isEmpty(result) || result.equals("null"))
		{
			result = "5";
		}
		return result;
	}

	public interface OnSelectGradeListener
	{
		void onGradeSelected(int grade);
	}

	protected static final class Holder
	{
		private static final GradeManager instance = new GradeManager();
	}
}
