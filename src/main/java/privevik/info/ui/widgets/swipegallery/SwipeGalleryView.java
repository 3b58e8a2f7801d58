/*
 * A horizontal swipe gallery made of a SnappyRecyclerView that shows the adapter's items and a row
 * of dot indicators that follows the current position. setAdapter wires up the adapter, a
 * horizontal LinearLayoutManager and the listeners, and sizes the indicators. It needs the views
 * and the indicators to exist, which happens once the layout is bound and initIndicators has run.
 * Position changes from the recycler update the indicators first and are then passed on to the
 * outer listener. GalleryIndicators keeps a window of full-size dots around the current one and
 * shrinks the dots at the window's edges, so long lists show a compact strip.
 */
package privevik.info.ui.widgets.swipegallery;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import privevik.info.R;
import privevik.info.utils.RatesUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_swipe_gallery_view)
public class SwipeGalleryView extends FrameLayout {

    @ViewById
    LinearLayout indicatorsLayout;

    @ViewById
    SnappyRecyclerView recyclerView;
    /**
     * Kept so that showItem can bounds-check positions and getAdapter can return it; only
     * setAdapter assigns it.
     */
    RecyclerView.Adapter adapter;
    GalleryIndicators indicators;
    OnPositionChangeListener positionChangeListener;
    /**
     * Mirrors the recycler's scroll state through setScrolling, which setupRecyclerView installs
     * as the recycler's scroll-state listener.
     */
    private boolean scrolling = false;

    public SwipeGalleryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    void initIndicators() {
        indicators = new GalleryIndicators(indicatorsLayout);
    }

    public void setOnPositionChangeListener(OnPositionChangeListener onPositionChangeListener) {
        this.positionChangeListener = onPositionChangeListener;
    }

    /**
     * Before the views are bound, the call is ignored. A listener set before setAdapter is
     * overwritten by it; one set after replaces the listener that feeds isScrolling.
     */
    public void setOnScrollStateChangeListener(SnappyRecyclerView.OnScrollStateChangeListener onScrollStateChangeListener) {
        if (recyclerView != null) {
            recyclerView.setOnScrollStateChangeListener(onScrollStateChangeListener);
        }
    }

    /**
     * The adapter must not be null, because its item count is read at once.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        setupRecyclerView();
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    private void setupRecyclerView() {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The indicators move before the outer listener hears of the change.
        recyclerView.setOnPositionChangeListener(position -> {
            indicators.onPageSelected(position);
            if (positionChangeListener != null) {
                positionChangeListener.onPositionChanged(position);
            }
        });
        recyclerView.setOnScrollStateChangeListener(this::setScrolling);
        // The item count is read only here, so later adapter changes do not rebuild the dots
        // unless setAdapter runs again. The indicator row is hidden for zero or one item.
        indicators.setItemCount(adapter.getItemCount());
        indicatorsLayout.setVisibility(indicators.itemCount <= 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Out-of-range positions are ignored. The scroll is posted so it runs after pending layout,
     * while the indicators update right away; this path does not call positionChangeListener.
     */
    public void showItem(int position) {
        if (position >= 0 && position < adapter.getItemCount()) {
            recyclerView.post(() -> recyclerView.scrollToPosition(position));
            indicators.onPageSelected(position);
        }
    }

    public boolean isScrolling() {
        return scrolling;
    }

    private void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    /**
     * The step is ignored while scrolling or at either end; see SnappyRecyclerView.back and next.
     */
    public void goBack() {
        recyclerView.back();
    }

    public void goNext() {
        recyclerView.next();
    }

    public interface OnPositionChangeListener {
        void onPositionChanged(int position);
    }

    /**
     * Dot indicators with one inflated view per item in the container. currentPosition stays -1
     * until a page is selected, and until then every dot is collapsed to zero size. direction is
     * the signed step from the previous position and decides which edge dots animate.
     */
    public class GalleryIndicators {

        private LinearLayout container;
        private List<View> indicatorViews = new ArrayList<>();
        private int currentPosition = -1;
        private int itemCount;
        private int activeSize;
        private int inactiveSize;
        private int direction = 0;

        public GalleryIndicators(LinearLayout layout) {
            this.container = layout;
            // activeSize is the full dot size and inactiveSize the shrunken edge size, both in
            // pixels from dimension resources.
            activeSize = layout.getResources().getDimensionPixelSize(R.dimen.gallery_indicator_holder);
            inactiveSize = layout.getResources().getDimensionPixelSize(R.dimen.gallery_indicator_holder_small);
        }

        public void setItemCount(int count) {
            this.itemCount = count;
            rebuild();
        }

        public void onPageSelected(int position) {
            // The first selection gets direction 0, so its dots are sized at once rather than
            // animated. Example: moving from 3 to 4 gives direction 1.
            direction = currentPosition == -1 ? 0 : position - currentPosition;
            currentPosition = position;
            updateIndicators();
        }

