/*
 * Fills one achievement row with a medal image, optional combo badge images and the honor's text.
 * The medal box size comes from displayMode and, in mode 1, medalLevel. A scale factor is derived
 * from that size and also sizes and places the two combo images, so they stay in proportion to the
 * medal. The medal bitmap is loaded asynchronously through Glide for the honor type. The combo
 * images are hidden at the start of every bind and shown again only for honor type 6, with images
 * picked from comboCount.
 */
package com.zy.mvvm.binder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.common.component.multitype.ItemViewBinder;
import com.galvevio.course.service.net.bean.GetHonorLogResultBean;
import com.zy.course.R;
import com.zy.course.module.live.repository.AchievementRepository;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.utils.GlideUtil;
import com.zy.mvvm.utils.ResourceUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LiveAchievementItemViewBinder extends ItemViewBinder<GetHonorLogResultBean.Honor, LiveAchievementItemViewBinder.ViewHolder>
{
    /**
     * Source-retention annotation with no members, so nothing of it remains at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DialogType
    {
    }

    private Context       context;
    /**
     * Mode 1 sizes the medal box by medalLevel, and mode 2 uses a fixed 95dp square. Any other
     * value keeps the size from the layout file and leaves the combo scale at 1.
     */
    private int           displayMode = -1;
    /**
     * Read only in mode 1. Only levels 1 to 4 change the medal size; other values keep the layout
     * size and scale 1.
     */
    private int           medalLevel  = 0;
    /**
     * Shared by every row this binder binds. It chooses the combo image names, and any value above
     * 24 maps to the "n" variants.
     */
    private int           comboCount  = 0;
    /**
     * Row click callback. bindHonor attaches a click handler only when this is non-null.
     */
    private OnItemClickListener listener;

    public LiveAchievementItemViewBinder(Context context, int displayMode, int medalLevel, int comboCount)
    {
        this.context = context;
        this.displayMode = displayMode;
        this.medalLevel = medalLevel;
        this.comboCount = comboCount;
    }

    /**
     * Delegates with comboCount 0, so combo rows resolve "ic_combo_0" and
     * "ic_live_achievement_medal_combo_0".
     */
    public LiveAchievementItemViewBinder(Context context, int displayMode, int medalLevel)
    {
        this(context, displayMode, medalLevel, 0);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent)
    {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.item_live_achievement, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GetHonorLogResultBean.Honor honor)
    {
        bindHonor(holder, honor);
    }

    protected void bindHonor(@NonNull ViewHolder holder, @NonNull GetHonorLogResultBean.Honor honor)
    {
        if (listener != null)
        {
            // The handler passes no honor or position, so every row reports the same onItemClick
            // call.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onItemClick();
                }
            });
        }
        // size of the medal relative to the level 1 medal, applied to the combo images
        float scale = 1;

        // scale is the medal box size divided by the level-1 medal size, both in pixels. For
        // example, if medal_2to3 resolves to 80px and medal_1 to 60px, scale is about 1.33, and a
        // combo width of 30px becomes (int) 40.0 = 40px.
        if (displayMode == 1)
        {
            if (medalLevel == 1)
            {
                // Level 1 sets explicit square params but keeps scale 1. A new
                // LinearLayout.LayoutParams replaces the whole params object, so only width and
                // height are set here.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) context.getResources()
                        .getDimension(R.dimen.live_achievement_medal_1),
                        (int) context.getResources().getDimension(R.dimen.live_achievement_medal_1));
                holder.medalLayout.setLayoutParams(layoutParams);
            }
            else if (medalLevel == 2 || medalLevel == 3)
            {
                scale = context.getResources().getDimension(R.dimen.live_achievement_medal_2to3) / context
                        .getResources().getDimension(R.dimen.live_achievement_medal_1);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) context.getResources()
                        .getDimension(R.dimen.live_achievement_medal_2to3),
                        (int) context.getResources().getDimension(R.dimen.live_achievement_medal_2to3));
                holder.medalLayout.setLayoutParams(layoutParams);
            }
            else if (medalLevel == 4)
            {
                scale = context.getResources().getDimension(R.dimen.live_achievement_medal_4) / context.getResources()
                        .getDimension(R.dimen.live_achievement_medal_1);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) context.getResources()
                        .getDimension(R.dimen.live_achievement_medal_4),
                        (int) context.getResources().getDimension(R.dimen.live_achievement_medal_4));
                holder.medalLayout.setLayoutParams(layoutParams);
            }
        }
        else if (displayMode == 2)
        {
            // The 95dp target is converted to pixels before it is divided by the pixel dimension,
            // so the ratio has no unit.
            scale = ScreenUtil.dpToPx(context, 95.0F) / context.getResources().getDimension(R.dimen.live_achievement_medal_1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(context, 95.0F),
                    ScreenUtil.dpToPx(context, 95.0F));
            holder.medalLayout.setLayoutParams(layoutParams);
        }

        // Glide is used only for a valid context. Otherwise the medal image is left as it is.
        if (GlideUtil.isValidContext(context))
        {
            // The medal resource comes from AchievementRepository by honor type. It is loaded as a
            // Bitmap into a SimpleTarget, and showBitmap puts it into the holder's medal image.
            Glide.with(context).load(AchievementRepository.getMedalResource(honor.getHonor_type())).asBitmap().into(new SimpleTarget<Bitmap>()
            {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation)
                {
                    showBitmap(resource, glideAnimation);
                }

                public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation)
                {
                    holder.medalImage.setImageBitmap(bitmap);
                }

                // Only the default handling runs, so a failed load leaves the medal image
                // unchanged.
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable)
                {
                    super.onLoadFailed(e, errorDrawable);
                }
            });
        }
        // Holders are reused across rows, so both combo images are hidden first. Without this, a
        // non-combo row could still show the combo images bound earlier.
        holder.comboImage.setVisibility(View.GONE);
        holder.comboTextImage.setVisibility(View.GONE);

        if (honor.getHonor_type() == 6) // combo
        {
            // Edits the existing params in place, which requires the combo images to sit in a
            // RelativeLayout. Each scaled size is truncated to int. Only the top and right margins
            // are set and scaled; left and bottom are 0.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.comboImage.getLayoutParams();
            params.width = (int) (context.getResources()
                    .getDimension(R.dimen.live_achievement_img_combo_width) * scale);
            params.height = (int) (context.getResources()
                    .getDimension(R.dimen.live_achievement_img_combo_height) * scale);
            params.setMargins(0, (int) (context.getResources()
                            .getDimension(R.dimen.live_achievement_img_combo_marginTop) * scale),
                    (int) (context.getResources()
                            .getDimension(R.dimen.live_achievement_img_combo_marginRight) * scale), 0);

            holder.comboImage.setVisibility(View.VISIBLE);
            holder.comboImage.setLayoutParams(params);
            // Because of how the ternary binds, "ic_combo_" + comboCount is built only when
            // comboCount is 24 or less. For example, 7 gives "ic_combo_7" and 25 gives
            // "ic_combo_n". The name is looked up as a mipmap.
            holder.comboImage.setImageResource(ResourceUtil.getResourceId(context, comboCount > 24 ? "ic_combo_n" : "ic_combo_" +
                    comboCount, "mipmap"));

            RelativeLayout.LayoutParams params_2 = (RelativeLayout.LayoutParams) holder.comboTextImage
                    .getLayoutParams();
            params_2.width = (int) (context.getResources()
                    .getDimension(R.dimen.live_achievement_img_combo_text_width) * scale);
            params_2.height = (int) (context.getResources()
                    .getDimension(R.dimen.live_achievement_img_combo_text_height) * scale);
            // The text image gets only a scaled bottom margin; its other margins are 0.
            params_2.setMargins(0, 0, 0, (int) ((context.getResources()
                    .getDimension(R.dimen.live_achievement_img_combo_text_marginBottom)) * scale));

            holder.comboTextImage.setVisibility(View.VISIBLE);
            holder.comboTextImage.setLayoutParams(params_2);
            // Uses the same 24 threshold as the combo image, but calls the overload without a
            // resource type.
            holder.comboTextImage.setImageResource(ResourceUtil.getResourceId(context,
                    comboCount > 24 ? "ic_live_achievement_medal_combo_n" : "ic_live_achievement_medal_combo_" +
                            comboCount));
        }

        // The text is set for every honor type, after any combo handling.
        holder.contentText.setText(honor.getText());
    }

    public interface OnItemClickListener
    {
        void onItemClick();
    }

    /**
     * Looks up the row's views once per inflated row so that binds reuse them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder
    {
        private RelativeLayout medalLayout;
        private ImageView      medalImage;
        private ImageView      comboImage;
        private ImageView      comboTextImage;
        private TextView       contentText;

        public ViewHolder(View root)
        {
            super(root);
            medalLayout = (RelativeLayout) root.findViewById(R.id.layout_medal);
            medalImage = (ImageView) root.findViewById(R.id.img_medal);
            comboImage = (ImageView) root.findViewById(R.id.img_combo);
            comboTextImage = (ImageView) root.findViewById(R.id.img_combo_text);
            contentText = (TextView) root.findViewById(R.id.tv_content);
        }
    }

    /**
     * Has no fields; the binder binds GetHonorLogResultBean.Honor items directly.
     */
    public static class Model
    {

    }
}
