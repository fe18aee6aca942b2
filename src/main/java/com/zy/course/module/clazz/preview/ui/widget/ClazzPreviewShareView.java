/*
 * Builds the share image for a class preview result: the user's name and avatar, the prepare
 * count, the plan text and a QR code of the share url. The constructor stores planText and
 * resultBean before calling measureAndLayout, which reads both. The avatar loads asynchronously
 * through Glide and sets imageReady once the load succeeds or fails. Everything else is filled
 * synchronously before the base class lays out.
 */
package com.zy.course.module.clazz.preview.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.ClazzPreviewResultBean;
import com.galvevio.course.utils.QRCodeUtil;
import com.zy.course.R;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.utils.GlideUtil;
import com.zy.mvvm.widget.view.BaseShareView;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ClazzPreviewShareView extends BaseShareView {

	private ImageView qrCodeView;
	private ImageView avatarView;

	private TextView nameView;
	private TextView countView;
	private TextView planView;

	private ClazzPreviewResultBean resultBean;
	private String planText;

	public ClazzPreviewShareView(Context context, int vWidth, int vHeight,String planText, ClazzPreviewResultBean resultBean) {
		super(context, vWidth, vHeight);
		this.planText = planText;
		this.resultBean = resultBean;
		measureAndLayout();
	}

	@Override
	protected void measureAndLayout() {
		// 设置布局
		setLayout(R.layout.layout_clazz_preview_share);

		nameView = findViewById(R.id.tv_user);
		avatarView = findViewById(R.id.img_avatar);
		countView = findViewById(R.id.tv_count);
		planView = findViewById(R.id.tv_clazz_plan);
		qrCodeView = findViewById(R.id.img_qrcode);

		// With a context that fails this check, no avatar load starts and imageReady is not set
		// here.
		if (GlideUtil.isValidContext(context)) {
			Glide.with(getContext()).load(PersonManager.getInstance().getAvatarUrl())
							.asBitmap().transform(new CropCircleTransformation(context))
							.into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
									avatarView.setImageBitmap(bitmap);
									imageReady = true;
								}

								@Override
								public void onLoadFailed(Exception e, Drawable errorDrawable) {
									super.onLoadFailed(e, errorDrawable);
									imageReady = true;
								}
							});
		}

		nameView.setText(PersonManager.getInstance().getRealName());
		countView.setText(String.valueOf(resultBean.data.prepare_count));
		planView.setText(planText);

		// The QR code is a fixed 75dp square with margin 0, and a null or empty share url is
		// encoded as an empty string.
		int vWidth = ScreenUtil.dpToPx(getContext(), 75.0F);
		String shareUrl = resultBean.data.share_url;
		Bitmap targetBitmap = QRCodeUtil.createQrCodeWithMargin(TextUtils.isEmpty(shareUrl) ? "" : shareUrl, vWidth, vWidth, 0);
		qrCodeView.setImageBitmap(targetBitmap);

		// The base layout runs last, after the text and QR views are filled.
		super.measureAndLayout();
	}

}
