/*
 * Concrete subclass of FragmentNews that supplies its dependencies and views. During onCreate it
 * gets the application, settings manager, presenter and adapter. Once the view is created it binds
 * the toolbar, refresh layout and news list by ID and then calls setupViews. The order is fixed:
 * dependencies before super.onCreate, views before setupViews, and references cleared in
 * onDestroyView. The builder offers no argument setters.
 */
package privevik.info.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.NewsAdapter_;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.mvp.presenters.NewsPresenter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentNews_ extends FragmentNews implements HasViews, OnViewChangedListener {

    private View rootView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while init_ registers the listener, so the
        // registration lands on it; the old notifier is restored once creation ends.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before the view exists, or after it is destroyed, lookups return null.
        if (rootView_ == null) return null;
        return ((T) rootView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_news, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView_ = null;
        menuButton = null;
        title = null;
        // Cleared with the other views and bound again on the next onViewChanged.
        adPlaceholder = null;
        swipeRefresh = null;
        list = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate so the base class and setupViews can use them. Presenter and
        // adapter are obtained with the host activity as context.
        app = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        presenter = NewsPresenter_.getInstance_(getActivity());
        adapter = NewsAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        menuButton = ((ImageView) hasViews.internalFindViewById(R.id.btnMenu));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        // adPlaceholder takes the btnCommand ID, the same ID the detail screen binds as its share
        // button.
        adPlaceholder = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
        swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        list = ((RecyclerView) hasViews.internalFindViewById(R.id.listNews));
        // Runs only once every view field has been assigned.
        setupViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentNews> {

        @Override
        public FragmentNews build() {
            // No argument setters exist, so args holds only what the base builder keeps.
            FragmentNews_ fragment_ = new FragmentNews_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
