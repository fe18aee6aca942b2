/*
 * Builds a share card view from a layout and fills it with the user's name, a pledge text for an
 * achievement target, and three images loaded with Glide. The constructor stores the target, name
 * and URL, then runs measureAndLayout. That method inflates the layout, looks up its child views,
 * sets text and images, and finally hands over to the base class's step. buildShareText turns the
 * target's cate and type into an HTML-styled sentence with the class and role names in a red tint.
 * Image loads finish asynchronously, and only the first one reports back through imageReady.
 */
package com.zy.mvvm.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.AchievementTargetListBean;
import com.galvevio.course.utils.GlideUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class TargetShareView extends BaseShareView {
    private Context context;

    private ConstraintLayout shareLayout;
    private ImageView avatarView;
    private TextView nameView;
    private TextView flagView;
    private ImageView titleView;
    private TextView contentView;
    private ImageView signView;
    private ImageView sealView;
    private ImageView qrCodeView;

    private AchievementTargetListBean.DataBean.ListBean target;
    private String userName;
    private String avatarUrl;

    public TargetShareView(Context context, int width, int height, AchievementTargetListBean.DataBean.ListBean target, String userName, String avatarUrl) {
        super(context, width, height);
        // The fields are assigned before measureAndLayout is called because it reads target,
        // userName and avatarUrl.
        this.context = context;
        this.target = target;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        measureAndLayout();
    }

    @Override
    protected void measureAndLayout() {
        // Inflates the card layout into this view; the findViewById lookups below depend on this
        // running first.
        setLayout(com.zy.course.R.layout.layout_live_begin_share);

        shareLayout = findViewById(com.zy.course.R.id.layout_share);
        avatarView = findViewById(com.zy.course.R.id.img_avatar);
        nameView = findViewById(com.zy.course.R.id.tv_user);
        flagView = findViewById(com.zy.course.R.id.tv_flag);
        titleView = findViewById(com.zy.course.R.id.img_title);
        contentView = findViewById(com.zy.course.R.id.tv_content);
        signView = findViewById(com.zy.course.R.id.img_sign);
        sealView = findViewById(com.zy.course.R.id.img_seal);
        qrCodeView = findViewById(com.zy.course.R.id.img_qrcode);

        // Glide loads only start when GlideUtil accepts the context; otherwise the image views
        // keep their layout defaults and imageReady is not set here.
        if (GlideUtil.isValidContext(context)) {
            // Loads the avatar of PersonManager's current user, cropped to a circle; imageReady
            // turns true on both success and failure, so the flag settles either way.
            Glide.with(getContext())
                    .load(PersonManager.getInstance().getAvatarUrl())
                    .asBitmap()
                    .transform(new Transformation[]{new CropCircleTransformation(context)})
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            avatarView.setImageBitmap(resource);
                            imageReady = true;
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            imageReady = true;
                        }
                    });
        }

        titleView.setImageResource(com.zy.course.R.drawable.ic_live_begin_commission_grade2);
        nameView.setText(userName);
        // buildShareText returns a Spanned, so its font tags show as coloured text rather than raw
        // markup.
        contentView.setText(buildShareText(target));
        if (GlideUtil.isValidContext(context)) {
            // The target's sign image goes into signView; this load and the next leave imageReady
            // unchanged.
            Glide.with(context)
                    .load(target.getSign_oss_url())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            signView.setImageBitmap(resource);
                        }
                    });

            // The URL passed to the constructor as avatarUrl is shown in qrCodeView, with the gray
            // default avatar shown while loading and on error.
            Glide.with(getContext())
                    .load(avatarUrl)
                    .asBitmap()
                    .placeholder(com.zy.course.R.mipmap.ic_default_avatar_gray)
                    .error(com.zy.course.R.mipmap.ic_default_avatar_gray)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            qrCodeView.setImageBitmap(resource);
                        }
                    });
        }

        // Runs after the views are filled and the loads are started, so the base class's step sees
        // the populated layout.
        super.measureAndLayout();
    }

    public Spanned buildShareText(AchievementTargetListBean.DataBean.ListBean bean) {
        // The class name is wrapped in a font tag so Html.fromHtml colours it; every role name
        // below uses the same tag.
        String clazzName = String.format("<font color=\"#F5685A\">%s</font>", bean.getClazz_name());

        String pre1, pre2, send, roleName;
        // cate 1, 2 or any other value picks the sentence frame; within each, type 1, 2, 3 or any
        // other value picks the ending and the role. Unknown values fall to the last branch rather
        // than failing.
        if (bean.getCate() == 1) {
            pre1 = "我选择";
            pre2 = "陪伴我完成" + clazzName;
            if (bean.getType() == 1) {
                send = "课程，并承诺坚持每节课都准时上课，成为晨光学苑优秀的宝贝";
                roleName = String.format("<font color=\"#F5685A\">%s</font>", "出勤小精灵-来来");
            } else if (bean.getType() == 2) {
                send = "课程，并承诺坚持每节课都按时完成练习，成为晨光学苑优秀的宝贝";
                roleName = String.format("<font color=\"#F5685A\">%s</font>", "练习小精灵-小叶子");
            } else if (bean.getType() == 3) {
                send = "课程，并承诺坚持每节课都积极答题，成为晨光学苑优秀的宝贝";
                roleName = String.format("<font color=\"#F5685A\">%s</font>", "答题小精灵-答答");
            } else {
                send = "课程，并承诺坚持每节课都准时上课，成为晨光学苑优秀的宝贝";
                roleName = String.format("<font color=\"#F5685A\">%s</font>", "完课小精灵-丸子");
            }
        } else if (bean.getCate() == 2) {
            pre1 = "我接受";
            pre2 = "委任的任务，在" + clazzName;
            if (bean.getType() == 1) {
                send = "每节课都准时上课，绝不迟到，成为学习王者";
                roleName = String.format("<font color=\"#F5685A\">%s</font>", "时间魔法师");
            } else if (bean.getType() == 2) {
                send = "每节课都操练身手，完成练习，成为学习王者";
                roleName = String.format("<font color=\"#F5685A\">%s</font>", "勤奋魔法师");
            } else if (bean.getType() == 3) {
                send = "每节课都耐心听讲，积极答题，成为学习王者";
                roleName = String.format("<font color=\"#F5685A\">%s</font>", "智慧魔法师");
            } else {
                send = "每节课都有始有终，杜绝早退，成为学习王者";
                roleName = String.format("<font color=\"#F5685A\">%s</font>", "恒心魔法师");
            }
        } else {
            pre1 = "我接受";
            pre2 = "委托本人完成" + clazzName;
            if (bean.getType() == 1) {
                send = "的考勤任务，确保每节课准时上课";
                roleName = String.format("<font color=\"#F5685A\">%s</font>", "出勤导师-卡姆因");
            } else if (bean.getType() == 2) {
                send = "的练习任务，确保每节课按时提交练习";
                roleName = String.format("<font color=\"#F5685A\">%s</font>", "练习导师-轰沃克");
            } else if (bean.getType() == 3) {
                send = "的上课任务，确保每节课在线超过120分钟，有始有终";
                roleName = String.format("<font color=\"#F5685A\">%s</font>", "上课导师-克拉斯");
            } else {
                send = "的答题任务，确保每节课都积极答题";
                roleName = String.format("<font color=\"#F5685A\">%s</font>", "答题导师-安塞尔");
            }
        }

        // The parts are joined as pre1, role, pre2, send. Example: cate 2 with type 3 gives 我接受 +
        // 智慧魔法师 + 委任的任务，在 + class name + 每节课都耐心听讲，积极答题，成为学习王者.
        String content = pre1 + roleName + pre2 + send;
        return Html.fromHtml(content);
    }
}
