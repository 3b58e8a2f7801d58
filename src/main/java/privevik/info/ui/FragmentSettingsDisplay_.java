/*
 * Subclass of FragmentSettingsDisplay that performs the injection and view lookup the base class's
 * annotations ask for. During onCreate it swaps in its own OnViewChangedNotifier, lets init_
 * register the fragment and fill application and settingsManager, then restores the previous
 * notifier. onCreateView keeps the root view, and onViewCreated fires the notifier. onViewChanged
 * then binds each view field by id and finally calls setupViews, so setupViews runs only after
 * every field is set. onDestroyView clears those references.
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

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentSettingsDisplay_
    extends FragmentSettingsDisplay
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current. Swapping in this fragment's
        // notifier makes it receive its own view callbacks, and restoring the previous one
        // afterwards leaves any outer notifier untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run or after onDestroyView, so lookups made outside
        // that window yield null fields.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the base class supplies no view, the fragment inflates its own layout, without
        // attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_settings_display, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and view fields lets the destroyed view hierarchy be released while
        // the fragment instance itself lives on.
        contentView_ = null;
        menuButton = null;
        backButton = null;
        titleView = null;
        commandButton = null;
        settingsList = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires onViewChanged with this fragment as the view source, which binds the fields
        // and runs setupViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentSettingsDisplay_.FragmentBuilder_ builder() {
        return new FragmentSettingsDisplay_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Layout ids differ from the field names (btnMenu to menuButton, listSettings to
        // settingsList), so a renamed id must be changed here as well.
        menuButton = ((ImageView) hasViews.internalFindViewById(R.id.btnMenu));
        backButton = ((ImageView) hasViews.internalFindViewById(R.id.btnBack));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        commandButton = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
        settingsList = ((RecyclerView) hasViews.internalFindViewById(R.id.listSettings));
        setupViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentSettingsDisplay_.FragmentBuilder_, FragmentSettingsDisplay>
    {


        @Override
        public FragmentSettingsDisplay build() {
            FragmentSettingsDisplay_ fragment_ = new FragmentSettingsDisplay_();
            // The arguments collected by the builder become the fragment's arguments, so they
            // survive recreation by the system.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
