/*
 * Shows image messages as bubble-shaped bitmaps whose longest side is at most two fifths of the
 * screen width. bindContent picks the source by send status: the local file while sending, a fixed
 * failure image on failure, and on success either the bitmap cached on the item, a cache file
 * named from the image UUID, or a download into that file. Decoded bitmaps and paths are stored
 * back on the item so later binds reuse them. The holder remembers its bound item, and the
 * download callback only updates views while that item is still bound.
 */
package com.galvevio.course.module.main.screen.chat.binder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.contract.SszTIMCallBack;
import com.galvevio.course.contract.SszValueCallBack;
import com.galvevio.course.module.chat.message.ImageMessage;
import com.galvevio.course.module.main.screen.chat.helper.ImageBubbleHelper;
import com.galvevio.course.service.storage.StorageService;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.conversation.ProgressInfo;

public class ImageMessageViewBinder extends ChatFrameBinder<ImageMessage, ImageMessageViewBinder.ViewHolder> {
	/**
	 * Given to every content ImageView as its click handler.
	 */
	private View.OnClickListener imageClickListener;
	/**
	 * Longest-side limit in pixels for decodeScaledBitmap; each bind resets it to two fifths of
	 * the screen width, for example 432 on a 1080-pixel screen.
	 */
	private int maxImageSize = 298;

	public ImageMessageViewBinder(View.OnLongClickListener longClickListener, View.OnClickListener imageClickListener, View.OnClickListener clickListener) {
		super(longClickListener, clickListener);
		this.imageClickListener = imageClickListener;
	}

