/*
 * Builds a shareable achievement picture from one honor log result. The constructor stores the
 * data and runs measureAndLayout, which inflates the layout, finds every view, fills them in
 * bindContent and only then hands off to the base class. bindContent picks one of four layouts
 * from the honor count and whether an example image URL is present, shows the matching blocks, and
 * draws the user's name and a QR code. When an example image is shown it loads asynchronously, and
 * the inherited imageReady flag stays false until that load succeeds or fails.
 */
package com.zy.mvvm.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.common.component.multitype.MultiTypeAdapter;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.GetHonorLogResultBean;
import com.galvevio.course.utils.QRCodeUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.R;
import com.zy.course.module.live.repository.AchievementRepository;
import com.zy.mvvm.binder.LiveAchievementItemViewBinder;
import com.galvevio.base.util.ScreenUtil;
import com.zy.mvvm.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于生成分享成就的图片
 */

public class ShareAchievementView extends BaseShareView {

    private TextView titleView;

    //第一块勋章.
    private LinearLayout medal1Layout;
    private ImageView medal1Image;
    private ImageView medalCombo1Image;
    private ImageView medalComboText1Image;
    private TextView descriptionView1;
    private TextView praiseView1;

    //第二块勋章.
    private ConstraintLayout medal2Layout;
    private ImageView medal2Image;
    private ImageView medalCombo2Image;
    private ImageView medalComboText2Image;
    private TextView praiseView2;
    private TextView descriptionView2;

    //示例图片
    private RelativeLayout exampleLayout;
    private ImageView exampleImage;

    //勋章列表.
    private RecyclerView medalRecyclerView;

    //二维码
    private ImageView qrcodeImage;

    /**
     * Created anew on every bindContent call with a binder for Honor items, and attached to the
     * medal list only in the layouts that show it.
     */
    private MultiTypeAdapter honorAdapter;

    //四种布局:
    //1.一个勋章 + 没有示例图.
    //2.多个勋章 + 没有示例图.
    //3.一个勋章 + 示例图.
    //4.多个勋章 + 示例图.
    private final int layoutKindOne = 1;
    private final int layoutKindTwo = 2;
    private final int layoutKindThree = 3;
    private final int layoutKindFour = 4;


    /**
     * Read throughout bindContent and bindMedalImages, so it must be set before measureAndLayout
     * runs.
     */
    private GetHonorLogResultBean.Data honorData;

    /**
     * Assigns honorData before calling measureAndLayout because binding reads it immediately.
     */
    public ShareAchievementView(Context context, int width, int height, GetHonorLogResultBean.Data honorData) {
        super(context, width, height);
        this.honorData = honorData;
        measureAndLayout();
    }

    @Override
    protected void measureAndLayout() {
        // The layout has to be set first; every findViewById below looks inside it.
        setLayout(R.layout.layout_live_achievement_share);

        titleView = findViewById(R.id.tv_title);

        medal1Layout = findViewById(R.id.layout_medal_1);
        medal1Image = findViewById(R.id.img_medal_1);
        medalCombo1Image = findViewById(R.id.img_medal_combo_1);
        medalComboText1Image = findViewById(R.id.img_medal_combo_text_1);
        descriptionView1 = findViewById(R.id.tv_description_1);
        praiseView1 = findViewById(R.id.tv_praise_1);

        medal2Layout = findViewById(R.id.layout_medal_2);
        medal2Image = findViewById(R.id.img_medal_2);
        medalCombo2Image = findViewById(R.id.img_medal_combo_2);
        medalComboText2Image = findViewById(R.id.img_medal_combo_text_2);
        praiseView2 = findViewById(R.id.tv_praise_2);
        descriptionView2 = findViewById(R.id.tv_description_2);

        exampleLayout = findViewById(R.id.layout_example);
        exampleImage = findViewById(R.id.img_example);

        medalRecyclerView = findViewById(R.id.rv_medal);

        qrcodeImage = findViewById(R.id.img_qrcode);
        // Content is bound before the base measureAndLayout so the views are already filled when
        // it runs.
        bindContent();

        super.measureAndLayout();
    }


