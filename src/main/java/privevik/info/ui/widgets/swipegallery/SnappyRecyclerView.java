/*
 * A horizontal RecyclerView that snaps to item boundaries after each gesture and reports the
 * settled position and the scroll state to listeners. fling replaces normal flinging with a single
 * smoothScrollBy to the edge of the first or last visible item, chosen from the velocity and where
 * those items sit on screen. When scrolling stops, onScrollStateChanged animates this view's
 * height to a height stored in the settled item's tag. If two items are still partly visible at
 * that point, it scrolls to the first one. back and next step one item at a time, only when idle.
 * The layout manager must be a LinearLayoutManager.
 */
package privevik.info.ui.widgets.swipegallery;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class SnappyRecyclerView extends RecyclerView {

    public void setOnPositionChangeListener(OnPositionChangeListener onPositionChangeListener) {
        this.positionChangeListener = onPositionChangeListener;
    }

    public void setOnScrollStateChangeListener(OnScrollStateChangeListener onScrollStateChangeListener) {
        this.scrollStateChangeListener = onScrollStateChangeListener;
    }

    /**
     * Either listener may be null; every call site checks before calling.
     */
    OnPositionChangeListener positionChangeListener;
    OnScrollStateChangeListener scrollStateChangeListener;

    public SnappyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True while the most recent state passed to onScrollStateChanged was not idle; it is set at
     * the end of that method.
     */
    boolean scrolling = false;

    @Override
    public boolean fling(int velocityX, int velocityY) {
        int lastFullItemPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        View lastFullItemView = ((LinearLayoutManager) getLayoutManager()).findViewByPosition(lastFullItemPosition);
        int firstFullItemPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        View firstFullItemView = ((LinearLayoutManager) getLayoutManager()).findViewByPosition(firstFullItemPosition);

        // Offsets are compared with the full display width, not this view's width, so the snapping
        // assumes the view spans the screen.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        // leftOffset is where the last visible item starts; scrolling forward by it brings that
        // item into place. rightOffset is where the first visible item ends.
        int leftOffset = lastFullItemView.getLeft();
        int rightOffset = firstFullItemView.getRight();
        int viewWidth = firstFullItemView.getWidth();

        // Example: with items 1080 px wide and the first one ending at 300, this distance is 780.
        // Scrolling by -780 returns to the first item, and scrolling by +300 advances to the next.
        int smoothScrollDistanceFromRightBorder = viewWidth - rightOffset;

        // A slow fling snaps to whichever item covers more than half the screen. If the last item
        // starts past the middle, it goes back to the first; if the first item ends before the
        // middle, it goes forward. In the remaining case the fling's sign picks the direction, and
        // the listener is not called.
        if (Math.abs(velocityX) < 1000) {
            Log.d("LogRates", "Scroll: velocityX < 1000");
            if (leftOffset > screenWidth / 2) {
                smoothScrollBy(-smoothScrollDistanceFromRightBorder, 0);
                if (positionChangeListener != null) {
                    positionChangeListener.onPositionChanged(firstFullItemPosition);
                }
            } else if (rightOffset < screenWidth / 2) {
                smoothScrollBy(leftOffset, 0);
                if (positionChangeListener != null) {
                    positionChangeListener.onPositionChanged(lastFullItemPosition);
                }
            } else if (velocityX != 0) {
                smoothScrollBy(velocityX > 0 ? leftOffset : -smoothScrollDistanceFromRightBorder, 0);
            }
        } else {
            // A fast fling always moves with the fling: positive velocity goes to the last visible
            // item and reports it, otherwise it goes back to the first visible item.
            smoothScrollBy(velocityX <= 0 ? -smoothScrollDistanceFromRightBorder : leftOffset, 0);
            if (positionChangeListener != null) {
                positionChangeListener.onPositionChanged(velocityX > 0 ? lastFullItemPosition : firstFullItemPosition);
            }
        }
        // Returning true marks the fling as handled, so RecyclerView's own fling never runs.
        return true;
    }

    /**
     * Steps are counted from the first visible item. Nothing happens while a scroll is in
     * progress, without an adapter, or at the first item; next likewise stops at the last item.
     */
    public void back() {
        int lastFullItemPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        if (getScrollState() == SCROLL_STATE_IDLE && getAdapter() != null && lastFullItemPosition > 0) {
            smoothScrollToPosition(lastFullItemPosition - 1);
        }
    }

    public void next() {
        int lastFullItemPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        if (getScrollState() == SCROLL_STATE_IDLE && getAdapter() != null && lastFullItemPosition < getAdapter().getItemCount() - 1) {
            smoothScrollToPosition(lastFullItemPosition + 1);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // The first visible item is treated as the settled one.
        if (state == SCROLL_STATE_IDLE) {
            int lastFullItemPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
            int firstVisibleItemPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();

            View lastFullItemView = getLayoutManager().findViewByPosition(lastFullItemPosition);
            // An item opts into height syncing by storing a positive Integer pixel height as its
            // tag; any other tag, or none, leaves the height alone.
            if (lastFullItemView != null
                    && lastFullItemView.getTag() != null
                    && lastFullItemView.getTag() instanceof Integer
                    && Integer.parseInt(lastFullItemView.getTag().toString()) > 0) {
                RecyclerView.LayoutParams newLayoutParams = (RecyclerView.LayoutParams) lastFullItemView.getLayoutParams();
                newLayoutParams.height = (int) lastFullItemView.getTag();
                // Example: if this view measures 600 px and the tag is 800, the height animates
                // from 600 to 800 by rewriting this view's layout params each frame. Equal heights
                // skip the animation.
                if (getMeasuredHeight() != (int) lastFullItemView.getTag()) {
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(getMeasuredHeight(), (int) lastFullItemView.getTag());
                    valueAnimator.addUpdateListener(animation -> {
                        int animatedValue = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        layoutParams.height = animatedValue;
                        setLayoutParams(layoutParams);
                    });
                    valueAnimator.start();
                }
            }
            // Differing first and last visible positions mean the scroll ended between items, so
            // it snaps to the first one and reports it. That snap ends in another idle callback,
            // which runs this check again.
            if (lastFullItemPosition != firstVisibleItemPosition) {
                smoothScrollToPosition(lastFullItemPosition);
                if (positionChangeListener != null) {
                    positionChangeListener.onPositionChanged(lastFullItemPosition);
                }
            }
        }
        // The scroll-state listener hears every state change: true for dragging or settling, false
        // for idle.
        if (scrollStateChangeListener != null) {
            scrollStateChangeListener.onScrollChange(state != SCROLL_STATE_IDLE);
        }
        scrolling = state != SCROLL_STATE_IDLE;
    }

    public interface OnPositionChangeListener {
        void onPositionChanged(int position);
    }

    public interface OnScrollStateChangeListener {
        void onScrollChange(boolean scrolling);
    }
}
