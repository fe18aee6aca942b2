package com.zy.course.module.main.shop.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * Every override does nothing or returns false. Returning false from animateChange and animateMove
 * tells RecyclerView no animation is pending, so those updates appear at once. Removals and moves
 * are reported finished at once, so RecyclerView detaches removed views and recycles moved ones.
 */
public class ExPandSimpleItemAnimator extends SimpleItemAnimator {
    @Override
    public void runPendingAnimations() {

    }

    @Override
    public boolean animateRemove(@NonNull RecyclerView.ViewHolder viewHolder) {
        dispatchRemoveFinished(viewHolder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        return false;
    }

    @Override
    public boolean animateMove(@NonNull RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean animateAdd(@NonNull RecyclerView.ViewHolder viewHolder) {
        return false;
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void endAnimations() {

    }
}
