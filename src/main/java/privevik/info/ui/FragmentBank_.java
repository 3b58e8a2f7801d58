/*
 * Subclass that wires FragmentBank to its layout, the singletons, a parcelable Bank argument and
 * saved state, and is created through FragmentBuilder_. onCreate installs its own notifier around
 * init_, which registers for view changes, reads the bank argument, sets application and
 * settingsManager, and restores any saved bank. Once the view exists, onViewChanged binds the
 * header, contact, block and list views, hooks the floating button to onCalculatorClick and calls
 * setupViews. onDestroyView nulls rootView and every bound view.
 */
package privevik.info.ui;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.model.base.Bank;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentBank_ extends FragmentBank
    implements HasViews, OnViewChangedListener
{

    /**
     * Registration target during onCreate; onViewCreated uses it to call onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static final String BANK_ARG = "bank";

    private View rootView;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Installing this notifier before init_ makes the registration there land on it; the
        // previous notifier is put back after creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Null before onCreateView and after onDestroyView, so lookups leave fields null instead of
     * throwing.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_bank is inflated only when the parent returns no view, and it is left
        // unattached because the fragment manager adds it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bank, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        appBarLayout = null;
        logoView = null;
        backButton = null;
        titleText = null;
        favoriteButton = null;
        scrollFab = null;
        contactsHolder = null;
        websiteHolder = null;
        phoneHolder = null;
        regionalBlock = null;
        nationalBlock = null;
        websiteText = null;
        subtitleText = null;
        phoneText = null;
        phoneTypeText = null;
        adsList = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readBankArgument();
        application = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        // Saved state is read after the argument, so a restored bank replaces the one passed in.
        restoreBank(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBank_.FragmentBuilder_ builder() {
        return new FragmentBank_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        appBarLayout = (AppBarLayout) hasViews.internalFindViewById(R.id.appBarLayout);
        logoView = (ImageView) hasViews.internalFindViewById(R.id.btnMenu);
        backButton = (ImageView) hasViews.internalFindViewById(R.id.btnBack);
        titleText = (TextView) hasViews.internalFindViewById(R.id.title);
        favoriteButton = (ImageView) hasViews.internalFindViewById(R.id.btnCommand);
        scrollFab = (FloatingActionButton) hasViews.internalFindViewById(R.id.btnCalculator);
        contactsHolder = hasViews.internalFindViewById(R.id.pinned);
        websiteHolder = hasViews.internalFindViewById(R.id.urlHolder);
        phoneHolder = hasViews.internalFindViewById(R.id.phoneHolder);
        regionalBlock = hasViews.internalFindViewById(R.id.headerBankCommercial);
        nationalBlock = hasViews.internalFindViewById(R.id.headerBankNational);
        websiteText = (TextView) hasViews.internalFindViewById(R.id.url);
        subtitleText = (TextView) hasViews.internalFindViewById(R.id.description);
        phoneText = (TextView) hasViews.internalFindViewById(R.id.phone);
        phoneTypeText = (TextView) hasViews.internalFindViewById(R.id.phoneType);
        adsList = (RecyclerView) hasViews.internalFindViewById(R.id.listRates);
        // scrollFab is the only bound view that gets a listener here; it forwards clicks to
        // onCalculatorClick.
        if (scrollFab!= null) {
            scrollFab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentBank_.this.onCalculatorClick();
                }

            });
        }
        setupViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentBank>
    {


        @Override
        public FragmentBank build() {
            FragmentBank_ fragment_ = new FragmentBank_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * The Bank is stored as a Parcelable, and build hands this bundle to the new fragment as
         * its arguments.
         */
        public FragmentBank_.FragmentBuilder_ bank(Bank bank) {
            args.putParcelable(BANK_ARG, bank);
            return this;
        }

    }

    /**
     * bank stays unchanged when there are no arguments or no bank key.
     */
    private void readBankArgument() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(BANK_ARG)) {
                bank = args.getParcelable(BANK_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key as BANK_ARG, which restoreBank reads.
        outState.putParcelable("bank", bank);
    }

    private void restoreBank(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // When saved state exists, this replaces bank even if the stored value is null or absent,
        // since getParcelable then returns null.
        bank = ((Bank) savedInstanceState.getParcelable("bank"));
    }

}
