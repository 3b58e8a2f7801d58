/*
 * Concrete SwipeGalleryView that inflates layout_swipe_gallery_view into itself, assigns
 * indicatorsLayout and recyclerView by id, and then creates the indicators. The constructor
 * registers the instance with a private notifier. onFinishInflate inflates once and fires that
 * notifier. build runs both steps for views created in code. Until that binding happens, the
 * parent's setAdapter would find the recycler and the indicators null.
 */
package privevik.info.ui.widgets.swipegallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import privevik.info.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwipeGalleryView_
        extends SwipeGalleryView
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation, which would add the layout's children again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SwipeGalleryView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SwipeGalleryView build(Context context, AttributeSet attrs) {
        SwipeGalleryView_ instance = new SwipeGalleryView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_swipe_gallery_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration must happen while this instance's notifier is current; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The ids are R.id.indicators and R.id.list. initIndicators must come after these lines,
        // because GalleryIndicators reads its sizes through indicatorsLayout.
        indicatorsLayout = (LinearLayout) hasViews.internalFindViewById(R.id.indicators);
        recyclerView = (SnappyRecyclerView) hasViews.internalFindViewById(R.id.list);
        initIndicators();
    }
}
