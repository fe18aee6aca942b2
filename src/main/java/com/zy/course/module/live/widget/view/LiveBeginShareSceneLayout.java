/*
 * Shows an on-screen preview of a shareable card for the chosen mission: the avatar, the real
 * name, the mission's commission title and content, the user's signature bitmap, and a QR code
 * made from the bean's hint text. The same data is also passed to a separate LiveBeginShareView
 * built at a fixed 375 × 667 size. The save button records a statistics event and then asks that
 * offscreen view to save its image. The close button only forwards to the OnCloseListener.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.QRCodeUtil;
import com.zy.course.R;
import com.zy.course.module.live.repository.BeginRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.galvevio.course.utils.GlideUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class LiveBeginShareSceneLayout extends ConstraintLayout {

    private ConstraintLayout shareLayout;
    private ImageView avatarImage;
    private TextView userNameView;
    private TextView flagView;
    private ImageView titleImage;
    private TextView contentView;
    private ImageView signImage;
    private ImageView sealImage;
    private ImageView qrCodeImage;
    private LiveBeginCommonButtonView closeButton;
    private LiveBeginCommonButtonView saveButton;

    private LiveBeginShareView shareView;

    public LiveBeginShareSceneLayout(Context context, BeginRepository.BaseInfoBean baseInfo
            , int index, Bitmap signBitmap, OnCloseListener closeListener) {
        super(context);

        setTag("layout_share_scene");

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_begin_share_scene, this);
        shareLayout = rootView.findViewById(R.id.layout_share);
        avatarImage = rootView.findViewById(R.id.img_avatar);
        userNameView = rootView.findViewById(R.id.tv_user);
        flagView = rootView.findViewById(R.id.tv_flag);
        titleImage = rootView.findViewById(R.id.img_title);
        contentView = rootView.findViewById(R.id.tv_content);
        signImage = rootView.findViewById(R.id.img_sign);
        sealImage = rootView.findViewById(R.id.img_seal);
        qrCodeImage = rootView.findViewById(R.id.img_qrcode);
        closeButton = rootView.findViewById(R.id.btn_close);
        saveButton = rootView.findViewById(R.id.btn_save);

        // The saved image comes from this separate view, not from the preview on screen. It gets
        // its own copy of the inputs, including the real name read from PersonManager at
        // construction time.
        shareView = new LiveBeginShareView(context, 375, 667, baseInfo, index, PersonManager.getInstance().getRealName(), signBitmap);

        // Runs once after the first layout pass, because both the text sizes and the QR code
        // bitmap depend on measured view sizes.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The factor keeps text proportional to the card width. A card 375 px wide gives
                // 0.0373333 × 375 ≈ 14 px.
                userNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) shareLayout.getWidth() * 0.0373333333333f);
                flagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) shareLayout.getWidth() * 0.0373333333333f);
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) shareLayout.getWidth() * 0.0373333333333f);
                // The QR bitmap is generated at the image view's measured size, so it is made here
                // rather than in the constructor. Both null and empty hint text produce an empty
                // string as the QR content.
                qrCodeImage.setImageBitmap(QRCodeUtil.createQrCodeWithMargin(TextUtils.isEmpty(baseInfo.getHintText()) ? "" : baseInfo.getHintText()
                        , qrCodeImage.getWidth(), qrCodeImage.getHeight(), 0));
                // Button text scales with the whole layout's width, while the card text above
                // scales with the inner share layout's width.
                closeButton.setButtonTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getWidth() * 0.038f);
                saveButton.setButtonTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getWidth() * 0.038f);
            }
        });

        // The avatar load is skipped when GlideUtil rejects the context. The circle crop is then
        // never applied and the avatar view keeps whatever the layout gives it.
        if (GlideUtil.isValidContext(context)) {
            Glide.with(context)
                    .load(PersonManager.getInstance().getAvatarUrl())
                    .asBitmap() //强制 Glide 返回一个 Bitmap 对象
                    .transform(new Transformation[]{new CropCircleTransformation(context)})
                    .into(avatarImage);
        }
        titleImage.setImageResource(baseInfo.getCommissionTitle(index));
        userNameView.setText(PersonManager.getInstance().getRealName());
        contentView.setText(baseInfo.getCommissionContent(index));
        signImage.setImageBitmap(signBitmap);

        closeButton.setText("退出");
        closeButton.setOnButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeListener.onClose();
            }
        });
        saveButton.setText("保存本地");
        saveButton.setOnButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged with the current class plan id from TempRepository before
                // the save starts. This happens on every click, whether or not saving succeeds.
                SszStatisticsManager.Event().build(new Builder<EventObject.live.kaike_target.bill_save_click>() {
                    @Override
                    public EventObject.live.kaike_target.bill_save_click build(EventObject.live.kaike_target.bill_save_click eventObj) {
                        eventObj.clazz_plan_id = TempRepository.clazzPlanId;
                        return eventObj;
                    }
                }).record();
                shareView.saveImage();
            }
        });
    }

    public interface OnCloseListener {
        void onClose();
    }
}
