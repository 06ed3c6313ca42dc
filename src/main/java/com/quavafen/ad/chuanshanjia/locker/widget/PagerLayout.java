/*
 * Drives the lock screen's swipe-to-unlock. onInterceptTouchEvent follows a gesture from its down
 * point and takes it over once it becomes a clear rightward drag that no child under the finger
 * can scroll. onTouchEvent then moves the layout with the finger. On release it either calls the
 * listener or animates back. Both methods share downX and downY, and init() must run before
 * touches arrive for the slop to apply.
 */
package com.quavafen.ad.chuanshanjia.locker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Lock screen content that follows a swipe to the right and unlocks when released past a third of
 * its width; a shorter swipe slides it back. A child that can still scroll left (the ad pager
 * past its first page) keeps the swipe.
 */
public class PagerLayout extends RelativeLayout {
    private OnUnlockListener unlockListener;
    /**
     * This stays 0 until init() runs; until then, any rightward move larger than the vertical one
     * is taken.
     */
    private int touchSlop;
    private float downX;
    private float downY;

    public PagerLayout(Context context) {
        super(context);
    }

    public PagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setOnTouchToUnlockListener(OnUnlockListener listener) {
        this.unlockListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are used because this layout moves under the finger while
            // dragging, which would skew view-relative ones.
            downX = ev.getRawX();
            downY = ev.getRawY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getRawX() - downX;
            // Example: with a slop of 16, a move of 40 right and 10 down is taken unless a child
            // under the finger can still scroll left; leftward or mostly vertical moves stay with
            // the children.
            return dx > touchSlop && dx > Math.abs(ev.getRawY() - downY)
                    && !canScrollLeft(this, (int) ev.getX(), (int) ev.getY());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This is reached when no child consumed the down. downY is not needed from here
                // on, because only the horizontal offset matters.
                downX = ev.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped at zero so the content cannot be dragged left of its resting place.
                setTranslationX(Math.max(0F, ev.getRawX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a width of 900 the threshold is 300: releasing at 350 unlocks, and
                // releasing at 200 slides back. Without a listener it always slides back. Cancel
                // is handled like a release.
                if (getTranslationX() > getWidth() / 3F && unlockListener != null) {
                    unlockListener.onUnlock();
                } else {
                    animate().translationX(0F).start();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * Whether a view under the point (in the group's coordinates) can scroll its content left.
     */
    private static boolean canScrollLeft(ViewGroup group, int x, int y) {
        // Walks from the last child down, which is the top of the drawing order, and tests layout
        // bounds only.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                if (child.canScrollHorizontally(-1)) {
                    return true;
                }
                // The point is moved into the child's own content space (minus its left and top,
                // plus its scroll) before searching deeper.
                if (child instanceof ViewGroup && canScrollLeft((ViewGroup) child,
                        x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY())) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface OnUnlockListener {
        void onUnlock();
    }
}
