/*
 * Injects the application into PinnedFuelMinMax and binds its two price labels. The constructor
 * sets the application and registers with this instance's notifier. onFinishInflate inflates
 * R.layout.layout_pinned_fuel_min_max once and fires the notifier, so onViewChanged fills minView
 * and maxView before setValues writes to them.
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

public final class PinnedFuelMinMax_
    extends PinnedFuelMinMax
    implements HasViews, OnViewChangedListener
{

    private boolean initialized = false;
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The listener must be registered before inflation, because the single notify in
     * onFinishInflate is the only call that binds the labels.
     */
    public PinnedFuelMinMax_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For creation from code: onFinishInflate is called directly so the labels are bound before
     * the instance is returned.
     */
    public static PinnedFuelMinMax build(Context context, AttributeSet attrs) {
        PinnedFuelMinMax_ instance = new PinnedFuelMinMax_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The initialized flag stops a repeat call from inflating a second copy of the layout; super
     * still runs every time.
     */
    @Override
    public void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.layout_pinned_fuel_min_max, this);
            viewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The previous static notifier is saved, this instance's notifier is used for registration,
     * and then the previous one is restored.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.application = RatesApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // R.id.min and R.id.max feed minView and maxView; a missing id leaves its field null.
        minView = ((TextView) hasViews.internalFindViewById(R.id.min));
        maxView = ((TextView) hasViews.internalFindViewById(R.id.max));
    }
}
