/*
 * Base binder for chat message rows. It gives the last row in the list a 10 dp bottom margin and
 * every other row none. Subclasses must call super.onBindViewHolder from their own bind code to
 * get this margin.
 */
package com.galvevio.course.module.main.screen.liveroom.binder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.multitype.ItemViewBinder;

public abstract class BaseMessageItemViewBinder<T, VH extends RecyclerView.ViewHolder> extends ItemViewBinder<T, VH> {

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull T item) {
        updateBottomMargin(holder);
    }

    protected void updateBottomMargin(RecyclerView.ViewHolder holder) {
        if (getPosition(holder) == getAdapter().getItemCount() - 1) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.bottomMargin = ResourcesManager.getInstance().dpToPx(10.0F);
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            // Resetting to zero is needed because recycled item views keep their old params.
            // Without it, a row that was once last would keep the extra margin.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

}
