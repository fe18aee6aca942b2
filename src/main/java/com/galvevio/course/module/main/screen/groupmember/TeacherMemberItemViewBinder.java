/*
 * Renders a TeacherMemberItem row: an avatar with the teacher placeholder, the name with a
 * fallback to the user id, a colored role badge and an optional intro line. Unlike
 * MemberItemViewBinder it attaches no click listener, so taps on these rows never reach the member
 * screen's listener, although the item is still stored as the row's tag.
 */
package com.galvevio.course.module.main.screen.groupmember;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.common.component.CustomButton;
import com.galvevio.common.component.multitype.ItemViewBinder;
import com.galvevio.course.R;

public class TeacherMemberItemViewBinder extends ItemViewBinder {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindTeacherMemberItem((ViewHolder) holder, (TeacherMemberItem) item);
    }

    @NonNull
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_teacher_member_view, parent, false);
        return new ViewHolder(view);
    }

    protected void bindTeacherMemberItem(@NonNull ViewHolder holder, @NonNull TeacherMemberItem item) {
        // The teacher placeholder is used here whatever the role is, set again on every bind.
        holder.avatar.getHierarchy().setPlaceholderImage(R.mipmap.ic_default_avatar_t);
        if (!TextUtils.isEmpty(item.getAvatar())) {
            holder.avatar.setImageURI(Uri.parse(item.getAvatar()));
        } else {
            holder.avatar.setImageResource(R.mipmap.ic_default_avatar_t);
        }
        if (!TextUtils.isEmpty(item.getNickname())) {
            holder.nickname.setText(item.getNickname());
        } else {
            holder.nickname.setText(item.getUserId());
        }
        // The badge is hidden first because holders are reused. Roles other than "1" or "2", or an
        // empty role, leave it hidden.
        holder.role.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.getRole())) {
            if (item.getRole().equals("1")) {
                holder.role.setVisibility(View.VISIBLE);
                holder.role.setText("授课老师");
                holder.role.setSolidColor(Color.parseColor("#2FC6FC"));
            } else if (item.getRole().equals("2")) {
                holder.role.setVisibility(View.VISIBLE);
                holder.role.setText("辅导老师");
                holder.role.setSolidColor(Color.parseColor("#6FD7A8"));
            }
        }
        // Visibility is set in both branches so that a recycled row never shows the intro of an
        // earlier teacher.
        if (!TextUtils.isEmpty(item.getIntro())) {
            holder.intro.setText(item.getIntro());
            holder.intro.setVisibility(View.VISIBLE);
        } else {
            holder.intro.setVisibility(View.GONE);
        }
        holder.itemView.setTag(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatar;
        TextView nickname;
        CustomButton role;
        TextView intro;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.image_avatar);
            nickname = itemView.findViewById(R.id.text_nickname);
            role = itemView.findViewById(R.id.text_role);
            intro = itemView.findViewById(R.id.text_intro);
        }
    }

}
