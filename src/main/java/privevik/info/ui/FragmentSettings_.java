/*
 * Runtime subclass of FragmentSettings that supplies its collaborators and view fields through
 * AndroidAnnotations. onCreate installs this instance's notifier around initDependencies, which
 * registers the fragment and fetches the application, settings manager and consent bean; no
 * arguments or saved state are handled. Once the view exists, onViewCreated fires the notifier and
 * onViewChanged binds the toolbar views and the settings list, then calls setupViews.
 * onDestroyView drops the root and the view fields.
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
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.beans.ConsentInformationBean_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentSettings_ extends FragmentSettings
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in initDependencies goes to the current notifier, so this instance's
        // notifier is swapped in around it and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no root view is held, so a lookup made outside the view's lifetime
        // yields null.
        return this.rootView == null ? null : (T) this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            // The settings layout is inflated only when the parent's onCreateView returns null.
            this.rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        menuButton = null;
        backButton = null;
        titleView = null;
        commandButton = null;
        // Clearing these fields releases the old view hierarchy; onViewChanged fills them again
        // for the next view.
        settingsList = null;
    }

    private void initDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        // All three are set before super.onCreate, so the parent's onCreate can already use them.
        consentBean = ConsentInformationBean_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentSettings_.FragmentBuilder_ builder() {
        return new FragmentSettings_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        menuButton = ((ImageView) hasViews.internalFindViewById(R.id.btnMenu));
        backButton = ((ImageView) hasViews.internalFindViewById(R.id.btnBack));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        commandButton = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
        settingsList = ((RecyclerView) hasViews.internalFindViewById(R.id.listSettings));
        // setupViews comes after every field is bound because it works with those views.
        setupViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentSettings_.FragmentBuilder_, FragmentSettings>
    {


        @Override
        public FragmentSettings build() {
            FragmentSettings_ fragment_ = new FragmentSettings_();
            // The builder's arguments are attached so the framework can recreate the fragment with
            // them.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
