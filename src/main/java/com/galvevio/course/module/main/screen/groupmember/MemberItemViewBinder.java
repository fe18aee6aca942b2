/*
 * Renders a MemberItem row in the member list. Each holder is inflated with the click listener
 * given to the constructor. Each bind fills in the avatar, the name and the role badge, then
 * stores the item as the row's tag so that the shared listener can tell which member was tapped.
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

public class MemberItemViewBinder extends ItemViewBinder {
    private View.OnClickListener clickListener;

    /**
     * The listener is shared by every row this binder creates and receives the tapped row view,
     * not the item.
     */
    public MemberItemViewBinder(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindMemberItem((ViewHolder) holder, (MemberItem) item);
    }

    @NonNull
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_member_view, parent, false);
        return new ViewHolder(view, clickListener);
    }

    protected void bindMemberItem(@NonNull ViewHolder holder, @NonNull MemberItem item) {
        // Holders are reused, and a teacher role below switches to the teacher placeholder, so the
        // default placeholder is restored first on every bind; otherwise a recycled holder would
        // keep the teacher placeholder for a student row.
        holder.avatar.getHierarchy().setPlaceholderImage(R.mipmap.ic_default_avatar);
        if (!TextUtils.isEmpty(item.getAvatar())) {
            holder.avatar.setImageURI(Uri.parse(item.getAvatar()));
        } else {
            holder.avatar.setImageResource(R.mipmap.ic_default_avatar);
        }
        // An empty or null nickname falls back to the user id, so a member without a name still
        // shows a label.
        if (!TextUtils.isEmpty(item.getNickname())) {
            holder.nickname.setText(item.getNickname());
        } else {
            holder.nickname.setText(item.getUserId());
        }
        // The badge is hidden before the role check so that a recycled row that showed a badge
        // does not keep it when the role is empty or any value other than "1" or "2".
        holder.role.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.getRole())) {
            // Roles are compared as strings: "1" and "2" each get their own label and color and
            // the teacher placeholder, and any other value leaves the badge hidden.
            if (item.getRole().equals("1")) {
                holder.role.setVisibility(View.VISIBLE);
                holder.role.setText("授课老师");
                holder.role.setSolidColor(Color.parseColor("#2FC6FC"));
                holder.avatar.getHierarchy().setPlaceholderImage(R.mipmap.ic_default_avatar_t);
            } else if (item.getRole().equals("2")) {
                holder.role.setVisibility(View.VISIBLE);
                holder.role.setText("辅导老师");
                holder.role.setSolidColor(Color.parseColor("#6FD7A8"));
                holder.avatar.getHierarchy().setPlaceholderImage(R.mipmap.ic_default_avatar_t);
            }
        }

        // ScreenGroupMember's click listener reads this tag back to find the tapped member, so it
        // must be set on every bind.
        holder.itemView.setTag(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatar;
        TextView nickname;
        CustomButton role;

        ViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            avatar = itemView.findViewById(R.id.image_avatar);
            nickname = itemView.findViewById(R.id.text_nickname);
            role = itemView.findViewById(R.id.text_role);

            // The listener is attached once, when the holder is created, not on each bind.
            itemView.setOnClickListener(clickListener);
        }
    }

}