    private void bindContent() {
        int kind;
        // Three honors with an example URL give kind four; one honor without a URL gives kind one.
        // An empty honor list always falls back to kind one, whatever the URL.
        if (!TextUtils.isEmpty(honorData.getExcellent_url())) {
            if (honorData.getHonors().size() == 1) {
                kind = layoutKindThree;
            } else if (honorData.getHonors().size() > 1) {
                kind = layoutKindFour;
            } else {
                kind = layoutKindOne;
            }
        } else {
            if (honorData.getHonors().size() == 1) {
                kind = layoutKindOne;
            } else if (honorData.getHonors().size() > 1) {
                kind = layoutKindTwo;
            } else {
                kind = layoutKindOne;
            }
        }

        // Every optional block starts hidden so each case below only has to show its own parts;
        // the combo images stay hidden unless bindMedalImages reveals them.
        medal1Layout.setVisibility(View.GONE);
        medalCombo1Image.setVisibility(View.GONE);
        medalComboText1Image.setVisibility(View.GONE);
        medal2Layout.setVisibility(View.GONE);
        medalCombo2Image.setVisibility(View.GONE);
        medalComboText2Image.setVisibility(View.GONE);
        exampleLayout.setVisibility(View.GONE);
        medalRecyclerView.setVisibility(View.GONE);

        honorAdapter = new MultiTypeAdapter();
        honorAdapter.register(GetHonorLogResultBean.Honor.class, new LiveAchievementItemViewBinder(getContext(), 2, 0, honorData.getComboNum()));
        switch (kind) {

            case layoutKindOne:
                medal1Layout.setVisibility(View.VISIBLE);

                // Kind one is also chosen for an empty honor list, so the medal images and the
                // description are guarded here, while the praise text is set regardless.
                if (!honorData.getHonors().isEmpty()) {
                    bindMedalImages(medal1Image, medalCombo1Image, medalComboText1Image);
                }

                praiseView1.setText(honorData.getExcellent_text());
                if (!honorData.getHonors().isEmpty()) {
                    descriptionView1.setText(honorData.getHonors().get(0).getText());
                }

                // Only the single-medal layout pushes the praise text down by a 30 dp top margin;
                // the cast relies on the praise view sitting in a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) praiseView1.getLayoutParams();
                lp.setMargins(0, ScreenUtil.dpToPx(getContext(), 30), 0, 0);
                praiseView1.setLayoutParams(lp);
                break;

            // Shows the first honor in the large block and the remaining honors in the list.
            case layoutKindTwo:
                medal1Layout.setVisibility(View.VISIBLE);
                bindMedalImages(medal1Image, medalCombo1Image, medalComboText1Image);
                praiseView1.setText(honorData.getExcellent_text());
                descriptionView1.setText(honorData.getHonors().get(0).getText());

                medalRecyclerView.setVisibility(View.VISIBLE);
                bindHonorList();
                break;

            case layoutKindThree:
                medal1Layout.setVisibility(View.VISIBLE);
                bindMedalImages(medal1Image, medalCombo1Image, medalComboText1Image);
                praiseView1.setText(honorData.getExcellent_text());
                descriptionView1.setText(honorData.getHonors().get(0).getText());

                exampleLayout.setVisibility(View.VISIBLE);
                LogUtil.info("lly", honorData.getExcellent_url());
                // Cleared before the asynchronous load and set back to true on success or on
                // failure, so it ends true either way once Glide reports back.
                imageReady = false;
                Glide.with(getContext())
                        .load(honorData.getExcellent_url())
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                                   @Override
                                   public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        onBitmapReady(resource, glideAnimation);
                                   }

                                   // Helper called by onResourceReady; it puts the bitmap in the
                                   // example view and marks the image ready.
                                   public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                                       exampleImage.setImageBitmap(bitmap);
                                       imageReady = true;
                                   }


