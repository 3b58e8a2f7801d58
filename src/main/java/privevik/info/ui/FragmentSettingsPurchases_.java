/*
 * Runtime subclass of FragmentSettingsPurchases that fills its dependencies, arguments, saved
 * state and view fields through AndroidAnnotations. onCreate installs this instance's notifier
 * around initDependencies, which registers the fragment and reads the standAloneLaunch argument.
 * initDependencies also fetches the application, settings manager and product adapter singletons,
 * then restores purchasingProductId. onViewCreated fires the notifier, so onViewChanged binds the
 * five views and then calls initViews, and the nested builder writes standAloneLaunch into the
 * arguments bundle.
 */
package privevik.info.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.PurchaseProductAdapter_;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentSettingsPurchases_ extends FragmentSettingsPurchases
    implements HasViews, OnViewChangedListener
{

    public final static String STAND_ALONE_LAUNCH_ARG = "standAloneLaunch";
    private View rootView;
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in initDependencies land on this instance's notifier;
        // the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflates the purchases layout only when the parent returns no view.
            rootView = inflater.inflate(R.layout.fragment_settings_purchases, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because the list is cleared here, the null check in updateProductsVisibility matters
        // when a billing callback arrives after the view is gone.
        rootView = null;
        menuButton = null;
        backButton = null;
        titleView = null;
        commandButton = null;
        productsList = null;
    }

    private void initDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before state is restored. standAloneLaunch is not saved as instance
        // state, so recreation takes it from the arguments again.
        injectFragmentArguments();
        application = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        productAdapter = PurchaseProductAdapter_.getInstance_(getActivity());
        restoreState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentSettingsPurchases_.FragmentBuilder_ builder() {
        return new FragmentSettingsPurchases_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        menuButton = ((ImageView) hasViews.internalFindViewById(R.id.btnMenu));
        backButton = ((ImageView) hasViews.internalFindViewById(R.id.btnBack));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        commandButton = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
        productsList = ((RecyclerView) hasViews.internalFindViewById(R.id.listProducts));
        // initViews runs only after every view field is bound, since it uses all of them.
        initViews();
    }

    private void injectFragmentArguments() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // If the key is absent, the field keeps its false default.
            if (args_.containsKey("standAloneLaunch")) {
                standAloneLaunch = args_.getBoolean("standAloneLaunch");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the pending product id is saved, under the key purchasing, which is the key
        // restoreState reads.
        outState.putString("purchasing", purchasingProductId);
    }

    private void restoreState(Bundle savedInstanceState_) {
        if (savedInstanceState_ == null) {
            return ;
        }
        // getString yields null when the key is absent, and onBillingDataLoad checks for null
        // before using the id.
        purchasingProductId = savedInstanceState_.getString("purchasing");
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentSettingsPurchases_.FragmentBuilder_, FragmentSettingsPurchases>
    {


        @Override
        public FragmentSettingsPurchases build() {
            FragmentSettingsPurchases_ fragment_ = new FragmentSettingsPurchases_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentSettingsPurchases_.FragmentBuilder_ standAloneLaunch(boolean standAloneLaunch) {
            args.putBoolean("standAloneLaunch", standAloneLaunch);
            return this;
        }

    }

}
