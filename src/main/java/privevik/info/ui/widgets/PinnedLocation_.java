/*
 * Concrete PinnedLocation that inflates layout_pinned_location into itself and binds nameText and
 * descriptionText by id. The constructor registers the instance with a private notifier.
 * onFinishInflate inflates once and fires that notifier, so onViewChanged assigns the fields.
 * build creates an instance and runs that step for views made in code.
 */
package privevik.info.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PinnedLocation_
        extends PinnedLocation
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so a later call skips inflating and rebinding and only
     * runs the superclass callback.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PinnedLocation_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static PinnedLocation build(Context context, AttributeSet attrs) {
        PinnedLocation_ instance = new PinnedLocation_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_pinned_location, this);
            onViewChangedNotifier_.notifyViewChanged(this);

        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration must happen while this instance's notifier is current; the previous
        // notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = RatesApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The ids are R.id.name and R.id.description, not the field names.
        nameText = (TextView) hasViews.internalFindViewById(R.id.name);
        descriptionText = (TextView) hasViews.internalFindViewById(R.id.description);
    }
}