                                   @Override
                                   public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                       super.onLoadFailed(e, errorDrawable);
                                       imageReady = true;
                                   }
                               }
                        );
                break;

            case layoutKindFour:
                // Unlike kind two, the first honor goes into the second medal block with its own
                // praise and description views.
                medal2Layout.setVisibility(View.VISIBLE);
                bindMedalImages(medal2Image, medalCombo2Image, medalComboText2Image);
                praiseView2.setText(honorData.getExcellent_text());
                descriptionView2.setText(honorData.getHonors().get(0).getText());

                exampleLayout.setVisibility(View.VISIBLE);
                imageReady = false;
                Glide.with(getContext())
                        .load(honorData.getExcellent_url())
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                onBitmapReady(resource, glideAnimation);
                            }

                            public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                                exampleImage.setImageBitmap(bitmap);
                                imageReady = true;
                            }


                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                imageReady = true;
                            }
                        });
                // The remaining honors are listed right after the example image load is started;
                // that load does not hold up this step.
                medalRecyclerView.setVisibility(View.VISIBLE);
                bindHonorList();
                break;
        }

        // Fills the user's real name into the congratulation title for every layout kind.
        titleView.setText(String.format("恭喜%s，完成了今日课程！", PersonManager.getInstance().getRealName()));

        int qrCodeWidthHeight = ScreenUtil.dpToPx(getContext(), 75);
        // A null QR content becomes an empty string, and a 75 dp square code is drawn from it with
        // zero margin.
        String qrCodeContent = honorData.getQrcode() == null ? "" : honorData.getQrcode();
        Bitmap qrCodeBitmap = QRCodeUtil.createQrCodeWithMargin(!TextUtils.isEmpty(qrCodeContent) ? qrCodeContent : "", qrCodeWidthHeight, qrCodeWidthHeight, 0);

        qrcodeImage.setImageBitmap(qrCodeBitmap);
    }

    /**
     * Always reads the first honor, so callers must make sure the honor list is not empty.
     */
    private void bindMedalImages(ImageView medalImage, ImageView comboImage, ImageView comboTextImage) {
        medalImage.setImageResource(AchievementRepository.getMedalResource(honorData.getHonors().get(0).getHonor_type()));
        // Honor type 6 alone shows the combo images; for other types they keep the GONE state set
        // in bindContent.
        if (honorData.getHonors().get(0).getHonor_type() == 6) {
            comboImage.setVisibility(View.VISIBLE);
            comboTextImage.setVisibility(View.VISIBLE);
            // Combo counts up to 24 map to numbered resources, e.g. 7 gives ic_combo_7; any larger
            // count, e.g. 30, uses ic_combo_n.
            comboImage.setImageResource(ResourceUtil.getResourceId(getContext(), honorData.getComboNum() <= 24 ? "ic_combo_" + honorData.getComboNum() : "ic_combo_n", "mipmap"));
            comboTextImage.setImageResource(ResourceUtil.getResourceId(getContext(), honorData.getComboNum() <= 24 ? "ic_live_achievement_medal_combo_" + honorData.getComboNum() : "ic_live_achievement_medal_combo_n"));
        }
    }

    /**
     * Skips index 0 because the first honor already fills the large medal block; with four honors
     * the list gets three items.
     */
    private void bindHonorList() {
        List<GetHonorLogResultBean.Honor> honors = new ArrayList<>();
        for (int i = 1; i < honorData.getHonors().size(); i++) {
            honors.add(honorData.getHonors().get(i));
        }
        // The span count equals the item count, so all remaining medals sit in a single row, three
        // columns for three items.
        medalRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), honors.size()));
        medalRecyclerView.setAdapter(honorAdapter);
        honorAdapter.setItems(honors);
        honorAdapter.notifyDataSetChanged();
    }

}
