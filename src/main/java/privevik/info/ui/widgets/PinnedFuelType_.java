/*
 * Concrete PinnedFuelType that inflates layout_pinned_fuel_type into itself and assigns the view
 * fields by id. The constructor registers the instance with its own OnViewChangedNotifier.
 * onFinishInflate inflates once and fires that notifier, which calls onViewChanged to look up the
 * views and then run hideExtraViews. Views created in code should come from build, which triggers
 * onFinishInflate itself; for XML layouts the framework calls it after inflation.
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

public final class PinnedFuelType_
        extends PinnedFuelType
        implements HasViews, OnViewChangedListener {

    /**
     * Makes onFinishInflate inflate and bind at most once, even if both build and the framework
     * call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PinnedFuelType_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static PinnedFuelType build(Context context, AttributeSet attrs) {
        PinnedFuelType_ instance = new PinnedFuelType_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_pinned_fuel_type, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current so the registration lands on it, then restores
        // the previous one so other views being set up keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the @App field with the application singleton.
        application = RatesApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids differ from field names (nameText is R.id.name, fuelTypeView is R.id.fuelType, and
        // so on), so renaming an id in the layout must be mirrored here.
        nameText = (TextView) hasViews.internalFindViewById(R.id.name);
        descriptionText = (TextView) hasViews.internalFindViewById(R.id.description);
        nameExtraText = (TextView) hasViews.internalFindViewById(R.id.nameExtra);
        descriptionExtraText = (TextView) hasViews.internalFindViewById(R.id.descriptionExtra);
        fuelTypeView = hasViews.internalFindViewById(R.id.fuelType);
        fuelTypeExtraView = hasViews.internalFindViewById(R.id.fuelTypeExtra);
        addExtraView = hasViews.internalFindViewById(R.id.addExtra);
        // Runs only after every field is assigned, because hideExtraViews dereferences two of
        // them.
        hideExtraViews();
    }
}
