/*
 * Builds a check-in share picture from an attendance record, a check-in count and the signed-in
 * user's profile. The constructor stores the Model and runs measureAndLayout, which inflates the
 * layout, fills the avatar, name, ratio, counts and a locally generated QR code, then calls the
 * base measureAndLayout. Model is a plain holder pairing the record with the count.
 */
package com.zy.mvvm.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.AttendanceRecordResponseBean;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.utils.QRCodeUtil;
import com.zy.course.R;
import com.galvevio.base.util.ScreenUtil;

import java.text.DecimalFormat;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 用于生成签到的分享图
 */

public class ShareSignRecordView extends BaseShareView {

    private TextView ratioText;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView timesText;
    private TextView studyText;
    private TextView aovText;
    private ImageView qrcodeImage;

    /**
     * Read inside measureAndLayout, so the constructor assigns it before calling that method.
     */
    private Model model;

    public ShareSignRecordView(Context context, int width, int height, Model model) {
        super(context, width, height);
        this.model = model;
        measureAndLayout();
    }

    @Override
    protected void measureAndLayout() {
        setLayout(R.layout.layout_share_sign_record);
        ratioText = findViewById(R.id.tv_share_ratio);
        avatarImage = findViewById(R.id.img_share_avatar);
        nameText = findViewById(R.id.tv_share_name);
        timesText = findViewById(R.id.tv_share_times);
        studyText = findViewById(R.id.tv_share_study);
        aovText = findViewById(R.id.tv_share_aov);
        qrcodeImage = findViewById(R.id.img_share_qrcode);

        // Without a profile an empty string is loaded for the avatar and the name is left blank;
        // the avatar is cropped to a circle.
        ProfileBean bean = PersonManager.getInstance().getProfile();
        Glide.with(getContext()).load(bean != null ? bean.getUser().getAvatarUrl() : "")
                .asBitmap()
                .transform(new CropCircleTransformation(getContext()))
                .placeholder(R.mipmap.ic_default_avatar_gray)
                .error(R.mipmap.ic_default_avatar_gray)
                .into(avatarImage);
        nameText.setText(bean != null ? bean.getUser().getDisplayName() : "");
        // Positive percentages keep one decimal, e.g. 12.34 becomes 12.3%; zero or negative values
        // show as 0%.
        if (model.getRecord().getData().getTop_percent() > 0) {
            ratioText.setText(new DecimalFormat("0.0").format(model.getRecord().getData().getTop_percent()) + "%");
        } else {
            ratioText.setText("0%");
        }

        // The check-in count comes from the Model, not from the record.
        timesText.setText("“我在示例学堂已打卡" + model.getCheckInCount() + "节课”");
        studyText.setText(String.valueOf(model.getRecord().getData().getLearning_duration()));
        aovText.setText(String.valueOf(model.getRecord().getData().getAov_time()));

        // An 80 dp square QR code is generated from the record's share content, using an empty
        // string when that content is null or empty.
        int qrCodeWidthHeight = ScreenUtil.dpToPx(getContext(), 80);
        String qrCodeContent = model.getRecord().getData().getShare_qrcode();
        Bitmap qrCodeBitmap = QRCodeUtil.createQrCode(!TextUtils.isEmpty(qrCodeContent) ? qrCodeContent : "", qrCodeWidthHeight, qrCodeWidthHeight);
        qrcodeImage.setImageBitmap(qrCodeBitmap);

        super.measureAndLayout();
    }

    /**
     * Pairs the attendance record with the check-in count; neither field changes after
     * construction since no setters exist.
     */
    public static class Model {
        private AttendanceRecordResponseBean record;
        private int checkInCount;

        public Model(AttendanceRecordResponseBean record, int checkInCount) {
            this.record = record;
            this.checkInCount = checkInCount;
        }

        public AttendanceRecordResponseBean getRecord() {
            return record;
        }

        public int getCheckInCount() {
            return checkInCount;
        }
    }
}
