/*
 * Lets the user take or choose a photo and turns the result into a file path; it also opens a
 * full-size view of a picture described in JSON. showPhotoPicker shows a bottom popup with a
 * camera item and an album item. The album path resolves the picked Uri straight to a path, while
 * the camera path first sends the photo through PhotoEditDialog for cropping. Each path ends in
 * callback.onSuccess with the resolved path; errors become toasts and an empty result does
 * nothing, and in those cases the callback hears nothing. callback.onCancel fires only when the
 * popup itself reports a cancel.
 */
package com.zy.mvvm.function.photo;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import com.galvevio.course.module.main.popupwindow.OperaSelectPopupWindow;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.ui.dialog.other.PhotoEditDialog;
import com.zy.mvvm.function.photo.factory.PhotoFactory;
import com.zy.mvvm.function.photo.result.ResultData;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.function.FunctionRoute;
import com.zy.mvvm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoManager {

	protected PhotoManager()
	{
	}

	public static PhotoManager getInstance()
	{
		return Holder.instance;
	}

	/**
	 * 显示图片选择器
	 */
	public void showPhotoPicker(final Context context, View anchor, final OnPhotoSelectCallback callback)
	{
		// A new factory is made on each call, bound to the given context, and both popup items
		// share it.
		final PhotoFactory photoFactory = new PhotoFactory(context);

		List<OperaSelectPopupWindow.SelectItemBean> items = new ArrayList<>();
		// The item ids are cameraType and albumType, which the switch below matches to choose a
		// worker.
		items.add(new OperaSelectPopupWindow.SelectItemBean(cameraType, "拍照"));
		items.add(new OperaSelectPopupWindow.SelectItemBean(albumType,"相册"));

		OperaSelectPopupWindow popupWindow = new OperaSelectPopupWindow(context);
		popupWindow.setItems(items);
		popupWindow.setOnOperaListener(new OperaSelectPopupWindow.OnOperaListener()
		{

			@Override
			public void onItemSelected(OperaSelectPopupWindow.SelectItemBean itemBean)
			{
				switch(itemBean.getId())
				{
					case albumType:
						photoFactory.createGalleryWorker().request(new PhotoFactory.OnResultListener()
						{
							@Override
							public void onResult(ResultData resultData)
							{
								// Exceptions met while reading the result are only logged under
								// dev_log, not raised here; whatever Uri getUri returns is then
								// resolved to a path.
								Uri uri = resultData.setExceptionListener(new ResultData.OnExceptionListener()
								{
									@Override
									public void onException(String msg, Exception e)
									{
										LogUtil.info("dev_log", "s: " + msg + ", e: " + e.getMessage());
									}
								}).getUri();
								// The path lookup is asynchronous; only a resolved path reaches
								// the caller, and a lookup error becomes a toast.
								FileUtil.getFilePathAsync(context, uri, new FileUtil.OnGetFilePathCallback()
								{
									@Override
									public void onFilePathResolved(String filePath)
									{
										callback.onSuccess(filePath);
									}

									@Override
									public void onFilePathError(String s)
									{
										ToastUtil.showToast(context,s);
									}
								});
							}

							// An empty result ends silently: neither onSuccess nor onCancel is
							// called.
							@Override
							public void onNoResult()
							{

							}

							@Override
							public void onError(String s)
							{
								ToastUtil.showToast(context,s);
							}
						});
						break;
					case cameraType:
						// Only the camera worker gets withOutput before request; the album path
						// does not use it.
						photoFactory.createCameraWorker().withOutput().request(new PhotoFactory.OnResultListener()
						{
							@Override
							public void onResult(ResultData resultData)
							{
								Uri uri = resultData.setExceptionListener(new ResultData.OnExceptionListener()
								{
									@Override
									public void onException(String msg, Exception e)
									{
										LogUtil.info("dev_log", "s: " + msg + ", e: " + e.getMessage());
									}
								}).getUri();
								// The captured photo is cropped first, and only the cropped Uri is
								// resolved and handed to the callback.
								new PhotoEditDialog(context, uri, new PhotoEditDialog.OnCropCompleteCallback()
								{
									@Override
									public void onCropComplete(Uri resultUri)
									{
										FileUtil.getFilePathAsync(context, resultUri, new FileUtil.OnGetFilePathCallback()
										{
											@Override
											public void onFilePathResolved(String filePath)
											{
												callback.onSuccess(filePath);
											}

											@Override
											public void onFilePathError(String s)
											{
												ToastUtil.showToast(context,s);
											}
										});
									}
								}).show();
							}

							@Override
							public void onNoResult()
							{

							}

							@Override
							public void onError(String s)
							{
								ToastUtil.showToast(context, s);
							}
						});
						break;
					default:
						break;
				}
			}

			@Override
			public void onCancel()
			{
				// Only the popup's own cancel reaches the callback.
				callback.onCancel();
			}
		});
		// Shown at the bottom of the window that holds anchor, with no offset.
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 打开图片大图展示页
	 */
	public void openPictureRoute(final Context context, String picture)
	{
		try
		{
			// Expects an object whose images array holds at least one string, and opens only the
			// first one; for example, {"images":["a.jpg","b.jpg"]} opens a.jpg.
			JSONObject jsonObject = new JSONObject(picture);
			if(jsonObject.has("images"))
			{
				JSONArray jsonArray = jsonObject.getJSONArray("images");
				if(jsonArray != null)
				{
					RouteManager.getInstance().parseRoute(new FunctionRoute.OpenPicture(context,(String)jsonArray.get(0)));
				}
			}
		}catch(JSONException jex)
		{
			// Invalid JSON, or an empty array whose get(0) throws, is only printed here, and a
			// missing images key skips the branch, so in these cases nothing opens.
			jex.printStackTrace();
		}
	}

	/**
	 * Fixed ids for the popup items; as final ints with constant values they can serve as case
	 * labels in the switch.
	 */
	private final int cameraType = 1;
	private final int albumType = 3;

	public interface OnPhotoSelectCallback
	{
		void onSuccess(String filePath);

		void onCancel();
	}

	protected static final class Holder
	{
		private static final PhotoManager instance = new PhotoManager();
	}
}
