/*
 * Fills one row of praised students with a tag image chosen by praise id, a circle-cropped avatar
 * and the student's name. The context given to the constructor is used for the validity check, the
 * Glide request and the circle transformation.
 */
package com.zy.mvvm.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvevio.common.component.multitype.ItemViewBinder;
import com.galvevio.course.module.chat.message.custom.PraiseStudentElem;
import com.zy.course.R;
import com.galvevio.course.utils.GlideUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class LiveCoinMultiBonusItemViewBinder extends ItemViewBinder<PraiseStudentElem, LiveCoinMultiBonusItemViewBinder.ViewHolder>
{
    /**
     * Set only by the constructor and never replaced.
     */
    private Context context;

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent)
    {
        View view = inflater.inflate(R.layout.item_live_coin_multi_bonus_students, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull PraiseStudentElem elem)
    {
        bindPraise(holder, elem);
    }

    protected void bindPraise(@NonNull ViewHolder holder, @NonNull PraiseStudentElem elem)
    {
        // Ids 1 to 4 each select a tag drawable. Any other id hides the tag view instead of
        // setting an image.
        switch (elem.getPraise_id())
        {
            case 1:
                holder.tagImage.setImageResource(R.drawable.ic_live_dialog_praise_tag_first);
                break;
            case 2:
                holder.tagImage.setImageResource(R.drawable.ic_live_dialog_praise_tag_potential);
                break;
            case 3:
                holder.tagImage.setImageResource(R.drawable.ic_live_dialog_praise_tag_improve);
                break;
            case 4:
                holder.tagImage.setImageResource(R.drawable.ic_live_dialog_praise_tag_fast);
                break;
            default:
                holder.tagImage.setVisibility(View.GONE);
                break;
        }
        // When the context is valid, the avatar URL is loaded as a circle-cropped bitmap. The gray
        // default avatar appears while loading and on failure. With an invalid context, the same
        // default is set at once, so the avatar view always gets an image.
        if (GlideUtil.isValidContext(context))
        {
            Glide.with(context).load(elem.getAvatar_url()).asBitmap()
                    .transform(new CropCircleTransformation(context))
                    .placeholder(R.mipmap.ic_default_avatar_gray)
                    .error(R.mipmap.ic_default_avatar_gray)
                    .into(holder.avatarImage);
        }
        else
        {
            holder.avatarImage.setImageResource(R.mipmap.ic_default_avatar_gray);
        }
        // The name is set whatever happens to the tag and avatar.
        holder.nameText.setText(elem.getStudent_name());
    }

    public LiveCoinMultiBonusItemViewBinder(Context context)
    {
        this.context = context;
    }

    /**
     * Caches the tag, avatar and name views found in the inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView tagImage;
        private ImageView avatarImage;
        private TextView  nameText;

        public ViewHolder(@NonNull View root)
        {
            super(root);
            tagImage = (ImageView) root.findViewById(R.id.img_tag);
            avatarImage = (ImageView) root.findViewById(R.id.img_avatar);
            nameText = (TextView) root.findViewById(R.id.tv_name);
        }
    }
}
