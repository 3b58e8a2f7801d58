/*
 * Concrete fragment that performs the setup declared by the annotations in FragmentAdsEdit.
 * onCreate reads the advert argument, looks up the application, settings manager and presenter
 * instances, and restores saved state. onCreateView inflates the layout, and onViewCreated
 * triggers onViewChanged, which binds every view, attaches the click and text listeners and then
 * calls initViews. onDestroyView drops all view references, and onActivityResult routes request
 * codes 1 and 7 to the currency and city handlers. Instances are made through builder(), which
 * puts the advert into the arguments.
 */
package privevik.info.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.model.base.Advert;
import privevik.info.mvp.presenters.AdsNewPresenter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentAdsEdit_ extends FragmentAdsEdit
        implements HasViews, OnViewChangedListener {

    /**
     * Key used for both the argument and the saved state of the advert; the builder, readArguments
     * and restoreState all use this same string.
     */
    public static final String ADVERT_ARG = "advert";
    private View rootView;
    /**
     * Notifier owned by this instance; it is installed only during onCreate so that the
     * registration in initFields attaches to it.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public FragmentAdsEdit_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initFields registers this fragment with whichever notifier is current. This one is
        // therefore installed first and the previous one restored afterwards, which keeps the
        // registration local to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the layout exists or after onDestroyView; onViewChanged then binds
        // null and skips its listener blocks.
        return (rootView == null ? null : (T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated only when the base class supplies no view of its own, and it is
        // not attached to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ad_new, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // super runs first so that FragmentAdsEdit disconnects the presenter while the views are
        // still set. The references are then cleared, which is why the delayed animation and
        // keyboard callbacks in FragmentAdsEdit null-check them.
        super.onDestroyView();
        rootView = null;
        menuButton = null;
        backButton = null;
        titleView = null;
        commandButton = null;
        statusSwitch = null;
        messageLengthView = null;
        rubricView = null;
        currencyView = null;
        cityView = null;
        sumEdit = null;
        rateEdit = null;
        messageEdit = null;
        overlay = null;
        rubricSelectPanel = null;
        createButton = null;
    }

    /**
     * Order matters: readArguments sets advert from the arguments, and restoreState runs last so
     * that a saved advert and canCreateActive replace them after recreation.
     */
    private void initFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        application = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        presenter = AdsNewPresenter_.getInstance_(getActivity());
        restoreState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists, and that call ends in initViews.
        viewNotifier.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Layout ids differ from field names; for example btnMenu binds menuButton and
        // overlayBlack binds overlay, the id that onRubricClick tests.
        menuButton = (ImageView) hasViews.internalFindViewById(R.id.btnMenu);
        backButton = (ImageView) hasViews.internalFindViewById(R.id.btnBack);
        titleView = (TextView) hasViews.internalFindViewById(R.id.title);
        commandButton = (ImageView) hasViews.internalFindViewById(R.id.btnCommand);
        statusSwitch = (Switch) hasViews.internalFindViewById(R.id.switchStatus);
        messageLengthView = (TextView) hasViews.internalFindViewById(R.id.advertMessageLength);
        rubricView = (TextView) hasViews.internalFindViewById(R.id.selectRubric);
        currencyView = (TextView) hasViews.internalFindViewById(R.id.selectCurrency);
        cityView = (TextView) hasViews.internalFindViewById(R.id.selectCity);
        sumEdit = (EditText) hasViews.internalFindViewById(R.id.advertSum);
        rateEdit = (EditText) hasViews.internalFindViewById(R.id.advertRate);
        messageEdit = (EditText) hasViews.internalFindViewById(R.id.advertMessage);
        overlay = hasViews.internalFindViewById(R.id.overlayBlack);
        rubricSelectPanel = hasViews.internalFindViewById(R.id.rubricSelect);
        createButton = (Button) hasViews.internalFindViewById(R.id.btnCreateAd);
        {
            // Both type options go to onRubricClick with the tapped view, whose id selects BID or
            // ASK.
            View view = hasViews.internalFindViewById(R.id.rubricToBuy);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentAdsEdit_.this.onRubricClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rubricToSell);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentAdsEdit_.this.onRubricClick(view);
                    }
                });
            }
        }
        {
            // The currency and city listeners use the fields already bound above; their handlers
            // in FragmentAdsEdit return early in edit mode.
            View view = currencyView;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentAdsEdit_.this.onCurrencyClick();
                    }
                });
            }
        }
        {
            View view = cityView;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentAdsEdit_.this.onCityClick();
                    }
                });
            }
        }
        {
            View view = createButton;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentAdsEdit_.this.onSubmitClick();
                    }
                });
            }
        }
        {
            // Only afterTextChanged forwards the event, so the counter updates after each edit,
            // once the text is final.
            TextView textView = (TextView) hasViews.internalFindViewById(R.id.advertMessage);
            if (textView != null) {
                textView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        FragmentAdsEdit_.this.onMessageTextChanged();
                    }
                });
            }
        }
        // initViews runs last, after every field is bound, because it dereferences most of them.
        initViews();
    }

    private void readArguments() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(ADVERT_ARG)) {
                advert = args_.getParcelable(ADVERT_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the current advert and the limit flag; restoreState reads them back under the same
        // keys.
        savedInstanceState.putParcelable(ADVERT_ARG, this.advert);
        savedInstanceState.putBoolean("isCanCreateActive", this.canCreateActive);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        this.advert = savedInstanceState.getParcelable(ADVERT_ARG);
        // getBoolean gives false when the key is absent.
        this.canCreateActive = savedInstanceState.getBoolean("isCanCreateActive");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The codes match those sent by onCurrencyClick (1) and onCityClick (7); any other code is
        // ignored.
        switch (requestCode) {
            case 1:
                onCurrencyResult(resultCode, data);
                break;
            case 7:
                onLocationResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentAdsEdit> {
        @Override
        public FragmentAdsEdit build() {
            // Builds this subclass rather than FragmentAdsEdit, so the setup above runs; args
            // holds whatever the advert setter stored.
            FragmentAdsEdit_ fragment_ = new FragmentAdsEdit_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ advert(Advert advert) {
            // Leaving this out keeps advert null, which opens the screen in create mode.
            args.putParcelable(ADVERT_ARG, advert);
            return this;
        }
    }
}
