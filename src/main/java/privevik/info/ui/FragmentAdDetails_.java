/*
 * AndroidAnnotations subclass that carries out the injection and view binding declared on
 * FragmentAdDetails. onCreate injects the advert argument and the application, settings manager
 * and presenter singletons, then lets saved state override the argument. onCreateView keeps the
 * root view, and onViewCreated fires the notifier. onViewChanged then looks up every view,
 * attaches the send and focus listeners and finally calls initViews. onDestroyView clears every
 * view reference after the base teardown, and instances are created through builder(), which
 * stores the advert under the advert key.
 */
package privevik.info.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.model.base.Advert;
import privevik.info.mvp.presenters.AdDetailPresenter_;
import privevik.info.ui.widgets.PinnedAdsType;
import privevik.info.ui.widgets.PinnedLocation;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentAdDetails_ extends FragmentAdDetails
    implements HasViews, OnViewChangedListener
{

    public final static String ADVERT_ARG = "advert";

    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed only while init_ and super.onCreate run, so
        // registerOnViewChangedListener in init_ attaches to it; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView, there is no root, so every lookup yields
        // null.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is used if it returns one; otherwise fragment_ad_details is
        // inflated without being attached to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ad_details, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView, so the presenter is disconnected first; the fragment
        // then keeps no views of the destroyed hierarchy.
        rootView = null;
        menuButton = null;
        backButton = null;
        titleView = null;
        commandButton = null;
        locationView = null;
        adsTypeView = null;
        dateView = null;
        messageView = null;
        userNameView = null;
        moreOwnersButton = null;
        messageHolder = null;
        messageText = null;
        sendButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        application = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        presenter = AdDetailPresenter_.getInstance_(getActivity());
        // Runs after argument injection, so a saved advert takes precedence over the original
        // argument.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so views are bound only once the view hierarchy exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names differ from the view ids (menuButton is btnMenu, titleView is title, and so
        // on); an id missing from the layout leaves its field null.
        menuButton = ((ImageView) hasViews.internalFindViewById(R.id.btnMenu));
        backButton = ((ImageView) hasViews.internalFindViewById(R.id.btnBack));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        commandButton = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
        locationView = ((PinnedLocation) hasViews.internalFindViewById(R.id.adsLocationPinned));
        adsTypeView = ((PinnedAdsType) hasViews.internalFindViewById(R.id.adsTypePinned));
        dateView = ((TextView) hasViews.internalFindViewById(R.id.adDate));
        messageView = ((TextView) hasViews.internalFindViewById(R.id.adMessage));
        userNameView = ((TextView) hasViews.internalFindViewById(R.id.userName));
        moreOwnersButton = ((Button) hasViews.internalFindViewById(R.id.moreOwnersAds));
        messageHolder = ((View) hasViews.internalFindViewById(R.id.messageHolder));
        messageText = ((EditText) hasViews.internalFindViewById(R.id.messageText));
        sendButton = ((View) hasViews.internalFindViewById(R.id.btnSend));
        // The click on btnSend is wired here to sendMessage, and focus changes on messageText to
        // onMessageFocusChange; each is skipped when its view is absent.
        if (sendButton!= null) {
            sendButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentAdDetails_.this.sendMessage();
                }
            });
        }
        if (messageText!= null) {
            messageText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean b) {
                    FragmentAdDetails_.this.onMessageFocusChange(view, b);
                }
            });
        }
        // initViews runs last, after every field is bound and every listener is attached.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("advert")) {
                // The advert is read back as a Parcelable under the same key that the builder and
                // onSaveInstanceState write.
                advert = ((Advert) args.getParcelable("advert"));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the argument key so that restoreSavedInstanceState_ brings it back on
        // recreation.
        outState.putParcelable("advert", advert);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // With no saved state, the value from injectFragmentArguments_ is kept.
        if (savedInstanceState == null) {
            return ;
        }
        advert = ((Advert) savedInstanceState.getParcelable("advert"));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentAdDetails>
    {
        @Override
        public FragmentAdDetails build() {
            // Builds this subclass so the injection above takes place, and the accumulated args
            // bundle becomes the fragment's arguments.
            FragmentAdDetails_ fragment_ = new FragmentAdDetails_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ advert(Advert advert) {
            args.putParcelable("advert", advert);
            return this;
        }
    }

}
