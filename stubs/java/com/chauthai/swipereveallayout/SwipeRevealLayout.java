/*
 * Stand-in for the SwipeRevealLayout widget of the com.chauthai.swipereveallayout library.
 * A FrameLayout holding two children: the first is the secondary view, kept behind against the
 * right edge (or the left edge when the XML attribute app:dragEdge is "left"); the second is the
 * main view. A horizontal drag, or open()/close(), slides the main view aside to reveal the
 * secondary view; on release it settles open or closed by fling velocity or by half the distance.
 */
package com.chauthai.swipereveallayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * The library's SwipeRevealLayout drives drags with ViewDragHelper and offers setSwipeListener,
 * setLockDrag and isOpened. This stub handles touches itself, and its only public methods besides
 * the overrides are open and close.
 */
public class SwipeRevealLayout extends FrameLayout {

    /** Told when the open state changes; used by ViewBinderHelper. */
    interface StateListener {
        void onStateChanged(SwipeRevealLayout layout, boolean opened);
    }

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    private static final long ANIMATION_MS = 200;

    private final int touchSlop;
    private final int minFlingVelocity;
    private final int sign; // -1: main view slides left (secondary on the right), +1: slides right
    private boolean opened;
    private int offset;
    private boolean dragging;
    private float downX;
    private float downY;
    private int dragStartOffset;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    private StateListener stateListener;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        // The library's mode attribute, which can make both views slide together, is not read
        // here. The secondary view always stays in place behind the main view.
        String edge = attrs == null ? null : attrs.getAttributeValue(RES_AUTO, "dragEdge");
        // Only left or right is honoured, and any other value means right. The library also
        // accepts top and bottom edges, which slide the main view vertically.
        sign = "left".equalsIgnoreCase(edge) ? 1 : -1;
    }

    public void open(boolean animation) {
        moveTo(true, animation);
    }

    public void close(boolean animation) {
        moveTo(false, animation);
    }

    void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    private View secondaryView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View mainView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int openOffset() {
        View secondary = secondaryView();
        return secondary == null ? 0 : sign * secondary.getMeasuredWidth();
    }

    private int clamp(int value) {
        int open = openOffset();
        return Math.max(Math.min(0, open), Math.min(Math.max(0, open), value));
    }

    private void setOffset(int value) {
        offset = value;
        View main = mainView();
        if (main != null) {
            main.setTranslationX(value);
        }
        View secondary = secondaryView();
        if (secondary != null) {
            secondary.setVisibility(value == 0 ? INVISIBLE : VISIBLE);
        }
    }

    private boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void moveTo(boolean open, boolean animation) {
        boolean changed = opened != open;
        opened = open;
        stopAnimation();
        int target = open ? openOffset() : 0;
        if (!animation || !isAttachedToWindow() || getWidth() == 0 || target == offset) {
            setOffset(target);
        } else {
            animator = ValueAnimator.ofInt(offset, target).setDuration(ANIMATION_MS);
            animator.addUpdateListener(a -> setOffset((Integer) a.getAnimatedValue()));
            animator.start();
        }
        if (changed && stateListener != null) {
            stateListener.onStateChanged(this, open);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View main = mainView();
        if (secondaryView() == null || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The main view decides the height; a match_parent secondary view is stretched to it.
        measureChildWithMargins(main, widthMeasureSpec, 0, heightMeasureSpec, 0);
        MarginLayoutParams params = (MarginLayoutParams) main.getLayoutParams();
        int height = main.getMeasuredHeight() + params.topMargin + params.bottomMargin
                + getPaddingTop() + getPaddingBottom();
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View secondary = secondaryView();
        if (secondary != null) {
            int width = secondary.getMeasuredWidth();
            int x = sign > 0 ? getPaddingLeft() : getWidth() - getPaddingRight() - width;
            secondary.layout(x, secondary.getTop(), x + width, secondary.getBottom());
        }
        if (!dragging && !isAnimating()) {
            setOffset(opened ? openOffset() : 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (isAnimating()) {
            stopAnimation();
            setOffset(opened ? openOffset() : 0);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || velocityTracker == null) {
            recycleVelocityTracker();
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        boolean handled = super.dispatchTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            recycleVelocityTracker();
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    maybeStartDrag(event);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startGesture(event);
            super.onTouchEvent(event);
            return true;
        }
        if (!dragging && action == MotionEvent.ACTION_MOVE && maybeStartDrag(event)) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (dragging) {
            if (action == MotionEvent.ACTION_MOVE) {
                setOffset(clamp(dragStartOffset + (int) (event.getX() - downX)));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                finishDrag();
            }
            return true;
        }
        super.onTouchEvent(event);
        return true;
    }

    private void startGesture(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        dragging = false;
        if (isAnimating()) {
            stopAnimation();
        }
    }

    private boolean maybeStartDrag(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy) || clamp(offset + (int) dx) == offset) {
            return false;
        }
        dragging = true;
        downX = event.getX();
        dragStartOffset = offset;
        stopAnimation();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void finishDrag() {
        float velocity = 0;
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            velocity = velocityTracker.getXVelocity();
        }
        boolean open = Math.abs(velocity) > minFlingVelocity
                ? velocity * sign > 0
                : Math.abs(offset) > Math.abs(openOffset()) / 2;
        dragging = false;
        moveTo(open, true);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
