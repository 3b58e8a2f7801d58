// Stand-in for the SwipeLayout library (com.daimajia.swipe), which no registry serves:
// a small working replacement written from the app's calls (only the members it uses).

package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The last child is the surface, the others are the bottom views, laid out against the right edge.
 * A horizontal drag to the left moves the surface and reveals them; past half their width the row
 * opens, otherwise it closes again.
 */
public class SwipeLayout extends FrameLayout {

    private static final long ANIMATION_DURATION = 200;

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean open;
    private boolean dragging;
    private float downX, downY, downTranslation;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void open(boolean smooth) {
        moveSurface(-dragDistance(), smooth);
        setOpen(true);
    }

    public void close(boolean smooth) {
        moveSurface(0, smooth);
        setOpen(false);
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            child.layout(width - child.getMeasuredWidth(), child.getTop(), width, child.getBottom());
        }
        if (surface() != null && !dragging) {
            surface().setTranslationX(open ? -dragDistance() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return canSwipe() && track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSwipe())
            return super.onTouchEvent(event);
        track(event);
        return true;
    }

    /**
     * Follows one gesture; returns whether it has become a horizontal drag of this row.
     */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTranslation = surface().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging)
                    surface().setTranslationX(Math.max(-dragDistance(), Math.min(0, downTranslation + dx)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Only the release position decides here, while the library also weighs the
                    // fling velocity on release.
                    if (surface().getTranslationX() < -dragDistance() / 2f)
                        open(true);
                    else
                        close(true);
                    return true;
                }
                break;
        }
        return dragging;
    }

    private boolean canSwipe() {
        return swipeEnabled && surface() != null && dragDistance() > 0;
    }

    private View surface() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int dragDistance() {
        int distance = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            distance = Math.max(distance, getChildAt(i).getWidth());
        }
        return distance;
    }

    /**
     * The stub moves the surface only through its translationX, leaving its layout bounds alone,
     * whereas the library shifts the surface's left and right bounds with a ViewDragHelper.
     */
    private void moveSurface(float translation, boolean smooth) {
        View surface = surface();
        if (surface == null)
            return;
        surface.animate().cancel();
        if (smooth)
            surface.animate().translationX(translation).setDuration(ANIMATION_DURATION);
        else
            surface.setTranslationX(translation);
    }

    /**
     * Listeners hear onOpen or onClose as soon as open or close is called, before a smooth
     * animation has ended; the library reports these once the surface has come to rest.
     */
    private void setOpen(boolean open) {
        if (this.open == open)
            return;
        this.open = open;
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            if (open)
                listener.onOpen(this);
            else
                listener.onClose(this);
        }
    }

    /**
     * Only onOpen and onClose exist here; the library's listener also has onStartOpen,
     * onStartClose, onUpdate and onHandRelease.
     */
    public interface SwipeListener {

        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }
}
