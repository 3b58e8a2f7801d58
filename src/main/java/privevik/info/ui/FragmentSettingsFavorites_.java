/*
 * Subclass of FragmentSettingsFavorites that wires the favorites settings screen at run time
 * through AndroidAnnotations. Before the parent's onCreate runs, onCreate installs this instance's
 * notifier and injects the favoriteSettings argument, the application, settings manager and
 * presenter singletons, and any saved state. onCreateView keeps the root view and onViewCreated
 * fires the notifier. onViewChanged then looks up each view by id, attaches click, focus, editor
 * and text listeners that forward to the parent's handlers, and finally calls setupViews.
 * onDestroyView clears the root and the view fields, and the nested builder puts the
 * favoriteSettings value into the arguments bundle read back here.
 */
package privevik.info.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.mvp.presenters.FavoritesPresenter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentSettingsFavorites_ extends FragmentSettingsFavorites
    implements HasViews, OnViewChangedListener
{

    public final static String FAVORITE_SETTINGS_ARG = "favoriteSettings";

    private View rootView;
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one and returns the previous
        // one. The registration inside initDependencies goes to whichever notifier is current, so
        // the swap must surround it, and putting the previous notifier back leaves other
        // components unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so onViewChanged would then
        // assign null fields. Because the cast is unchecked, an id paired with the wrong view type
        // fails only at the caller's assignment.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent wins, and the layout is inflated only when the parent
        // supplies none. attachToRoot is false because the fragment manager adds the view to the
        // container itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_settings_favorites, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view hierarchy be collected while the fragment
        // instance lives on, for example in the back stack. The next onViewChanged fills them
        // again.
        rootView = null;
        swipeRefresh = null;
        menuButton = null;
        backButton = null;
        titleView = null;
        commandButton = null;
        searchField = null;
        clearButton = null;
        favoritesList = null;
    }

    private void initDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before restoreState, so when the fragment is recreated, a saved
        // favoriteSettings value overrides the one passed in the arguments.
        injectFragmentArguments();
        application = RatesApplication_.getInstance();
        // Every dependency is set before super.onCreate, so the parent's onCreate can already use
        // them.
        settingsManager = SettingsManager_.getInstance_(getActivity());
        presenter = FavoritesPresenter_.getInstance_(getActivity());
        restoreState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on each listener registered with this notifier, here this fragment.
        // It runs only once the view exists, so internalFindViewById can find the children.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentSettingsFavorites_.FragmentBuilder_ builder() {
        return new FragmentSettingsFavorites_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        menuButton = ((ImageView) hasViews.internalFindViewById(R.id.btnMenu));
        backButton = ((ImageView) hasViews.internalFindViewById(R.id.btnBack));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        commandButton = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
        searchField = ((EditText) hasViews.internalFindViewById(R.id.search));
        // clearButton is kept as a plain View, so this lookup needs no cast.
        clearButton = (hasViews.internalFindViewById(R.id.btnSearchClear));
        favoritesList = ((RecyclerView) hasViews.internalFindViewById(R.id.listFavorites));
        {
            View view = clearButton;
            // Each listener block skips a view the layout lacks instead of failing on it.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentSettingsFavorites_.this.onClearClick(view);
                    }

                }
                );
            }
        }
        {
            EditText editText = searchField;
            if (editText!= null) {
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                    @Override
                    public void onFocusChange(View view, boolean focused) {
                        FragmentSettingsFavorites_.this.onSearchFocusChanged(view, focused);
                    }

                }
                );
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        FragmentSettingsFavorites_.this.onSearchEditorAction(textView, actionId, keyEvent);
                        // Returning true reports every editor action as consumed, whatever
                        // onSearchEditorAction did, so the platform applies no default handling
                        // for the action.
                        return true;
                    }

                }
                );
            }
        }
        {
            // Looks up the same search id again as a TextView. The watcher reacts only through
            // afterTextChanged, once per edit, and leaves the other two callbacks empty.
            TextView textView = ((TextView) hasViews.internalFindViewById(R.id.search));
            if (textView!= null) {
                textView.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void afterTextChanged(Editable editable) {
                        FragmentSettingsFavorites_.this.onSearchTextChanged();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                }
                );
            }
        }
        // setupViews runs last so that it sees every view field and listener already in place.
        setupViews();
    }

    private void injectFragmentArguments() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("favoriteSettings")) {
                // The cast assumes the stored value is a FavoriteSettings. A missing key leaves
                // the field at its current value.
                favoriteType = ((FragmentSettingsFavorites.FavoriteSettings) args_.getSerializable("favoriteSettings"));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // loaded is stored under the key editMode and read back into loaded by restoreState, so
        // the two key names must stay paired.
        outState.putBoolean("editMode", loaded);
        outState.putSerializable("favoriteSettings", favoriteType);
    }

    private void restoreState(Bundle savedInstanceState_) {
        // A fresh start has no bundle, so the fields keep their argument or default values.
        if (savedInstanceState_ == null) {
            return ;
        }
        loaded = savedInstanceState_.getBoolean("editMode");
        favoriteType = ((FragmentSettingsFavorites.FavoriteSettings) savedInstanceState_.getSerializable("favoriteSettings"));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentSettingsFavorites_.FragmentBuilder_, FragmentSettingsFavorites>
    {


        @Override
        public FragmentSettingsFavorites build() {
            FragmentSettingsFavorites_ fragment_ = new FragmentSettingsFavorites_();
            // args holds what the builder's setters put in it. Attaching it as the fragment's
            // arguments lets the framework recreate the fragment with the same values.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentSettingsFavorites_.FragmentBuilder_ favoriteSettings(FragmentSettingsFavorites.FavoriteSettings favoriteSettings) {
            args.putSerializable("favoriteSettings", favoriteSettings);
            return this;
        }

    }

}