        private void rebuild() {
            // Rebuilding discards the old dots. Every new dot starts at full size with its active
            // marker hidden, and updateIndicators then lays them out for the current position,
            // which is not reset.
            container.removeAllViews();
            indicatorViews.clear();
            for (int i = 0; i < itemCount; i++) {
                View indicator = View.inflate(getContext(), R.layout.list_item_pager_indicator, null);
                indicator.setLayoutParams(new LayoutParams(activeSize, activeSize));
                indicator.findViewById(R.id.indicatorActive).setVisibility(View.GONE);
                indicatorViews.add(i, indicator);
                container.addView(indicatorViews.get(i));
            }
            updateIndicators();
        }

        private void updateIndicators() {
            // before and after count the full-size dots on each side of the current one. With five
            // or fewer items every dot is full size. With more, the window is two dots on each
            // side, shifted at the ends so five stay full size. Example with 10 items: position 0
            // gives 0 and 4; position 9 gives before = |9-11|+2 = 4 and after 0; position 5 gives
            // 2 and 2.
            int beforeCount = currentPosition;
            int afterCount = itemCount - 1 - currentPosition;
            if (itemCount > 5) {
                int lastBefore = currentPosition - 2;
                int lastAfter = currentPosition + 2;
                if (lastBefore < 0) {
                    beforeCount = currentPosition;
                    afterCount = Math.abs(lastBefore) + 2;
                } else if (lastAfter > itemCount - 1) {
                    afterCount = itemCount - 1 - currentPosition;
                    beforeCount = Math.abs(itemCount - 1 - lastAfter) + 2;
                } else {
                    beforeCount = 2;
                    afterCount = 2;
                }
            }
            applyIndicatorLayout(beforeCount, afterCount);
        }

        private void applyIndicatorLayout(int before, int after) {
            for (int i = 0; i < indicatorViews.size(); i++) {
                View view = indicatorViews.get(i);
                if (currentPosition == -1) {
                    view.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                } else {
                    // The active marker is switched only when its visibility differs, so repeated
                    // updates do not restart a show or hide.
                    if (i == currentPosition && view.findViewById(R.id.indicatorActive).getVisibility() == View.GONE) {
                        RatesUtils.smoothShowView(view.findViewById(R.id.indicatorActive));
                    } else if (i != currentPosition && view.findViewById(R.id.indicatorActive).getVisibility() == View.VISIBLE) {
                        RatesUtils.smoothHideView(view.findViewById(R.id.indicatorActive));
                    }
                    // Dots inside the window get full size, up to two dots past each edge form the
                    // border handled below, and the rest are collapsed.
                    if (i >= currentPosition - before && i <= currentPosition + after) {
                        view.setLayoutParams(new LinearLayout.LayoutParams(activeSize, activeSize));
                    } else if (i >= currentPosition - before - 2 && i <= currentPosition + after + 2) {
                        // When moving forward, the dot two left of the window shrinks from small
                        // to nothing, the one just left of it shrinks from full to small, and the
                        // one just right of it grows from nothing to small.
                        if (direction > 0) {
                            if (i == currentPosition - before - 2) {
                                animateIndicatorSize(view, inactiveSize, 0);
                            } else if (i == currentPosition - before - 1) {
                                animateIndicatorSize(view, activeSize, inactiveSize);
                            } else if (i == currentPosition + after) {
                                animateIndicatorSize(view, inactiveSize, activeSize);
                            } else if (i == currentPosition + after + 1) {
                                animateIndicatorSize(view, 0, inactiveSize);
                            }
                        } else if (direction < 0) {
                            if (i == currentPosition - before - 1) {
                                animateIndicatorSize(view, 0, inactiveSize);
                            } else if (i == currentPosition - before) {
                                animateIndicatorSize(view, inactiveSize, activeSize);
                            } else if (i == currentPosition + after + 1) {
                                animateIndicatorSize(view, activeSize, inactiveSize);
                            } else if (i == currentPosition + after + 2) {
                                animateIndicatorSize(view, inactiveSize, 0);
                            }
                        } else if (direction == 0) {
                            if (i == currentPosition - before - 1 || i == currentPosition + after + 1) {
                                view.setLayoutParams(new LinearLayout.LayoutParams(inactiveSize, inactiveSize));
                            }
                        }
                    } else {
                        view.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    }
                }
            }
        }

        private void animateIndicatorSize(View indicator, int fromPx, int toPx) {
            ValueAnimator animation = ValueAnimator.ofInt(fromPx, toPx);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
            // Skips when the dot already has the target size, so repeated updates at one position
            // do not restart animations. Width and height are animated together so the dot stays
            // square.
            if (params.height == toPx && params.width == toPx) {
                return;
            }

            animation.addUpdateListener(animation1 -> {
                int animatedValue = (int) animation1.getAnimatedValue();
                params.height = animatedValue;
                params.width = animatedValue;
                indicator.setLayoutParams(params);
            });

            animation.start();
        }
    }
}
