/*
 * Turns the touch events on a player into either one tap or one drag gesture and reports it to a
 * GestureListener. A down event stores the start point, and moves stay undecided until the finger
 * passes the system touch slop. The gesture is then locked as horizontal, left-half vertical or
 * right-half vertical. The listener gets a begin call, then an update on every move, and up or
 * cancel ends it with onTap or onGestureEnd. Every event must be passed in, starting with the
 * down, because offsets are measured from the stored start.
 */
package com.galvevio.course.helper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import com.galvevio.base.util.ScreenUtil;

//播放器手势处理
public class PlayerGestureHelper {

    float startX, startY;
    int touchSlop;
    /**
     * This is the larger of the screen height and width. Half of it is the line between left and
     * right vertical drags, for example 960 on a 1080 x 1920 screen.
     */
    int maxScreenSize;
    GestureStatus gestureStatus;
    GestureListener listener;
    Context context;

    public enum GestureStatus {
        NONE, LEFT_VERTICAL_DRAG, RIGHT_VERTICAL_DRAG, HORIZONTAL_DRAG
    }

    public PlayerGestureHelper(@NonNull Context context, @NonNull GestureListener listener) {
        this.gestureStatus = GestureStatus.NONE;
        this.context = context;
        this.listener = listener;

        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        int sh = ScreenUtil.getScreenHeight(context);
        int sw = ScreenUtil.getScreenWidth(context);
        maxScreenSize = sh > sw ? sh : sw;
    }

    /**
     * @param e 触摸event
     * @return true表示处理事件
     */
    public boolean onTouchEvent(@NonNull MotionEvent e) {
        boolean hit = true;
        int action = e.getAction();
        float x = e.getX();
        float y = e.getY();
        // Computed before the switch. On a down event they still use the previous start point, and
        // that case never reads them.
        float motionOffX = x - startX;
        float motionOffY = y - startY;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = y;
                gestureStatus = GestureStatus.NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A cancel with no drag is also reported as a tap. A tap returns false, so the
                // caller sees the event as not consumed.
                if (gestureStatus == GestureStatus.NONE) {
                    // 处理为单击事件
                    hit = false;
                    listener.onTap();
                } else {
                    listener.onGestureEnd(gestureStatus, motionOffX, motionOffY);
                }
                // 重置状态
                gestureStatus = GestureStatus.NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (gestureStatus == GestureStatus.NONE) {
                    // 分别计算为 不拖动，水平拖动，左右侧垂直拖动
                    float offXs = Math.abs(motionOffX);
                    float offYs = Math.abs(motionOffY);
                    // Squared distance is compared with the squared slop, which avoids a square
                    // root. With slop 24, a move of 20 by 15 gives 625, which reaches 576; since
                    // 20 exceeds 15, it starts a horizontal drag.
                    float value = offXs * offXs + offYs * offYs;

                    // 超过触摸最小判断距离
                    if (value >= touchSlop * touchSlop) {
                        // X偏移大于Y偏移为水平拖动 反之为垂直拖动
                        if (offXs > offYs) {
                            gestureStatus = GestureStatus.HORIZONTAL_DRAG;
                        } else {
                            //  按压点在左边
                            if (startX < maxScreenSize / 2) {
                                gestureStatus = GestureStatus.LEFT_VERTICAL_DRAG;
                            } else {
                                gestureStatus = GestureStatus.RIGHT_VERTICAL_DRAG;
                            }
                        }
                        // 通知开始手势事件
                        listener.onGestureBegin(gestureStatus, startX, startY);
                    }
                }
                // 通知手势更新
                if (gestureStatus != GestureStatus.NONE) {
                    // The begin call above and the first update both come from the same move
                    // event.
                    listener.onGestureUpdate(gestureStatus, motionOffX, motionOffY, x, y);
                } else {
                    hit = false;
                }
                break;
            default:
                hit = false;
                break;
        }

        return hit;
    }

    public interface GestureListener {
        // 点击
        void onTap();

        // 手势开始
        void onGestureBegin(GestureStatus status, float beginX, float beginY);

        // 手势更新
        void onGestureUpdate(GestureStatus status, float offX, float offY, float currentX, float currentY);

        // 手势结束
        void onGestureEnd(GestureStatus status, float offX, float offY);
    }
}
