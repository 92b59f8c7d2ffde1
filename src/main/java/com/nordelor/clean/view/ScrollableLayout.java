/*
 * Turns one vertical drag into two scrolls: the layout's own scroll offset hides the first child,
 * from 0 up to its measured height maxY, and only then does the second child scroll.
 * onFinishInflate picks the two children, onMeasure sets maxY, onInterceptTouchEvent decides when
 * to take a gesture and onTouchEvent turns it into scrollBy calls. A fast release becomes a
 * Scroller fling that computeScroll runs, passing any speed left at maxY on to the helper. Every
 * offset change goes through the clamping scrollTo, which is the only place the listener is told.
 */
package com.nordelor.clean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical layout whose first child (the header) scrolls away before the second child (a list,
 * RecyclerView, ScrollView or WebView) scrolls. Dragging up collapses the header first; dragging
 * down brings it back once the list is at its top (ScrollableHelper). The listener hears each
 * change of the scroll offset.
 */
public class ScrollableLayout extends LinearLayout {

    public interface OnScrollListener {
        /**
         * @param currentY how far the header is scrolled away, 0..maxY, in px
         * @param maxY     the header's height
         */
        void onScroll(int currentY, int maxY);
    }

    private final ScrollableHelper helper = new ScrollableHelper();
    private final Scroller scroller;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;

    private VelocityTracker velocityTracker;
    private OnScrollListener onScrollListener;
    private View headView;

    /**
     * The header's measured height, set in onMeasure; until the first measure it is 0, so scrollTo
     * pins every offset to 0.
     */
    private int maxY;
    /**
     * downY is where the gesture began, for the slop test; lastY is the previous event's y, so
     * each move scrolls only by its own delta.
     */
    private float downY;
    private float lastY;
    private boolean dragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are read once, after inflation: with no child headView stays null and maxY
        // stays 0; with one child the helper gets no view.
        if (getChildCount() > 0) {
            headView = getChildAt(0);
        }
        if (getChildCount() > 1) {
            helper.setScrollableView(getChildAt(1));
        }
    }

    /**
     * Measured one header height taller than given, so the content fills the whole layout once
     * the header is scrolled away.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (headView != null) {
            // An UNSPECIFIED height lets the header take its full natural height, which becomes
            // the scroll range.
            measureChildWithMargins(headView, widthMeasureSpec, 0,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            maxY = headView.getMeasuredHeight();
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Example: an EXACTLY or AT_MOST 1000 px spec with a 300 px header becomes EXACTLY
            // 1300 px, so after scrolling 300 px the children fill the visible 1000 px; an
            // UNSPECIFIED spec is passed on unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the offset in range when the header has become shorter than the current scroll.
        if (getScrollY() > maxY) {
            scrollTo(0, maxY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                // Touching down stops a running fling, so the finger catches the content where it
                // is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                obtainVelocityTracker().clear();
                velocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                obtainVelocityTracker().addMovement(ev);
                float dy = downY - ev.getY();
                // dy is positive when the finger moved up. Taking the gesture needs both the slop
                // and a direction wantsScroll allows; lastY restarts here so the first scroll step
                // leaves out the slop distance.
                if (!dragging && Math.abs(dy) > touchSlop && wantsScroll(dy)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        // Once true, the rest of this gesture goes to onTouchEvent instead of the children.
        return dragging;
    }

    /**
     * Finger moving up (dy > 0) while the header shows, or down while the list is at its top and
     * the header is (partly) hidden.
     */
    private boolean wantsScroll(float dy) {
        int y = getScrollY();
        if (dy > 0) {
            return y < maxY;
        }
        return y > 0 && helper.isAtTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        obtainVelocityTracker().addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                // Example: lastY 500 and y 480 scroll by 20, hiding 20 more px of header; scrollTo
                // clamps the result.
                scrollBy(0, (int) (lastY - y));
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // Velocity in px per second, capped at the maximum; negated so an upward swipe
                // gives a positive velocity that raises the scroll offset.
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                int velocityY = (int) -velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > minimumVelocity) {
                    // The fling's final y is bounded to 0..maxY.
                    scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxY);
                    postInvalidateOnAnimation();
                }
                dragging = false;
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            if (y >= maxY && scroller.getFinalY() >= maxY && !scroller.isFinished()) {
                // header gone with speed left: the list carries on with it
                int velocity = (int) scroller.getCurrVelocity();
                scroller.abortAnimation();
                scrollTo(0, maxY);
                helper.fling(velocity, 0, velocity / 4);
                return;
            }
            scrollTo(0, y);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Example with maxY 300: 400 becomes 300 and -50 becomes 0; the listener hears only real
        // changes, so repeated calls at a bound stay silent.
        int clamped = Math.max(0, Math.min(maxY, y));
        int old = getScrollY();
        super.scrollTo(x, clamped);
        if (clamped != old && onScrollListener != null) {
            onScrollListener.onScroll(clamped, maxY);
        }
    }

    private VelocityTracker obtainVelocityTracker() {
        // The tracker is pooled: obtained lazily on the first event, recycled and nulled on up or
        // cancel, so the next gesture gets a fresh one.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        return velocityTracker;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
