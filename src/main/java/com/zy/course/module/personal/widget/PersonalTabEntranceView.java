/*
 * Builds one vertical entry, an icon with a title, from a PersonalTabBean in the client config.
 * The title is set at once. The icon URL is loaded asynchronously by Glide as a Bitmap and written
 * into the image view when it is ready.
 */
package com.zy.course.module.personal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.zy.course.R;
import com.galvevio.base.util.ScreenUtil;

public class PersonalTabEntranceView extends LinearLayout {
    private Context context;
    private ImageView iconView;
    private TextView titleView;

    public PersonalTabEntranceView(Context context, ClientConfigResultBean.DataBean.MeConfigBaseBean.PersonalTabBean bean) {
        super(context);
        // The context is kept for the Glide request and for the dp-to-pixel padding below.
        this.context = context;
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_personal_tab_entrance, this);
        this.iconView = rootView.findViewById(R.id.img_icon);
        this.titleView = rootView.findViewById(R.id.tv_title);
        // Top and bottom padding are 10 dp converted through ScreenUtil, and the sides stay 0.
        setPadding(0, ScreenUtil.dpToPx(this.context, 10), 0, ScreenUtil.dpToPx(this.context, 10));
        setOrientation(LinearLayout.VERTICAL);

        loadIcon(bean.getIcon());

        setTitle(bean.getTitle());
    }

    private void loadIcon(String url) {
        // asBitmap makes Glide hand a decoded Bitmap to the SimpleTarget. On failure only the base
        // handling runs, so the icon view is left unchanged.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                showBitmap(bitmap, glideAnimation);
            }

            public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                iconView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
            }
        });

    }

    private void setTitle(String title) {
        this.titleView.setText(title);
    }
}
