/*
 * Subclass that does the work the annotations on FragmentCalculatorCrypto ask for. onCreate sets
 * app and settingsManager, registers this fragment for view callbacks and restores the two
 * selections. onCreateView inflates fragment_calculator, and onViewCreated fires onViewChanged,
 * which looks up every view field, attaches click handlers and finally calls setupViews.
 * onDestroyView nulls the root and every view field, which is why the parent checks views for
 * null. Instances come from builder().
 */
package privevik.info.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentCalculatorCrypto_ extends FragmentCalculatorCrypto implements HasViews, OnViewChangedListener {
    /**
     * Set only between onCreateView and onDestroyView. internalFindViewById returns null outside
     * that window.
     */
    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is installed only while init_ and super.onCreate run, so
        // registerOnViewChangedListener attaches this fragment to it. The previous notifier is put
        // back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.rootView == null ? null : (T) this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only when the superclass returns no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_calculator, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The view references are dropped so the destroyed hierarchy is not held. Later callbacks
        // see null fields until views are created again.
        super.onDestroyView();
        rootView = null;
        this.appBarLayout = null;
        this.btnMenu = null;
        this.btnBack = null;
        this.title = null;
        this.btnCommand = null;
        this.nameFrom = null;
        this.nameTo = null;
        this.descriptionFrom = null;
        this.descriptionTo = null;
        this.currencyCode = null;
        this.direction = null;
        this.logoFrom = null;
        this.logoFromShadow = null;
        this.logoTo = null;
        this.logoToShadow = null;
        this.listHeader = null;
        this.input = null;
        this.keyPad = null;
        this.btnSort = null;
        this.listRates = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must run before any view exists, because setupViews and showResults read app and
        // settingsManager.
        app = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        restoreState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, the listener registered in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentCalculatorCrypto_.FragmentBuilder_ builder() {
        return new FragmentCalculatorCrypto_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks the id. Click handlers below are attached only
        // to views that were found.
        appBarLayout = hasViews.internalFindViewById(R.id.appBarLayout);
        btnMenu = hasViews.internalFindViewById(R.id.btnMenu);
        btnBack = hasViews.internalFindViewById(R.id.btnBack);
        title = hasViews.internalFindViewById(R.id.title);
        btnCommand = hasViews.internalFindViewById(R.id.btnCommand);
        nameFrom = hasViews.internalFindViewById(R.id.nameFrom);
        nameTo = hasViews.internalFindViewById(R.id.nameTo);
        descriptionFrom = hasViews.internalFindViewById(R.id.descriptionFrom);
        descriptionTo = hasViews.internalFindViewById(R.id.descriptionTo);
        currencyCode = hasViews.internalFindViewById(R.id.currencyCode);
        direction = hasViews.internalFindViewById(R.id.direction);
        logoFrom = hasViews.internalFindViewById(R.id.logoFrom);
        logoFromShadow = hasViews.internalFindViewById(R.id.logoFromShadow);
        logoTo = hasViews.internalFindViewById(R.id.logoTo);
        logoToShadow = hasViews.internalFindViewById(R.id.logoToShadow);
        listHeader = hasViews.internalFindViewById(R.id.listHeader);
        input = hasViews.internalFindViewById(R.id.input);
        keyPad = hasViews.internalFindViewById(R.id.keyPad);
        btnSort = hasViews.internalFindViewById(R.id.btnSort);
        listRates = hasViews.internalFindViewById(R.id.listRates);
        View view_convertFrom = hasViews.internalFindViewById(R.id.convertFrom);
        View view_convertTo = hasViews.internalFindViewById(R.id.convertTo);
        View view_imgFromTo = hasViews.internalFindViewById(R.id.imgFromTo);
        if (view_convertFrom != null) {
            // Both convert views route to onCurrencyClick, which tells the sides apart by view id.
            view_convertFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentCalculatorCrypto_.this.onCurrencyClick(view);
                }
            });
        }
        if (view_convertTo != null) {
            view_convertTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentCalculatorCrypto_.this.onCurrencyClick(view);
                }
            });
        }
        if (view_imgFromTo != null) {
            view_imgFromTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentCalculatorCrypto_.this.onSwapClick(view);
                }
            });
        }
        // setupViews runs last, after every field is bound and every listener is attached.
        this.setupViews();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Uses the same keys that restoreState reads. A null selection is stored as null.
        savedInstanceState.putParcelable("from", cryptoFrom);
        savedInstanceState.putParcelable("to", cryptoTo);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        cryptoFrom = savedInstanceState.getParcelable("from");
        cryptoTo = savedInstanceState.getParcelable("to");
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentCalculatorCrypto_.FragmentBuilder_, FragmentCalculatorCrypto> {
        @Override
        public FragmentCalculatorCrypto build() {
            FragmentCalculatorCrypto_ fragment_ = new FragmentCalculatorCrypto_();
            // args is the builder's bundle, set as the new fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
