/*
 * Subclass of FragmentNotifications that does the wiring its annotations declare. onCreate obtains
 * the application, settings manager, adapter and presenter instances. After the
 * fragment_notifications layout is inflated, onViewChanged binds the toolbar views, swipe-refresh
 * layout and list, then calls setupViews. onDestroyView clears those fields. It reads no arguments
 * and saves no state, and FragmentBuilder_ creates instances.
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
import privevik.info.adapter.NotificationsAdapter_;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.mvp.presenters.NotificationsPresenter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentNotifications_
    extends FragmentNotifications
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is active only during init_, so the listener registration lands on this
        // fragment; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no view yet, or after destruction, lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is used if one is returned. Otherwise the layout is inflated without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_notifications, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References are dropped so the destroyed view hierarchy is not kept alive by the
        // fragment.
        contentView_ = null;
        menuButton = null;
        backButton = null;
        titleView = null;
        addButton = null;
        swipeRefresh = null;
        recyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        adapter = NotificationsAdapter_.getInstance_(getActivity());
        presenter = NotificationsPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts onViewChanged once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentNotifications_ .FragmentBuilder_ builder() {
        return new FragmentNotifications_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.menuButton = ((ImageView) hasViews.internalFindViewById(R.id.btnMenu));
        this.backButton = ((ImageView) hasViews.internalFindViewById(R.id.btnBack));
        this.titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        // The add button shares the btnCommand id that the edit screen uses for its delete
        // command.
        this.addButton = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
        this.swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        this.recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.list));
        // Runs only after every view field is bound.
        setupViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentNotifications_.FragmentBuilder_, FragmentNotifications>
    {



        @Override
        public FragmentNotifications build() {
            // The builder's argument bundle is passed to each new instance.
            FragmentNotifications_ fragment_ = new FragmentNotifications_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
