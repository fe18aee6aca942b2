/*
 * Lottie view that plays animations delivered as zip downloads. loadAnimation resets playback and,
 * for a zip name, asks LottileDownLoadManager to fetch it into cacheDir. On success the callback
 * marks the view downloaded and installs an image delegate reading from the unpacked folder. It
 * then parses data.json, applies the composition with repeatCount and plays it when autoPlay was
 * requested. Fields set by loadAnimation are read later by the callback, so a second load before
 * the first finishes overwrites them.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.galvevio.course.utils.LottileDownLoadManager;
import com.zy.course.module.download.DownloadManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class SszLottieAnimationView extends LottieAnimationView {

	private OnSuccessOrErrorCallBack callBack;
	private boolean autoPlay;
	/**
	 * Set on download success; this class never clears it.
	 */
	private boolean downloaded;
	private int repeatCount = -1;   //默认为一直循环播放

	public SszLottieAnimationView(Context context) {
		super(context);
	}

	public SszLottieAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SszLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void loadAnimation(String fileName, String cacheDir, boolean play) {

		this.autoPlay = play;
		// Stops and rewinds the current animation so it does not keep playing while the new one
		// downloads.
		loop(true);
		cancelAnimation();
		setProgress(0);

		// A name that is not a zip starts no download, so nothing loads and no callback fires.
		if (LottileDownLoadManager.getInstance().isZipFile(fileName)) {
			LottileDownLoadManager.getInstance().download(cacheDir, fileName, downloadCallback);
		}
	}

	public void loadAnimation(String fileName, String cacheDir, boolean play, OnSuccessOrErrorCallBack callBack) {
		// Stored before delegating so the download callback can report to it.
		this.callBack = callBack;
		loadAnimation(fileName, cacheDir, play);
	}

	@Override
	public void playAnimation() {
		super.playAnimation();
	}

	/**
	 * Only onSuccess and onFailed act; start and progress events are ignored.
	 */
	DownloadManager.DownloadCallback downloadCallback = new DownloadManager.DownloadCallback() {
		@Override
		public void onStart(String downloadId, long totalSize) {

		}

		@Override
		public void onProgress(String downloadId, long receivedSize, long totalSize) {

		}

		@Override
		public void onSuccess(String path, long receivedSize, long totalSize) {

			markDownloaded();

			setImageAssetDelegate(new ImageAssetDelegate() {
				@Nullable
				@Override
				public Bitmap fetchBitmap(LottieImageAsset asset) {
					Bitmap bitmap = null;
					try {
						InputStream inputStream = null;
						// path is joined to names as is, so it must end with a separator; example:
						// asset img_0.png under path /cache/a/ opens /cache/a/images/img_0.png.
						if (asset.getFileName().contains("images/")) {
							inputStream = new FileInputStream(path + asset.getFileName());
						} else {
							inputStream = new FileInputStream(path + "images/" + asset.getFileName());
						}
						bitmap = BitmapFactory.decodeStream(inputStream);
						if (bitmap != null) {
							return bitmap;
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Any open or decode failure yields a 1x1 ALPHA_8 bitmap instead of null.
						if (null == bitmap) {
							bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
						}
					}
					return bitmap;
				}
			});
			FileInputStream inputStream = null;
			try {
				inputStream = new FileInputStream(path + "data.json");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Lottie parses the stream and calls onResult once the composition is ready; path
			// serves as the cache key.
			LottieCompositionFactory.fromJsonInputStream(inputStream, path).addListener(new LottieListener<LottieComposition>() {

				@Override
				public void onResult(LottieComposition lottieComposition) {
					if (null != callBack) {
						callBack.onSuccess();
					}
					setComposition(lottieComposition);
					setProgress(0);
					setRepeatCount(repeatCount);
					if (autoPlay) {
						SszLottieAnimationView.this.playAnimation();
					}
				}
			});
		}

		@Override
		public void onFailed() {
			if (null != callBack) {
				callBack.onError();
			}
		}
	};

	public boolean isDownloaded() {
		return downloaded;
	}

	public void markDownloaded() {
		this.downloaded = true;
	}

	public interface OnSuccessOrErrorCallBack {
		void onSuccess();

		void onError();
	}
}
