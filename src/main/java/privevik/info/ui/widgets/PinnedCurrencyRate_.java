/*
 * Injects the application and SettingsManager into PinnedCurrencyRate and binds its layout views
 * by id. The constructor performs the injection and registers with this instance's notifier.
 * onFinishInflate then inflates R.layout.widget_keypad's sibling R.layout.layout_pinned_rate once
 * and fires the notifier, which fills the view fields in onViewChanged.
 */
package privevik.info.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PinnedCurrencyRate_
    extends PinnedCurrencyRate
    implements HasViews, OnViewChangedListener
{

    private boolean initialized = false;
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Running init_ in the constructor means settingsManager is set before any caller can reach
     * setCurrencyRate, which reads it on every call.
     */
    public PinnedCurrencyRate_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For creation from code: calls onFinishInflate itself so the returned row already has its
     * views bound.
     */
    public static PinnedCurrencyRate build(Context context, AttributeSet attrs) {
        PinnedCurrencyRate_ instance = new PinnedCurrencyRate_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The initialized flag keeps a second call from inflating the layout again; super still
     * receives every call.
     */
    @Override
    public void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.layout_pinned_rate, this);
            viewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The registration happens while this instance's notifier is swapped in as the static current
     * one, and the previous notifier is restored afterwards.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.application = RatesApplication_.getInstance();
        // SettingsManager is obtained with this view's context, whereas the application is a
        // single shared instance.
        this.settingsManager = SettingsManager_.getInstance_(getContext());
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
        // Field names do not always match the ids: rowView reads R.id.row and bidChangeIconView
        // reads R.id.imgBidChange. Renaming a layout id means updating the matching lookup here.
        rowView = ((View) hasViews.internalFindViewById(R.id.row));
        rateNameView = hasViews.internalFindViewById(R.id.rateName);
        rateValuesView = hasViews.internalFindViewById(R.id.rateValues);
        logoView = ((ImageView) hasViews.internalFindViewById(R.id.logo));
        bidChangeIconView = ((ImageView) hasViews.internalFindViewById(R.id.imgBidChange));
        askChangeIconView = ((ImageView) hasViews.internalFindViewById(R.id.imgAskChange));
        nameView = ((TextView) hasViews.internalFindViewById(R.id.name));
        descriptionView = ((TextView) hasViews.internalFindViewById(R.id.description));
        bidView = ((TextView) hasViews.internalFindViewById(R.id.bid));
        bidChangeView = ((TextView) hasViews.internalFindViewById(R.id.bidChange));
        askView = ((TextView) hasViews.internalFindViewById(R.id.ask));
        askChangeView = ((TextView) hasViews.internalFindViewById(R.id.askChange));
        chartWidget = ((ChartWidget) hasViews.internalFindViewById(R.id.chartWidget));
    }
}