	@Override
	protected ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
		return new ViewHolder(new ImageView(layoutInflater.getContext()), imageClickListener);
	}

	@Override
	protected void bindContent(@NonNull ViewHolder holder, @NonNull ImageMessage item) {

		// True for others' messages; passed to createBubbleDrawable.
		boolean isReverse = !item.isSelf();
		Resources res = holder.view.getResources();
		// Recorded before any download starts, so the callback can check that this holder still
		// shows this item.
		holder.boundItem = item;

		// Must come before any decode, because decodeScaledBitmap reads this field.
		maxImageSize = ScreenUtil.getScreenWidth(holder.view.getContext()) * 2 / 5;
		switch (item.getMessage().status()) {

			case Sending:
				Bitmap sendImageBitmap = decodeScaledBitmap(item.getPath());
				holder.imageView.setImageDrawable(ImageBubbleHelper.createBubbleDrawable(sendImageBitmap, res, isReverse));
				// The image view's tag carries the file path of the shown image, and is null when
				// no image file is shown.
				holder.imageView.setTag(item.getPath());
				holder.frameHolder.receivingProgress.setVisibility(View.GONE);
				break;

			case SendFail:
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inMutable = true;
				Bitmap sendImageFailBitmap = BitmapFactory.decodeResource(holder.view.getResources(), R.mipmap.ic_image_send_fail, options);
				holder.imageView.setImageBitmap(sendImageFailBitmap);
				holder.imageView.setTag(null);
				break;

			case SendSucc:
				// A bitmap already stored on the item is reused without decoding.
				if (item.getBitmap() != null) {

					Bitmap bitmap = item.getBitmap();
					holder.imageView.setImageDrawable(ImageBubbleHelper.createBubbleDrawable(bitmap, res, isReverse));
					holder.imageView.setTag(item.getPath());
					holder.frameHolder.receivingProgress.setVisibility(View.GONE);
				} else if (item.getImage() != null) {

					TIMImage image = item.getImage();

					// The same cache path serves both the existence check and the download target.
					final String name = image.getUuid() + ".jpg";
					final String imgPath = StorageService.getInstance(LiveApplicationLike.application).getCacheFileService().getFilePath(name);

					if (StorageService.getInstance(LiveApplicationLike.application).getCacheFileService().exists(name)) {
						item.setBitmap(decodeScaledBitmap(imgPath));
						item.setPath(imgPath);
						Bitmap bitmap = item.getBitmap();
						holder.imageView.setImageDrawable(ImageBubbleHelper.createBubbleDrawable(bitmap, res, isReverse));
						holder.imageView.setTag(item.getPath());
						holder.frameHolder.receivingProgress.setVisibility(View.GONE);
						// Leaves the switch, so no download starts.
						break;
					}
					// Cleared so a recycled holder does not show an earlier image while
					// downloading.
					holder.imageView.setImageDrawable(null);

					holder.imageView.setTag(null);
					holder.frameHolder.receivingProgress.setVisibility(View.VISIBLE);
					//下载图片
					image.getImage(imgPath, new SszValueCallBack() {
						@Override
						public void onSuccess(Object data) {
							onProgress((ProgressInfo) data);
						}

						@Override
						public void onError(int code, String desc) {
							super.onError(code, desc);
						}

						public void onProgress(ProgressInfo progressInfo) {
							super.onSuccess(progressInfo);
						}
					}, (SszTIMCallBack) new SszTIMCallBack() {

						@Override
						public void onError(int code, String desc) {
							super.onError(code, desc);
						}

						@Override
						public void onSuccess() {
							super.onSuccess();

							// Writes into the holder captured at bind time, only while it still shows this item.
							item.setBitmap(decodeScaledBitmap(imgPath));
							item.setPath(imgPath);
							if (holder.boundItem != item) {
								return;
							}
							Bitmap bitmap = item.getBitmap();
							holder.imageView.setImageDrawable(ImageBubbleHelper.createBubbleDrawable(bitmap, res, isReverse));
							holder.imageView.setTag(item.getPath());
							holder.frameHolder.receivingProgress.setVisibility(View.GONE);
						}
					});
				}
				break;

			default:
				break;
		}
	}

	/**
	 * The first pass reads only the bounds, then a target box keeps the aspect ratio with its
	 * longer side capped at maxImageSize (square images take the height branch). inSampleSize
	 * doubles while both half-dimensions exceed the target. Example: 4000×3000 with a limit of 432
	 * gives a 432×324 target, and be goes 1, 2, 4, 8 and stops because 1500/8 = 187 is not above
	 * 324, so the image decodes at 500×375.
	 */
	private Bitmap decodeScaledBitmap(String imagePath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, newOpts);

		int originalWidth = newOpts.outWidth;
		int originalHeight = newOpts.outHeight;

		int spaceWidth = 0;
		int spaceHeight = 0;
		if (originalWidth > originalHeight) {
			if (originalWidth > maxImageSize) {
				spaceWidth = maxImageSize;
			} else {
				spaceWidth = originalWidth;
			}
			spaceHeight = spaceWidth * originalHeight / originalWidth;
		} else {
			if (originalHeight > maxImageSize) {
				spaceHeight = maxImageSize;
			} else {
				spaceHeight = originalHeight;
			}
			spaceWidth = originalWidth * spaceHeight / originalHeight;
		}

		int be = 1;//be=1表示不缩放
		if (originalHeight > spaceHeight || originalWidth > spaceWidth) {
			int halfHeight = originalHeight / 2;
			int halfWidth = originalWidth / 2;
			while ((halfHeight / be) > spaceHeight
					&& (halfWidth / be) > spaceWidth) {
				be *= 2;
			}
		}

		try {
			newOpts.inSampleSize = be;
			newOpts.inJustDecodeBounds = false;
			// RGB_565 uses two bytes per pixel and drops alpha.
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

			Matrix m = new Matrix();
			bitmap = BitmapFactory.decodeFile(imagePath, newOpts);
			ExifInterface exif = new ExifInterface(imagePath);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// EXIF orientations 3 and 6 are the standard rotate-180 and rotate-90 codes; every
			// other value, mirrored ones included, is left unrotated.
			switch (orientation) {
				case 3:
					m.postRotate(180);//设置旋转角度
					break;
				case 6:
					m.postRotate(90f);//设置旋转角度
					break;
			}

			// With no rotation the matrix is the identity, so only a copy at the sampled size is
			// made.
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		} catch (Exception ignored) {
		}

		// Reached when decoding, reading EXIF or creating the bitmap throws, including on a null
		// decode result.
		return null;
	}

	static class ViewHolder extends ContentHolder {

		public ImageView imageView;
		/**
		 * The item from the latest bind, compared by identity in the download callback.
		 */
		ImageMessage boundItem;

		ViewHolder(View v, View.OnClickListener clickListener) {
			super(v);

			imageView = (ImageView) v;
			imageView.setOnClickListener(clickListener);
		}
	}
}
