/*
 * Extends the fuel widget configuration screen with view binding, bean injection and an intent
 * builder. onCreate installs its own OnViewChangedNotifier around init_ and super.onCreate, so
 * init_ can register the activity as view listener and assign the application and the three
 * adapters; it then restores the previous notifier and sets the layout. Each setContentView
 * overload notifies the listener. onViewChanged binds the toolbar, list, search holder and refresh
 * views by id, routes add-button clicks to onAddWidgetClicked and calls setupViews. IntentBuilder_
 * launches the screen from a context, a framework fragment or a support fragment.
 */
package privevik.info.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.FuelCompanyAdapter_;
import privevik.info.adapter.FuelSelectAdapter_;
import privevik.info.adapter.LocationSelectAdapter_;
import privevik.info.application.RatesApplication_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityWidgetFuelConfig_ extends ActivityWidgetFuelConfig
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ land on onViewChangedNotifier_; restoring the
        // previous notifier afterwards leaves outer code as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged through the overridden setContentView, so views
        // are bound and setupViews runs only after the layout exists.
        setContentView(R.layout.activity_widget_config);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Must happen before setContentView notifies; otherwise no view field would be assigned
        // and setupViews would never be called.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = RatesApplication_.getInstance();
        companyAdapter = FuelCompanyAdapter_.getInstance_(this);
        fuelAdapter = FuelSelectAdapter_.getInstance_(this);
        // The adapters are obtained with this activity as context before super.onCreate, so
        // setupViews and the step screens find them assigned.
        locationAdapter = LocationSelectAdapter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the parent has attached the content, so lookups by id find the new
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ActivityWidgetFuelConfig_.IntentBuilder_ intent(Context context) {
        return new ActivityWidgetFuelConfig_.IntentBuilder_(context);
    }

    public static ActivityWidgetFuelConfig_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityWidgetFuelConfig_.IntentBuilder_(fragment);
    }

    public static ActivityWidgetFuelConfig_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ActivityWidgetFuelConfig_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout stays null; only the add-button listener is guarded, and
        // setupViews still runs.
        menuButton = ((ImageView) hasViews.internalFindViewById(R.id.btnMenu));
        backButton = ((ImageView) hasViews.internalFindViewById(R.id.btnBack));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        commandButton = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
        addWidgetButton = ((Button) hasViews.internalFindViewById(R.id.cmdAddWidget));
        listView = ((RecyclerView) hasViews.internalFindViewById(R.id.list));
        searchHolderView = hasViews.internalFindViewById(R.id.searchHolder);
        swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        if (addWidgetButton != null) {
            // The step screens call performClick on this button after a list tap, so their taps
            // reach onAddWidgetClicked through this listener even while the button is hidden.
            addWidgetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityWidgetFuelConfig_.this.onAddWidgetClicked();
                }
            });
        }
        // Runs last, so setupViews sees every view field and the click listener already in place.
        setupViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityWidgetFuelConfig_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityWidgetFuelConfig_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityWidgetFuelConfig_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityWidgetFuelConfig_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch target order: support fragment first (without lastOptions), then framework
            // fragment, then an Activity context; a context that is not an Activity cannot receive
            // results, so it falls back to startActivity and the request code is not used.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
